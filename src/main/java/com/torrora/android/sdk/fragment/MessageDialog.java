/*
 * Shows a fixed-size message popup whose text arrives as the tag passed to show(). Unlike
 * AutoDismissDialog it starts no timer and sets no key listener, so it stays up until something
 * dismisses it.
 */
package com.torrora.android.sdk.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.torrora.android.sdk.resource.DrawableRes;
import com.torrora.android.sdk.resource.IdRes;
import com.torrora.android.sdk.resource.LayoutRes;

public class MessageDialog extends DialogFragment {
    String message;
    public static MessageDialog newInstance() {
        return new MessageDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE,getTheme());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        DisplayMetrics dm =new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        float density = dm.density;

        View view= getActivity().getLayoutInflater().inflate(LayoutRes.messageDialog, null);
        TextView textView = (TextView) view.findViewById(IdRes.messageText);
        // A null or empty message leaves the layout's own text in place.
        if (!TextUtils.isEmpty(message)) {
            textView.setText(message);
        }

        WindowManager.LayoutParams params=new WindowManager.LayoutParams();
        // Sized in dp; e.g. density 3.0 gives 840 × 180 px.
        params.width=(int)(280* density);
        params.height=(int)(60*density);
        params.type=WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG;
        params.flags=WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        getDialog().setContentView(view,params);
        getDialog().getWindow().setBackgroundDrawable(getResources().getDrawable(DrawableRes.dialogBackground));

        // Null because the content was placed directly into the dialog above.
        return null;
    }

    @Override
    public void show(FragmentManager manager, String tag) {

        // Stored before super.show so onCreateView can read it; the same string also serves as the
        // fragment tag.
        message = tag;
        super.show(manager, tag);

    }



}
