/*
 * Holds four color ids, each fetched once through ResourceLookup by its exact resource name when
 * this class is first touched, and never reassigned afterwards.
 */
package com.torrora.android.sdk.resource;

public final class ColorRes {

    public static final int hwLoginButtonForgotTextColorNormal = ResourceLookup.getIdentifier("hw_login_button_forgot_textColor_normal", "color");

    public static final int hwLoginButtonForgotTextColorPressed = ResourceLookup.getIdentifier("hw_login_button_forgot_textColor_pressed", "color");

    public static final int hwFloatBlue = ResourceLookup.getIdentifier("hw_floatBlue", "color");

    public static final int userNameHighlight = ResourceLookup.getIdentifier("user_name_highlight", "color");
}
