/*
 * Shows a small untitled message dialog that dismisses itself one second after it is shown.
 * newInstance stores the text in the arguments, onCreate reads it back, and onCreateView writes it
 * into the layout's text view. Both show variants queue a delayed message on the DismissHandler,
 * which calls dismissAllowingStateLoss. onDismiss then forwards the event to the optional
 * listener.
 */
package com.torrora.android.sdk.account;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrora.android.sdk.resource.IdRes;
import com.torrora.android.sdk.resource.LayoutRes;
import com.torrora.android.sdk.resource.StyleRes;

import java.lang.ref.WeakReference;

public class TipDialogFragment extends DialogFragment {
    private TextView messageView;

    private String message;

    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Created with each instance, so the delayed messages always target this dialog.
     */
    public final DismissHandler handler = new DismissHandler(this);

    // Dismisses the dialog when a delayed message arrives.
    public static class DismissHandler extends Handler {
        /**
         * Held weakly so that a pending message does not keep a closed fragment reachable. If the
         * fragment has been collected, the message does nothing.
         */
        WeakReference dialogRef;

        public DismissHandler(TipDialogFragment dialog) {
            this.dialogRef = new WeakReference<TipDialogFragment>(dialog);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TipDialogFragment dialog = (TipDialogFragment) this.dialogRef.get();
            if (dialog != null) {
                // Allowing state loss lets the timer dismiss even after the host has saved its
                // state, when a plain dismiss would throw.
                dialog.dismissAllowingStateLoss();
            }
        }
    }

    public static TipDialogFragment newInstance(Integer type, String info) {
        TipDialogFragment fragment = new TipDialogFragment();
        Bundle args = new Bundle();
        // type is unboxed by putInt, so a null type throws a NullPointerException here.
        args.putInt("type", type);
        args.putString("info", info);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, StyleRes.qgTransparent);
        Bundle bundle = getArguments();
        // Without arguments, message stays null and the text view is given null.
        if (bundle != null) {
            message = bundle.getString("info");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.hwDialogPromptLoginSuccess, container);
        messageView = (TextView) view.findViewById(IdRes.tvUserName);
        messageView.setText(message);
        return view;
    }

    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // Any message dismisses, because handleMessage ignores the code 1. Here the delay is
        // queued after super.show has committed.
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    public int show(FragmentTransaction transaction, String tag) {
        // Here the delay is queued before super.show commits. The returned value is whatever
        // super.show returns for the commit.
        handler.sendEmptyMessageDelayed(1, 1000);
        return super.show(transaction, tag);
    }
}
