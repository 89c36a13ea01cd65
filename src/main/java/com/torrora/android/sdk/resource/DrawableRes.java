/*
 * Resolves 21 drawable ids by name through ResourceLookup, all in one pass during class
 * initialization, from hw_button_send_bg_selector down to dialog_background in declaration order.
 * The first read of any field starts that pass, and each call uses whatever
 * QuickGameSDKImpl.getInstance() returns at that moment. A lookup that throws aborts the pass: the
 * first accessor gets ExceptionInInitializerError and every later access to the class gets
 * NoClassDefFoundError.
 */
package com.torrora.android.sdk.resource;

public final class DrawableRes {

    public static final int hwButtonSendBgSelector = ResourceLookup.getIdentifier("hw_button_send_bg_selector", "drawable");

    public static final int hwButtonSendBgUnclickable = ResourceLookup.getIdentifier("hw_button_send_bg_unclickable", "drawable");

    public static final int hwEyeClose = ResourceLookup.getIdentifier("hw_eye_close", "drawable");

    public static final int hwEyeOpen = ResourceLookup.getIdentifier("hw_eye_open", "drawable");

    public static final int hwInputboxBgError = ResourceLookup.getIdentifier("hw_inputbox_bg_error", "drawable");

    public static final int hwInputboxBgNormal = ResourceLookup.getIdentifier("hw_inputbox_bg_normal", "drawable");

    public static final int hwInputboxBgPressed = ResourceLookup.getIdentifier("hw_inputbox_bg_pressed", "drawable");

    public static final int hwBtnLikeGiftSelector = ResourceLookup.getIdentifier("hw_btn_like_gift_selector", "drawable");

    public static final int hwBtnShareGiftSelector = ResourceLookup.getIdentifier("hw_btn_share_gift_selector", "drawable");

    public static final int hwBtnInviteGiftSelector = ResourceLookup.getIdentifier("hw_btn_invite_gift_selector", "drawable");

    public static final int hwBtnLikeGiftSelectorSimple = ResourceLookup.getIdentifier("hw_btn_like_gift_selector_simple", "drawable");

    public static final int hwBtnShareGiftSelectorSimple = ResourceLookup.getIdentifier("hw_btn_share_gift_selector_simple", "drawable");

    public static final int hwBtnInviteGiftSelectorSimple = ResourceLookup.getIdentifier("hw_btn_invite_gift_selector_simple", "drawable");

    public static final int hwIcoReadMail = ResourceLookup.getIdentifier("hw_ico_read_mail", "drawable");

    public static final int hwBtnClaimSelector = ResourceLookup.getIdentifier("hw_btn_claim_selector", "drawable");

    public static final int hwLikeGift = ResourceLookup.getIdentifier("hw_like_gift", "drawable");

    /**
     * The key here is hw_unfini exactly as written; renaming the field is harmless, but changing
     * the string changes which drawable is requested.
     */
    public static final int hwUnfini= ResourceLookup.getIdentifier("hw_unfini","drawable");

    public static final int hwGiftClaimed= ResourceLookup.getIdentifier("hw_gift_claimed","drawable");

    /**
     * These last three keys use qg_, ic_ and no prefix instead of hw_, yet go through the same
     * ResourceLookup call as the rest.
     */
    public static final int qgFloatMenuCustomerGray = ResourceLookup.getIdentifier("qg_float_menu_customer_gray", "drawable");
    public static final int icStatIcNotification = ResourceLookup.getIdentifier("ic_stat_ic_notification", "drawable");
    public static final int dialogBackground = ResourceLookup.getIdentifier("dialog_background", "drawable");
}
