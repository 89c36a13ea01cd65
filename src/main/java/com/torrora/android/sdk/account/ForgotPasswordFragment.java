/*
 * Shows a password-reset dialog that collects an email through a ResetForm and reports what the
 * user does through a ResetListener. onCreateView inflates the layout. onActivityCreated then
 * binds the widgets, attaches handlers and builds the form over the same root view, so setListener
 * must be called before any input reaches the handlers. The back key, a tap on the exit area and a
 * non-empty email each end in a listener callback, and the fragment never dismisses itself.
 */
package com.torrora.android.sdk.account;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torrora.android.sdk.ui.account.form.ResetForm;
import com.torrora.android.sdk.fragment.BaseTitleDialog;
import com.torrora.android.sdk.resource.IdRes;
import com.torrora.android.sdk.resource.LayoutRes;

public class ForgotPasswordFragment extends BaseTitleDialog {
    private View rootView;
    private FrameLayout container;
    ResetForm resetHelper;
    private TextView resetLink;
    ResetListener listener;

    public static ForgotPasswordFragment newInstance() {
        return new ForgotPasswordFragment();
    }

    public ForgotPasswordFragment() {
        rootView = null;
        container = null;
        resetHelper = null;
        resetLink = null;
        listener = null;
    }
    /**
     * Requires rootView from onCreateView. Each lookup yields null if the inflated layout lacks
     * that id.
     */
    private void bindViews() {
        container = (FrameLayout) rootView.findViewById(IdRes.flExit);
        resetLink = (TextView) rootView.findViewById(IdRes.tvResetPassword);
    }

    private void setListeners() {
        // The root view takes focus so that its key listener receives the back key.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Only the key-down of back is consumed and forwarded. Its key-up and all other
                // keys return false and pass on to default handling.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK))
                {
                    listener.onCancel();
                    handled = true;
                }
                return handled;
            }
        });
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCancel();
            }
        });
        resetLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = resetHelper.getEmail();
                // Only an exact "" suppresses the callback, and no message is shown; any other
                // value from getEmail is passed on as is.
                if (!"".equals(email)) {
                    listener.onResetPassword(email);
                }
            }
        });
    }

    @Override
    protected void initView(View view) {

    }

    public void setListener(ResetListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        bindViews();
        setListeners();
        // The reset click handler reads resetHelper only on a tap, so building it after
        // setListeners still sets it before any click can arrive on the main thread.
        resetHelper = new ResetForm(getActivity(), rootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.hwFragmentResetpasswordSendcode, container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Implemented by the host. onCancel is used for both the back key and exit-area taps, so the
     * host cannot tell them apart.
     */
    public interface ResetListener {
        void onCancel();
        void onResetPassword(String email);
    }
}
