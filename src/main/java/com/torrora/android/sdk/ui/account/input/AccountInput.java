package com.torrora.android.sdk.ui.account.input;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torrora.android.sdk.account.InputValidator;
import com.torrora.android.sdk.account.widget.EventReporter;
import com.torrora.android.sdk.resource.DrawableRes;
import com.torrora.android.sdk.resource.IdRes;
import com.torrora.android.sdk.resource.StringRes;

/**
 * Drives the account or e-mail field (ll_email/et_email/iv_email_clear) like PhoneCodeInput: the
 * box shows the pressed background while focused, the clear icon shows while there is text, and
 * the value is validated when read ("" when invalid, with a message and the error background).
 */
public class AccountInput {
    protected final Activity activity;
    protected final View rootView;
    private final LinearLayout accountBox;
    private final EditText accountInput;
    private final ImageView accountClear;

    public AccountInput(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
        accountBox = (LinearLayout) rootView.findViewById(IdRes.llEmail);
        accountInput = (EditText) rootView.findViewById(IdRes.etEmail);
        accountClear = (ImageView) rootView.findViewById(IdRes.ivEmailClear);

        watchFocus(accountBox, accountInput, accountClear);
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                accountClear.setVisibility(s.toString().trim().length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        accountClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountInput.setText("");
            }
        });
    }

    /**
     * Pressed background while the field has focus, normal otherwise; the clear icon (if any)
     * shows only while the focused field has text.
     */
    protected final void watchFocus(final LinearLayout box, final EditText input, final ImageView clear) {
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                box.setBackgroundResource(hasFocus ? DrawableRes.hwInputboxBgPressed : DrawableRes.hwInputboxBgNormal);
                if (clear != null) {
                    clear.setVisibility(hasFocus && input.length() > 0 ? View.VISIBLE : View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Returns the text when valid. Otherwise shows the empty or invalid message, gives the box the
     * error background and returns "".
     */
    protected final String check(LinearLayout box, EditText input, boolean valid, int emptyRes, int invalidRes) {
        String text = input.getText().toString();
        if (valid) {
            box.setBackgroundResource(DrawableRes.hwInputboxBgNormal);
            return text;
        }
        showMessage(activity.getString(TextUtils.isEmpty(text) ? emptyRes : invalidRes));
        box.setBackgroundResource(DrawableRes.hwInputboxBgError);
        return "";
    }

    protected final void showMessage(String message) {
        EventReporter.showMessage(activity, message);
    }

    public String getAccount() {
        return check(accountBox, accountInput, InputValidator.isValid(accountInput.getText().toString()),
                StringRes.hwErrorEmailEmpty, StringRes.hwErrorEmailInvalid);
    }
}
