/*
 * Resolves 28 layout ids by name through ResourceLookup with type layout, once, in declaration
 * order, when this class is first initialized. Each result is kept in a final field, so a later
 * change in what getResourceId would return is never seen here. Because the fields are not
 * compile-time constants, other classes read them at run time, and that first read is what starts
 * the lookups.
 */
package com.torrora.android.sdk.resource;

public final class LayoutRes {

    /**
     * Reading any single field, say hwActivityGift, still runs all 28 lookups, this one first.
     */
    public static final int hwActivityPaymentmethodItemDiscount = ResourceLookup.getIdentifier("hw_activity_paymentmethod_item_discount", "layout");

    public static final int hwActivityAccountcenter = ResourceLookup.getIdentifier("hw_activity_accountcenter", "layout");

    public static final int hwActivityChangepassword = ResourceLookup.getIdentifier("hw_activity_changepassword", "layout");

    public static final int hwActivityGoogleplay = ResourceLookup.getIdentifier("hw_activity_googleplay", "layout");

    public static final int hwActivityPayment = ResourceLookup.getIdentifier("hw_activity_payment", "layout");

    /**
     * choose pay method
     */
    public static final int hwActivityPaymentmethod = ResourceLookup.getIdentifier("hw_activity_paymentmethod", "layout");

    /**
     * Dialog, fragment and activity layouts share this one class, so the first use of any of them
     * pays for every lookup listed here.
     */
    public static final int hwDialogPromptLoginSuccess = ResourceLookup.getIdentifier("hw_dialog_prompt_login_success", "layout");

    public static final int hwDialogPromptWaiting = ResourceLookup.getIdentifier("hw_dialog_prompt_waiting", "layout");

    public static final int hwFragmentBindemailBind = ResourceLookup.getIdentifier("hw_fragment_bindemail_bind", "layout");

    /**
     * verification code
     */
    public static final int hwFragmentBindemailSendcode = ResourceLookup.getIdentifier("hw_fragment_bindemail_sendcode", "layout");

    public static final int hwFragmentGametips = ResourceLookup.getIdentifier("hw_fragment_gametips", "layout");

    public static final int hwFragmentLogin = ResourceLookup.getIdentifier("hw_fragment_login", "layout");

    public static final int hwFragmentRegister = ResourceLookup.getIdentifier("hw_fragment_register", "layout");

    public static final int hwFragmentResetpasswordReset = ResourceLookup.getIdentifier("hw_fragment_resetpassword_reset", "layout");

    public static final int hwFragmentResetpasswordSendcode = ResourceLookup.getIdentifier("hw_fragment_resetpassword_sendcode", "layout");

    /**
     * bind email
     */
    public static final int hwActivityBindEmail = ResourceLookup.getIdentifier("hw_activity_bind_email", "layout");

    /**
     * bind facebook
     */
    public static final int hwActivityBindFacebook = ResourceLookup.getIdentifier("hw_activity_bind_facebook", "layout");

    public static final int hwActivityGift = ResourceLookup.getIdentifier("hw_activity_gift","layout");

    public static final int hwRecycleViewItemInvite = ResourceLookup.getIdentifier("hw_recycle_view_item_invite", "layout");

    public static final int hwRecycleViewItemLike = ResourceLookup.getIdentifier("hw_recycle_view_item_like", "layout");

    public static final int hwFragmentLikeGift = ResourceLookup.getIdentifier("hw_fragment_like_gift", "layout");

    public static final int hwFragmentShareGift = ResourceLookup.getIdentifier("hw_fragment_share_gift", "layout");

    public static final int hwFragmentInviteGift = ResourceLookup.getIdentifier("hw_fragment_invite_gift", "layout");

    /**
     * hw_dialog_fragment_info is requested with type layout, while IdRes asks for
     * hw_dialog_fragment_content with type id, so these are separate calls with separate keys.
     */
    public static final int hwDialogFragmentInfo = ResourceLookup.getIdentifier("hw_dialog_fragment_info", "layout");

    public static final int hwLayoutAgree = ResourceLookup.getIdentifier("hw_layout_agree", "layout");

    /**
     * The last three keys, account_switch_dialog, auto_dismiss_dialog and message_dialog, have no
     * hw_ prefix; since the name goes to getResourceId unchanged, adding one would ask for a
     * different resource.
     */
    public static final int accountSwitchDialog = ResourceLookup.getIdentifier("account_switch_dialog", "layout");

    public static final int autoDismissDialog = ResourceLookup.getIdentifier("auto_dismiss_dialog", "layout");

    public static final int messageDialog = ResourceLookup.getIdentifier("message_dialog", "layout");
}
