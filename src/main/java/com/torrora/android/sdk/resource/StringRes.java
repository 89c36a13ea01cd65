/*
 * Resolves 68 string ids by name through ResourceLookup with type string, all during the first
 * initialization of this class and in declaration order. Only the int ids are stored; no text is
 * read here. If a lookup throws, the initializer aborts, the first accessor sees
 * ExceptionInInitializerError, later ones NoClassDefFoundError, and none of the fields can be
 * read.
 */
package com.torrora.android.sdk.resource;

public final class StringRes {

    /**
     * hw_accountCenter_changePassword is the first lookup; its mixed-case parts are passed through
     * as they are, since ResourceLookup adds nothing to the name.
     */
    public static final int hwAccountCenterChangePassword = ResourceLookup.getIdentifier("hw_accountCenter_changePassword", "string");

    /**
     * The six hw_error keys pair code, email and password with empty and invalid; each pair is two
     * independent lookups.
     */
    public static final int hwErrorCodeEmpty = ResourceLookup.getIdentifier("hw_error_code_empty", "string");

    public static final int hwErrorCodeInvalid = ResourceLookup.getIdentifier("hw_error_code_invalid", "string");

    public static final int hwErrorEmailEmpty = ResourceLookup.getIdentifier("hw_error_email_empty", "string");

    public static final int hwErrorEmailInvalid = ResourceLookup.getIdentifier("hw_error_email_invalid", "string");

    public static final int hwErrorPasswordEmpty = ResourceLookup.getIdentifier("hw_error_password_empty", "string");

    public static final int hwErrorPasswordInvalid = ResourceLookup.getIdentifier("hw_error_password_invalid", "string");

    /**
     * The hw_gp_dialog cancel, message, ok and title keys are declared in alphabetical order;
     * declaration order decides only when each lookup runs.
     */
    public static final int hwGpDialogCancel = ResourceLookup.getIdentifier("hw_gp_dialog_cancel", "string");

    public static final int hwGpDialogMessage = ResourceLookup.getIdentifier("hw_gp_dialog_message", "string");

    public static final int hwGpDialogOk = ResourceLookup.getIdentifier("hw_gp_dialog_ok", "string");

    public static final int hwGpDialogTitle = ResourceLookup.getIdentifier("hw_gp_dialog_title", "string");

    public static final int hwGuest = ResourceLookup.getIdentifier("hw_guest", "string");

    public static final int hwGuestLogin = ResourceLookup.getIdentifier("hw_guest_login", "string");

    /**
     * hw_inputBox_resendCode keeps its capital B and C in the key; the field name is not what
     * getResourceId receives.
     */
    public static final int hwInputBoxResendCode = ResourceLookup.getIdentifier("hw_inputBox_resendCode", "string");

    public static final int hwLoginSuccess = ResourceLookup.getIdentifier("hw_login_success", "string");

    /**
     * hw_msg_auto_reg, hw_msg_committing, hw_msg_email_code, hw_msg_login and
     * hw_msg_send_code_successful are five independent ids; nothing in this class links one
     * message to another.
     */
    public static final int hwMsgAutoReg = ResourceLookup.getIdentifier("hw_msg_auto_reg", "string");

    public static final int hwMsgCommitting = ResourceLookup.getIdentifier("hw_msg_committing", "string");

    public static final int hwMsgEmailCode = ResourceLookup.getIdentifier("hw_msg_email_code", "string");

    public static final int hwMsgLogin = ResourceLookup.getIdentifier("hw_msg_login", "string");

    public static final int hwMsgSendCodeSuccessful = ResourceLookup.getIdentifier("hw_msg_send_code_successful", "string");

    public static final int hwNetworkDialogMessage = ResourceLookup.getIdentifier("hw_network_dialog_message", "string");

    public static final int hwNetworkDialogOk = ResourceLookup.getIdentifier("hw_network_dialog_ok", "string");

    public static final int hwNetworkDialogTitle = ResourceLookup.getIdentifier("hw_network_dialog_title", "string");

    public static final int hwPayParamsParseError = ResourceLookup.getIdentifier("hw_pay_params_parse_error", "string");

    public static final int hwSwitchAccount = ResourceLookup.getIdentifier("hw_switch_account", "string");

    public static final int hwFloatingUser = ResourceLookup.getIdentifier("hw_floating_user", "string");

    public static  final int hwFloatingShare = ResourceLookup.getIdentifier("hw_floating_share", "string");

    /**
     * redeem_code is the only key in this class without the hw_ prefix, so a search for hw_ keys
     * will not find it.
     */
    public static final int redeemCode = ResourceLookup.getIdentifier("redeem_code", "string");

    /**
     * The five hw_floating_dialog keys are title, cancel, no_more, setting and tips, each resolved
     * by its own call in the order listed.
     */
    public static final int hwFloatingDialogTitle = ResourceLookup.getIdentifier("hw_floating_dialog_title", "string");

    public static final int hwFloatingDialogCancel = ResourceLookup.getIdentifier("hw_floating_dialog_cancel", "string");

    public static final int hwFloatingDialogNoMore = ResourceLookup.getIdentifier("hw_floating_dialog_no_more", "string");

    public static final int hwFloatingDialogSetting = ResourceLookup.getIdentifier("hw_floating_dialog_setting", "string");

    public static final int hwFloatingDialogTips = ResourceLookup.getIdentifier("hw_floating_dialog_tips", "string");

    /**
     * From here the accountCenter keys mix case, as in hw_accountCenter_status_isBinding; each
     * string must be kept exactly as spelled, since it is the lookup key.
     */
    public static final int hwAccountCenterStatusIsBinding = ResourceLookup.getIdentifier("hw_accountCenter_status_isBinding", "string");

    public static final int hwAccountCenterUnbind = ResourceLookup.getIdentifier("hw_accountCenter_unbind", "string");

    public static final int hwAccountCenterBind = ResourceLookup.getIdentifier("hw_accountCenter_bind", "string");

    public static final int hwAccountCenterEmail = ResourceLookup.getIdentifier("hw_accountCenter_email", "string");

    public static final int hwAccountCenterWarm = ResourceLookup.getIdentifier("hw_accountCenter_warm", "string");

    public static final int hwAccountCenterMsgIsUnbind = ResourceLookup.getIdentifier("hw_accountCenter_msg_isUnbind", "string");

    public static final int hwAccountCenterMsgBindOther = ResourceLookup.getIdentifier("hw_accountCenter_msg_bindOther", "string");

    public static final int hwAccountCenterMsgLogout = ResourceLookup.getIdentifier("hw_accountCenter_msg_logout", "string");

    public static final int hwAccountCenterWarmSure = ResourceLookup.getIdentifier("hw_accountCenter_warm_sure", "string");

    public static final int hwAccountCenterWarmCancel = ResourceLookup.getIdentifier("hw_accountCenter_warm_cancel", "string");

    /**
     * hw_accountCenter_fb_band, hw_accountCenter_email_band and hw_accountCenter_google_band are
     * three separate lookups whose field names copy the key spelling.
     */
    public static final int hwAccountCenterFbBand = ResourceLookup.getIdentifier("hw_accountCenter_fb_band", "string");

    public static final int hwAccountCenterEmailBand = ResourceLookup.getIdentifier("hw_accountCenter_email_band", "string");

    public static final int hwAccountCenterGoogleBand = ResourceLookup.getIdentifier("hw_accountCenter_google_band", "string");

    /**
     * The three hw_wallet keys cover install, reinstall and update tips and are looked up one by
     * one like every other field.
     */
    public static final int hwWalletInstallTip = ResourceLookup.getIdentifier("hw_wallet_install_tip", "string");

    public static final int hwWalletReinstallTip = ResourceLookup.getIdentifier("hw_wallet_reinstall_tip", "string");

    public static final int hwWalletUpdateTip = ResourceLookup.getIdentifier("hw_wallet_update_tip", "string");

    /**
     * hw_share_had_reward and hw_share_had_reward_again differ only by the suffix; they are
     * separate keys, so each gets its own call.
     */
    public static final int hwShareHadReward = ResourceLookup.getIdentifier("hw_share_had_reward", "string");

    public static final int hwShareHadRewardAgain = ResourceLookup.getIdentifier("hw_share_had_reward_again", "string");

    public static final int hwPleaseLikeFirst = ResourceLookup.getIdentifier("hw_please_like_first", "string");

    public static final int hwCollectingLike = ResourceLookup.getIdentifier("hw_collecting_like", "string");

    /**
     * hw_init_error is resolved during this class's initialization like the rest, so reading it
     * requires the lookups for every other field to succeed as well.
     */
    public static final int hwInitError = ResourceLookup.getIdentifier("hw_init_error", "string");

    /**
     * The 13 hw_facebook keys group by action: login, share and invite each have success, cancel
     * and error, while like has four, adding an unlike success key.
     */
    public static final int hwFacebookLoginSuccess = ResourceLookup.getIdentifier("hw_facebook_login_success", "string");

    public static final int hwFacebookLoginCancel = ResourceLookup.getIdentifier("hw_facebook_login_cancel", "string");

    public static final int hwFacebookLoginError = ResourceLookup.getIdentifier("hw_facebook_login_error", "string");

    public static final int hwFacebookLikeSuccess = ResourceLookup.getIdentifier("hw_facebook_like_success", "string");

    public static final int hwFacebookUnlikeSuccess = ResourceLookup.getIdentifier("hw_facebook_unlike_success", "string");

    public static final int hwFacebookLikeCancel = ResourceLookup.getIdentifier("hw_facebook_like_cancel", "string");

    public static final int hwFacebookLikeError = ResourceLookup.getIdentifier("hw_facebook_like_error", "string");

    public static final int hwFacebookShareSuccess = ResourceLookup.getIdentifier("hw_facebook_share_success", "string");

    public static final int hwFacebookShareCancel = ResourceLookup.getIdentifier("hw_facebook_share_cancel", "string");

    public static final int hwFacebookShareError = ResourceLookup.getIdentifier("hw_facebook_share_error", "string");

    public static final int hwFacebookInviteSuccess = ResourceLookup.getIdentifier("hw_facebook_invite_success", "string");

    public static final int hwFacebookInviteCancel = ResourceLookup.getIdentifier("hw_facebook_invite_cancel", "string");

    public static final int hwFacebookInviteError = ResourceLookup.getIdentifier("hw_facebook_invite_error", "string");

    /**
     * This is the 68th and last lookup; it runs only after the 67 before it have returned.
     */
    public static final int hwOpenFloatingWindowPermission = ResourceLookup.getIdentifier("hw_open_floating_window_permission", "string");
}
