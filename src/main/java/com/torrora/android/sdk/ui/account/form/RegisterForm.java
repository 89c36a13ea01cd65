package com.torrora.android.sdk.ui.account.form;

import android.app.Activity;
import android.view.View;

/**
 * The sign-up screen's fields, with a message for errors outside them.
 */
public class RegisterForm extends AccountForm {

    public RegisterForm(Activity activity, View rootView) {
        super(activity, rootView);
    }

    public void showError(String message) {
        showMessage(message);
    }
}
