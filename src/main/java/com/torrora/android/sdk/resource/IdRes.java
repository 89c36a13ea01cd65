/*
 * Turns view id names into ints by calling ResourceLookup with type id for every field, inside
 * this class's static initializer and in declaration order. That initializer runs on whichever
 * thread first reads a field; the JVM runs it once and makes any other thread that touches the
 * class wait until it finishes. Because the values are computed at run time they are not constant
 * expressions, so they cannot serve as switch case labels or annotation values; code that branches
 * on them has to compare with == in if/else chains.
 */
package com.torrora.android.sdk.resource;

public final class IdRes {

    /**
     * The key keeps the capital P of tv_discountPayment; only this string reaches getResourceId,
     * so the camelCase field name is no guide to how a key is spelled.
     */
    public static final int tvDiscountPayment = ResourceLookup.getIdentifier("tv_discountPayment", "id");

    public static final int tvItemDiscount = ResourceLookup.getIdentifier("tv_item_discount", "id");

    /**
     * All 90 lookups in this class run together on the first access to any field, even when only
     * one id is needed.
     */
    public static final int btSubmit = ResourceLookup.getIdentifier("bt_submit", "id");

    /**
     * cb_agree and cb_ignore are resolved one after the other; if either call throws, the
     * initializer stops there and no field of IdRes becomes readable, not even those declared
     * above.
     */
    public static final int cbAgree = ResourceLookup.getIdentifier("cb_agree", "id");

    public static final int cbIgnore = ResourceLookup.getIdentifier("cb_ignore", "id");

    public static final int etCode = ResourceLookup.getIdentifier("et_code", "id");

    public static final int etEmail = ResourceLookup.getIdentifier("et_email", "id");

    public static final int etNewPw = ResourceLookup.getIdentifier("et_new_pw", "id");

    public static final int etOldPw = ResourceLookup.getIdentifier("et_old_pw", "id");

    public static final int etPassword = ResourceLookup.getIdentifier("et_password", "id");

    /**
     * fl_back and redeem_back are two distinct keys; redeem_back lacks the short view-type prefix
     * its neighbours use, which affects only its spelling, not how it is looked up.
     */
    public static final int flBack = ResourceLookup.getIdentifier("fl_back", "id");

    public static final int redeemBack = ResourceLookup.getIdentifier("redeem_back", "id");

    public static final int flEmail = ResourceLookup.getIdentifier("fl_email", "id");

    public static final int flExit = ResourceLookup.getIdentifier("fl_exit", "id");

    public static final int flPassword = ResourceLookup.getIdentifier("fl_password", "id");

    /**
     * The three ib_ keys are independent calls; each field gets whatever int getResourceId returns
     * for its own key, with no fallback from one to another.
     */
    public static final int ibFacebook = ResourceLookup.getIdentifier("ib_facebook", "id");

    public static final int ibGoogle = ResourceLookup.getIdentifier("ib_google", "id");

    public static final int ibTwitter = ResourceLookup.getIdentifier("ib_twitter", "id");

    public static final int ivCodeClear = ResourceLookup.getIdentifier("iv_code_clear", "id");

    public static final int ivEmail = ResourceLookup.getIdentifier("iv_email", "id");

    public static final int ivEmailClear = ResourceLookup.getIdentifier("iv_email_clear", "id");

    public static final int ivPassword = ResourceLookup.getIdentifier("iv_password", "id");

    public static final int ivPasswordClear = ResourceLookup.getIdentifier("iv_password_clear", "id");

    public static final int ivPasswordEye = ResourceLookup.getIdentifier("iv_password_eye", "id");

    public static final int llCode = ResourceLookup.getIdentifier("ll_code", "id");

    public static final int llEmail = ResourceLookup.getIdentifier("ll_email", "id");

    public static final int llPassword = ResourceLookup.getIdentifier("ll_password", "id");

    /**
     * Keys such as tv_changePassword, tv_freePlay, tv_googlePlay and tv_oneStore carry mixed case
     * inside the key, so deriving a key from the field name by lowercasing it would ask for a
     * different name.
     */
    public static final int tvChangePassword = ResourceLookup.getIdentifier("tv_changePassword", "id");

    public static final int tvCodeResend = ResourceLookup.getIdentifier("tv_code_resend", "id");

    public static final int tvConfirm = ResourceLookup.getIdentifier("tv_confirm", "id");

    public static final int tvContent = ResourceLookup.getIdentifier("tv_content", "id");

    public static final int tvContinue = ResourceLookup.getIdentifier("tv_continue", "id");

    public static final int tvFocus = ResourceLookup.getIdentifier("tv_focus", "id");

    public static final int tvForgot = ResourceLookup.getIdentifier("tv_forgot", "id");

    public static final int tvFreePlay = ResourceLookup.getIdentifier("tv_freePlay", "id");

    public static final int tvGooglePlay = ResourceLookup.getIdentifier("tv_googlePlay", "id");

    public static final int tvOneStore = ResourceLookup.getIdentifier("tv_oneStore", "id");

    public static final int tvLogin = ResourceLookup.getIdentifier("tv_login", "id");

    public static final int tvLogoutAccount = ResourceLookup.getIdentifier("tv_logoutAccount", "id");

    public static final int tvNotice = ResourceLookup.getIdentifier("tv_notice", "id");

    public static final int tvOtherPayment = ResourceLookup.getIdentifier("tv_otherPayment", "id");

    public static final int tvRegister = ResourceLookup.getIdentifier("tv_register", "id");

    public static final int tvResetPassword = ResourceLookup.getIdentifier("tv_reset_password", "id");

    public static final int tvSignUp = ResourceLookup.getIdentifier("tv_signUp", "id");

    public static final int tvUserAgreement = ResourceLookup.getIdentifier("tv_user_agreement", "id");

    public static final int tvSubmit = ResourceLookup.getIdentifier("tv_submit", "id");

    public static final int tvTitle = ResourceLookup.getIdentifier("tv_title", "id");

    public static final int tvUserName = ResourceLookup.getIdentifier("tv_userName", "id");

    public static final int wvPay = ResourceLookup.getIdentifier("wv_pay", "id");

    public static final int tvBindStatus = ResourceLookup.getIdentifier("tv_bindStatus", "id");

    public static final int tvEmailBind = ResourceLookup.getIdentifier("tv_email_bind", "id");

    public static final int tvEmail = ResourceLookup.getIdentifier("tv_email", "id");

    public static final int tvFacebook = ResourceLookup.getIdentifier("tv_facebook", "id");

    public static final int tvFacebookBind = ResourceLookup.getIdentifier("tv_facebook_bind", "id");

    /**
     * tv_googleplus and tv_googleplus_bind are all lowercase, so their fields keep a lowercase p;
     * accountCenter_google below has no view-type prefix at all.
     */
    public static final int tvGoogleplus = ResourceLookup.getIdentifier("tv_googleplus", "id");

    public static final int tvGoogleplusBind = ResourceLookup.getIdentifier("tv_googleplus_bind", "id");

    public static final int accountCenterGoogle = ResourceLookup.getIdentifier("accountCenter_google", "id");

    public static final int flEmailMore = ResourceLookup.getIdentifier("fl_email_more", "id");

    public static final int ivEmailMore = ResourceLookup.getIdentifier("iv_email_more", "id");

    /**
     * From hw_fl_container on, the hw_ prefix is part of each key as passed; ResourceLookup
     * forwards the name untouched and adds no prefix of its own.
     */
    public static final int hwFlContainer = ResourceLookup.getIdentifier("hw_fl_container", "id");

    public static final int hwFacebookShareClose = ResourceLookup.getIdentifier("hw_facebook_share_close", "id");

    public static final int hwTvActivityInfo = ResourceLookup.getIdentifier("hw_tv_activity_info", "id");

    public static final int hwTopBar = ResourceLookup.getIdentifier("hw_top_bar", "id");

    public static final int hwIvFacebookLike = ResourceLookup.getIdentifier("hw_iv_facebook_like", "id");

    public static final int hwIvFacebookShare = ResourceLookup.getIdentifier("hw_iv_facebook_share", "id");

    public static final int hwLikeTvMain = ResourceLookup.getIdentifier("hw_like_tv_main", "id");

    public static final int hwLikeTvSub = ResourceLookup.getIdentifier("hw_like_tv_sub", "id");

    public static final int hwLikeIvPraise = ResourceLookup.getIdentifier("hw_like_iv_praise", "id");

    /**
     * hw_like_iv_unfini is looked up exactly as spelled; the drawable key hw_unfini in DrawableRes
     * is a separate call with a different type argument.
     */
    public static final int hwLikeIvUnfini = ResourceLookup.getIdentifier("hw_like_iv_unfini", "id");

    public static final int hwInviteTvMain = ResourceLookup.getIdentifier("hw_invite_tv_main", "id");

    public static final int hwInviteTvSub = ResourceLookup.getIdentifier("hw_invite_tv_sub", "id");

    public static final int hwInviteIvMail = ResourceLookup.getIdentifier("hw_invite_iv_mail", "id");

    public static final int hwInviteIvAward = ResourceLookup.getIdentifier("hw_invite_iv_award", "id");

    /**
     * hw_invite_num_cur, hw_invite_num_total and hw_invite_num_layout are three separate lookups
     * even though they share a prefix; nothing here ties their values together.
     */
    public static final int hwInviteNumCur = ResourceLookup.getIdentifier("hw_invite_num_cur", "id");

    public static final int hwInviteNumTotal = ResourceLookup.getIdentifier("hw_invite_num_total", "id");

    public static final int hwInviteNumLayout = ResourceLookup.getIdentifier("hw_invite_num_layout", "id");

    public static final int hwListViewInvertGift = ResourceLookup.getIdentifier("hw_list_view_invert_gift", "id");

    public static final int hwListViewLikeGift = ResourceLookup.getIdentifier("hw_list_view_like_gift", "id");

    public static final int hwWebview = ResourceLookup.getIdentifier("hw_webview", "id");

    public static final int hwShareImage = ResourceLookup.getIdentifier("hw_share_image", "id");

    public static final int hwDialogFragmentContent = ResourceLookup.getIdentifier("hw_dialog_fragment_content", "id");

    /**
     * close_btn through message_text drop the hw_ prefix; they are the last nine lookups, so they
     * run only after all 81 earlier calls have returned.
     */
    public static final int closeBtn = ResourceLookup.getIdentifier("close_btn", "id");

    public static final int simpleAgree = ResourceLookup.getIdentifier("simple_agree", "id");

    public static final int userNameText = ResourceLookup.getIdentifier("user_name_text", "id");

    public static final int loginStatusText = ResourceLookup.getIdentifier("login_status_text", "id");

    public static final int countdownText = ResourceLookup.getIdentifier("countdown_text", "id");

    public static final int loginProgress = ResourceLookup.getIdentifier("login_progress", "id");

    public static final int loginSuccessIcon = ResourceLookup.getIdentifier("login_success_icon", "id");

    public static final int autoDismissText = ResourceLookup.getIdentifier("auto_dismiss_text", "id");

    /**
     * message_text is the final lookup; once it returns, class initialization is done and every
     * field keeps its resolved value for the rest of the class's lifetime.
     */
    public static final int messageText = ResourceLookup.getIdentifier("message_text", "id");
}
