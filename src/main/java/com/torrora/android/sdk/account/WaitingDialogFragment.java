/*
 * Shows a blocking, non-cancelable progress dialog whose text is the tag passed to show(). show()
 * stores the tag before the dialog exists, and onCreateView puts it into the title view. Any key
 * event reaching the dialog is forwarded to the host activity, which must implement
 * WaitingDialogListener.
 */
package com.torrora.android.sdk.account;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrora.android.sdk.resource.IdRes;
import com.torrora.android.sdk.resource.LayoutRes;
import com.torrora.android.sdk.resource.StyleRes;

/**
 * loading bar for waiting
 *
 */
public class WaitingDialogFragment extends DialogFragment {
    private TextView messageView;
    private String message = "";

    public WaitingDialogFragment() {
        Log.d("ExampleSdk", "waitingDialog create");
    }
    public static WaitingDialogFragment newInstance() {
        return new WaitingDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog has no title bar and uses the qgTransparent theme; setStyle must run in
        // onCreate, before the dialog is built.
        setStyle(STYLE_NO_TITLE, StyleRes.qgTransparent);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutRes.hwDialogPromptWaiting, container);

        messageView = (TextView) rootView.findViewById(IdRes.tvTitle);
        messageView.setText(message);

        setCancelable(false);

        // Casts the host activity to WaitingDialogListener on every key event, so a host that
        // doesn't implement it fails here. Returning false leaves the key unhandled, but
        // setCancelable(false) keeps back from dismissing the dialog.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                ((WaitingDialogListener) getActivity()).onWaitingDialogKey();
                return false;
            }
        });

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The tag doubles as the displayed text, and it must be stored before super.show so that
        // onCreateView reads the new value.
        message = tag;
        super.show(manager, tag);
    }
}
