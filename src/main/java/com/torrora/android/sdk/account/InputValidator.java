package com.torrora.android.sdk.account;

import com.torrora.android.sdk.connect.Api;

/**
 * Checks the account screens' fields. Every check is false for null.
 */
public class InputValidator {
    private static final String EMAIL = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";
    private static final String ACCOUNT = "^[A-Za-z0-9_@.]{6,20}$";
    private static final String CODE = "^[0-9]{4,8}$";
    private static final String PASSWORD = "^[\\x21-\\x7E]{6,20}$";

    /** An e-mail address or an account name of 6-20 letters, digits, '_', '@' and '.'. */
    public static boolean isValid(String str) {
        return Api.isMatch(str, EMAIL) || Api.isMatch(str, ACCOUNT);
    }

    /** The e-mailed code: 4-8 digits. */
    public static boolean isValidPhone(String str) {
        return Api.isMatch(str, CODE);
    }

    /** A password: 6-20 printable characters without spaces. */
    public static boolean isValidCode(String str) {
        return Api.isMatch(str, PASSWORD);
    }
}
