/*
 * Reuses AccountInput's account field as the reset screen's e-mail field; nothing else is added.
 */
package com.torrora.android.sdk.ui.account.form;

import android.app.Activity;
import android.view.View;

import com.torrora.android.sdk.ui.account.input.AccountInput;

/**
 * The password reset screen's e-mail field.
 */
public class ResetForm extends AccountInput {

    public ResetForm(Activity activity, View rootView) {
        super(activity, rootView);
    }

    /**
     * Returns "" when the text is empty or invalid, after the message and error background are
     * shown.
     */
    public String getEmail() {
        return getAccount();
    }
}
