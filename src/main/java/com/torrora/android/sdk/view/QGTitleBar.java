/*
 * A TextView used as a dialog's title line; both constructors pass straight to TextView, and
 * setTitle only sets the text.
 */
package com.torrora.android.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Title line of a dialog screen.
 */
public class QGTitleBar extends TextView {

    public QGTitleBar(Context context) {
        super(context);
    }

    public QGTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        setText(title);
    }
}
