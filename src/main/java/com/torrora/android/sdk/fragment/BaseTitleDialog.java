/*
 * Base for titled dialogs: subclasses report whether they are enabled and build their views, while
 * setTitle shows the title and records a page event for every non-empty one.
 */
package com.torrora.android.sdk.fragment;

import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;

import com.torrora.android.sdk.QuickGameSDKImpl;
import com.torrora.android.sdk.account.widget.EventReporter;
import com.torrora.android.sdk.view.QGTitleBar;

public abstract class BaseTitleDialog extends DialogFragment implements View.OnClickListener{
    protected String title;
    protected QGTitleBar titleBar;

    @Override
    public void onClick(View v) {

    }

    public abstract boolean isEnabled();

    abstract protected void initView(View view);

    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
            // With a title bar present the title is applied at once and the pending copy cleared;
            // otherwise it stays in title.
            if (this.titleBar != null){
                this.titleBar.setTitle(this.title);
                this.title = null;
            }
            EventReporter.reportPage(QuickGameSDKImpl.getInstance().getContext(), title);
        }
    }

}
