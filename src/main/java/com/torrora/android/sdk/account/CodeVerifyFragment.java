/*
 * Shows a code-verification dialog in which the user enters two values and submits them, or
 * requests a new code, or cancels. The fragment inflates its layout in onCreateView, then
 * onActivityCreated binds the views and listeners and creates a PhoneCodeInput over the same root
 * view, which reads and validates both fields. Every user action is reported to one
 * CodeVerifyListener along with the stored phone string. A resend starts a 60-second
 * CountDownTimer that locks the resend button; cancelling, back, and onStop all cancel that timer.
 */
package com.torrora.android.sdk.account;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torrora.android.sdk.account.widget.PhoneCodeInput;
import com.torrora.android.sdk.fragment.BaseTitleDialog;
import com.torrora.android.sdk.resource.DrawableRes;
import com.torrora.android.sdk.resource.IdRes;
import com.torrora.android.sdk.resource.LayoutRes;
import com.torrora.android.sdk.resource.StringRes;

public class CodeVerifyFragment extends BaseTitleDialog {
    private View rootView = null;
    private FrameLayout container = null;
    /**
     * Stays null until onActivityCreated; only the submit handler reads it, and each read
     * validates a field and may show an error message.
     */
    PhoneCodeInput inputHelper = null;
    private TextView submitButton = null;
    TextView sendCodeButton = null;

    /**
     * Starts as an empty string and is passed unchanged to onResend and onSubmit, so setPhone
     * should be called before the dialog can be used.
     */
    String phone = "";

    CodeVerifyListener listener = null;
    /**
     * Holds the most recent timer and is never cleared, so after a countdown finishes it is still
     * non-null and later cancels and onStop resets act on it again.
     */
    CountDownTimer countDownTimer = null;

    public static CodeVerifyFragment newInstance() {
        return new CodeVerifyFragment();
    }

    /**
     * Disables the resend button for timeSeconds * 1000 ms, updating its label once per second;
     * starting a new countdown replaces the reference without cancelling an older timer.
     */
    private void startCountDown(long timeSeconds) {
        sendCodeButton.setClickable(false);
        sendCodeButton.setBackgroundResource(DrawableRes.hwButtonSendBgUnclickable);

        countDownTimer = new CountDownTimer(timeSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 42500 ms remaining shows as "42s".
                sendCodeButton.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // Restores the label, clickability and background in the same way onStop does, so
                // resend becomes available again.
                sendCodeButton.setText(getString(StringRes.hwInputBoxResendCode));
                sendCodeButton.setClickable(true);
                sendCodeButton.setBackgroundResource(DrawableRes.hwButtonSendBgSelector);
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void initView(View rootView) {
    }

    /**
     * Depends on rootView from onCreateView, so it must not run before that callback.
     */
    private void bindViews() {
        container = (FrameLayout) rootView.findViewById(IdRes.flExit);
        submitButton = (TextView) rootView.findViewById(IdRes.tvSubmit);
        sendCodeButton = (TextView) rootView.findViewById(IdRes.tvCodeResend);
    }

    private void bindListeners() {
        // The root view must be focusable and focused to receive key events; without this the
        // back-key listener below would never fire.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the down event of back is consumed, so one press calls onCancel once; the
                // up event and all other keys return false and pass on.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    listener.onCancel();
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    return true;
                }
                return false;
            }
        });

        // Tapping the flExit area cancels the same way as back.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = inputHelper.getPhone();
                String newPassword = inputHelper.getCode();
                // getPhone and getCode return "" when their validation fails, so both being
                // non-empty means both passed; both are called before this check, so both error
                // messages can appear together.
                boolean isValid = !"".equals(code) & !"".equals(newPassword);
                if (isValid) {
                    // The address given through setPhone is passed as the email, ahead of the
                    // entered code and new password.
                    listener.onSubmit(phone, code, newPassword);
                }
            }
        });

        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the resend first, then locks the button for 60 seconds so it cannot be
                // pressed again until the countdown ends or onStop resets it.
                listener.onResend(phone);
                startCountDown(60);
            }
        });
    }

    /**
     * Every back, outside-tap, submit and resend handler calls this listener without a null check,
     * so it must be set before the dialog is shown.
     */
    public void setListener(CodeVerifyListener listener) {
        this.listener = listener;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
        bindListeners();
        // Built over rootView so it finds the input fields inside this dialog; it is created after
        // bindListeners, which is fine because only the submit click reads it.
        inputHelper = new PhoneCodeInput(getActivity(), rootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment attaches the returned view itself.
        rootView = inflater.inflate(LayoutRes.hwFragmentResetpasswordReset, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // Cancels a pending countdown and puts the resend button back in its ready state, so the
        // dialog does not come back showing a frozen countdown.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            sendCodeButton.setText(getString(StringRes.hwInputBoxResendCode));
            sendCodeButton.setClickable(true);
            sendCodeButton.setBackgroundResource(DrawableRes.hwButtonSendBgSelector);
        }
        super.onStop();
    }
}
