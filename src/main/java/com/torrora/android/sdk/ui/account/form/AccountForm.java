package com.torrora.android.sdk.ui.account.form;

import android.app.Activity;
import android.graphics.Rect;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrora.android.sdk.account.InputValidator;
import com.torrora.android.sdk.resource.DrawableRes;
import com.torrora.android.sdk.resource.IdRes;
import com.torrora.android.sdk.resource.StringRes;
import com.torrora.android.sdk.ui.account.input.AccountInput;

/**
 * The account field plus the password field (ll_password/et_password/iv_password_eye, the eye
 * showing or masking the password) and tv_focus, which takes the focus when the keyboard closes.
 */
public class AccountForm extends AccountInput {
    private final LinearLayout passwordBox;
    private final EditText passwordInput;
    private final ImageView passwordEye;
    private final TextView focusTarget;
    private boolean passwordShown = false;

    // Like PhoneCodeInput: the keyboard counts as shown while more than a fifth of the root
    // height lies below the visible frame; when it closes the focus moves to tv_focus.
    private final ViewTreeObserver.OnGlobalLayoutListener keyboardWatcher = new ViewTreeObserver.OnGlobalLayoutListener() {
        private boolean keyboardShown = false;

        @Override
        public void onGlobalLayout() {
            Rect visibleFrame = new Rect();
            rootView.getWindowVisibleDisplayFrame(visibleFrame);
            int screenHeight = rootView.getRootView().getHeight();
            boolean shown = screenHeight - visibleFrame.bottom > screenHeight / 5;
            if (keyboardShown && !shown) {
                focusTarget.setFocusable(true);
                focusTarget.setFocusableInTouchMode(true);
                focusTarget.requestFocus();
            }
            keyboardShown = shown;
        }
    };

    public AccountForm(Activity activity, View rootView) {
        super(activity, rootView);
        passwordBox = (LinearLayout) rootView.findViewById(IdRes.llPassword);
        passwordInput = (EditText) rootView.findViewById(IdRes.etPassword);
        passwordEye = (ImageView) rootView.findViewById(IdRes.ivPasswordEye);
        focusTarget = (TextView) rootView.findViewById(IdRes.tvFocus);

        watchFocus(passwordBox, passwordInput, null);
        passwordEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPassword(!passwordShown);
            }
        });
    }

    /** Starts with the password masked and the eye closed. */
    public void init() {
        showPassword(false);
    }

    /** Starts watching the keyboard; calling it again keeps a single watcher. */
    public void start() {
        ViewTreeObserver observer = rootView.getViewTreeObserver();
        observer.removeOnGlobalLayoutListener(keyboardWatcher);
        observer.addOnGlobalLayoutListener(keyboardWatcher);
    }

    private void showPassword(boolean shown) {
        passwordShown = shown;
        passwordInput.setTransformationMethod(shown ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        passwordInput.setSelection(passwordInput.length());
        passwordEye.setImageResource(shown ? DrawableRes.hwEyeOpen : DrawableRes.hwEyeClose);
    }

    public String getUsername() {
        return getAccount();
    }

    public String getPassword() {
        return check(passwordBox, passwordInput, InputValidator.isValidCode(passwordInput.getText().toString()),
                StringRes.hwErrorPasswordEmpty, StringRes.hwErrorPasswordInvalid);
    }
}
