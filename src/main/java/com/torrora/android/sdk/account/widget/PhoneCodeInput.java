/*
 * Drives a two-field input form, here called phone and code, inside either an activity or a given
 * root view. Both constructors bind the same view IDs, then attach listeners that switch box
 * backgrounds and show or hide a clear icon as focus and text change. A global-layout listener on
 * the window's decor view detects when the soft keyboard closes and moves focus to a separate
 * target view, taking it off both fields. getPhone and getCode validate on each call, showing an
 * error message and an error background on failure and returning "" instead of the text.
 */
package com.torrora.android.sdk.account.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

public class PhoneCodeInput {
    private Activity activity = null;
    private View rootView = null;
    View decorView = null;

    private LinearLayout phoneBox = null;
    EditText phoneInput = null;
    ImageView phoneClear = null;

    private LinearLayout codeBox = null;
    EditText codeInput = null;
    ImageView codeClear = null;

    private TextView focusTarget = null;

    /**
     * Looks up every view through the activity, so the activity's current content must contain all
     * seven IDs, or later calls fail on null views.
     */
    public PhoneCodeInput(Activity activity) {
        this.activity = activity;
        bindViews(activity);
        bindListeners();
        // Makes the code field show its characters instead of masking them.
        codeInput.setTransformationMethod(android.text.method.HideReturnsTransformationMethod.getInstance());
    }

    /**
     * Scopes lookups to rootView so the fields inside a dialog are found, while the keyboard check
     * still watches the activity window.
     */
    public PhoneCodeInput(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
        bindViewsFromRoot();
        bindListeners();
        codeInput.setTransformationMethod(android.text.method.HideReturnsTransformationMethod.getInstance());
    }

    private String getStringRes(int res) {
        return activity.getResources().getString(res);
    }

    private void bindViews(Activity activity) {
        decorView = activity.getWindow().getDecorView();

        phoneBox = (LinearLayout) activity.findViewById(IdRes.llCode);
        phoneInput = (EditText) activity.findViewById(IdRes.etCode);
        phoneClear = (ImageView) activity.findViewById(IdRes.ivCodeClear);

        codeBox = (LinearLayout) activity.findViewById(IdRes.llPassword);
        codeInput = (EditText) activity.findViewById(IdRes.etPassword);
        codeClear = (ImageView) activity.findViewById(IdRes.ivPasswordEye);

        focusTarget = (TextView) activity.findViewById(IdRes.tvFocus);
    }

    private void bindViewsFromRoot() {
        decorView = activity.getWindow().getDecorView();

        phoneBox = (LinearLayout) rootView.findViewById(IdRes.llCode);
        phoneInput = (EditText) rootView.findViewById(IdRes.etCode);
        phoneClear = (ImageView) rootView.findViewById(IdRes.ivCodeClear);

        codeBox = (LinearLayout) rootView.findViewById(IdRes.llPassword);
        codeInput = (EditText) rootView.findViewById(IdRes.etPassword);
        codeClear = (ImageView) rootView.findViewById(IdRes.ivPasswordEye);

        focusTarget = (TextView) rootView.findViewById(IdRes.tvFocus);
    }

    private void bindListeners() {
        // 注册视图树监听侦听键盘是否弹起
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Remembers the previous keyboard state so that focus moves only on the change from
            // shown to hidden, not on every layout pass while hidden.
            private boolean keyboardShown = false;

            @Override
            public void onGlobalLayout() {
                Rect visibleFrame = new Rect();
                decorView.getWindowVisibleDisplayFrame(visibleFrame);
                int screenHeight = decorView.getRootView().getHeight();
                // The keyboard counts as shown when more than a fifth of the root height is hidden
                // below the visible frame: for a root height of 1920 and a frame bottom of 1200,
                // 720 > 384, so it is shown.
                boolean shown = screenHeight - visibleFrame.bottom > screenHeight / 5;
                // 软键盘收起时把焦点从输入框移走
                if (keyboardShown && !shown) {
                    requestInputFocus();
                }
                keyboardShown = shown;
            }
        });

        View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // One listener serves both fields, so it tells them apart by view identity; the
                // focused box gets the pressed background and shows its clear icon only if it has
                // text.
                if (v == phoneInput) {
                    if (hasFocus) {
                        phoneBox.setBackgroundResource(DrawableRes.hwInputboxBgPressed);
                        phoneClear.setVisibility(phoneInput.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
                    } else {
                        phoneBox.setBackgroundResource(DrawableRes.hwInputboxBgNormal);
                        phoneClear.setVisibility(View.INVISIBLE);
                    }
                } else if (v == codeInput) {
                    if (hasFocus) {
                        codeBox.setBackgroundResource(DrawableRes.hwInputboxBgPressed);
                        codeClear.setVisibility(codeInput.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
                    } else {
                        codeBox.setBackgroundResource(DrawableRes.hwInputboxBgNormal);
                        codeClear.setVisibility(View.INVISIBLE);
                    }
                }
            }
        };

        phoneInput.setOnFocusChangeListener(onFocusChangeListener);
        codeInput.setOnFocusChangeListener(onFocusChangeListener);

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so text made only of spaces keeps the clear icon hidden while typing,
                // though the focus listener checks the untrimmed length.
                String phone = phoneInput.getText().toString().trim();
                if (phone.length() > 0) {
                    phoneClear.setVisibility(View.VISIBLE);
                } else {
                    phoneClear.setVisibility(View.INVISIBLE);
                }
            }
        });
        phoneClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires the text watcher, which hides the icon too; hiding
                // it here as well keeps it hidden.
                phoneInput.setText("");
                phoneClear.setVisibility(View.INVISIBLE);
            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = codeInput.getText().toString().trim();
                if (code.length() > 0) {
                    codeClear.setVisibility(View.VISIBLE);
                } else {
                    codeClear.setVisibility(View.INVISIBLE);
                }
            }
        });
        codeClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeInput.setText("");
                codeClear.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Makes the target focusable in both modes and requests focus both ways, so focus leaves the
     * input fields whether or not the device is in touch mode.
     */
    final void requestInputFocus() {
        focusTarget.setFocusable(true);
        focusTarget.setFocusableInTouchMode(true);
        focusTarget.requestFocus();
        focusTarget.requestFocusFromTouch();
    }


    private boolean validatePhone() {
        String phone = phoneInput.getText().toString();
        boolean isPass = InputValidator.isValidPhone(phone);
        if (!isPass) {
            // An invalid value gets one of two messages: one for empty input and one for anything
            // else the validator rejects.
            if (TextUtils.isEmpty(phone)) {
                showMessage(getStringRes(StringRes.hwErrorCodeEmpty));
            } else {
                showMessage(getStringRes(StringRes.hwErrorCodeInvalid));
            }
            phoneBox.setBackgroundResource(DrawableRes.hwInputboxBgError);

        } else {
            // Passing resets the box to the normal background, clearing any earlier error
            // background, even if the field has focus.
            phoneBox.setBackgroundResource(DrawableRes.hwInputboxBgNormal);
        }
        return isPass;
    }

    private boolean validateCode() {
        String code = codeInput.getText().toString();
        boolean isPass = InputValidator.isValidCode(code);
        if (!isPass) {
            if (TextUtils.isEmpty(code)) {
                showMessage(getStringRes(StringRes.hwErrorPasswordEmpty));
            } else {
                showMessage(getStringRes(StringRes.hwErrorPasswordInvalid));
            }
            codeBox.setBackgroundResource(DrawableRes.hwInputboxBgError);
        } else {
            codeBox.setBackgroundResource(DrawableRes.hwInputboxBgNormal);
        }
        return isPass;
    }

    /**
     * 获取验证码的输入时
     *
     * @return java.lang.String
     */
    public String getCode() {
        // Validates on every call, so each read can show a message and change the box background;
        // callers treat "" as a failed validation.
        return validateCode() ? codeInput.getText().toString() : "";
    }

    /**
     * 显示提示
     *
     * @param msg 提示信息
     */
    public void showMessage(String msg) {
        EventReporter.showMessage(activity, msg);
    }

    /**
     * 获取手机号的输入时
     *
     * @return java.lang.String
     */
    public String getPhone() {
        // Same contract as getCode: the raw untrimmed text if valid, otherwise "" after the error
        // is shown.
        return validatePhone() ? phoneInput.getText().toString() : "";
    }
}
