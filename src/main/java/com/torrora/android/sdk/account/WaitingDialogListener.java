package com.torrora.android.sdk.account;

/**
 * callback for WaitingDialogFragment
 *
 */
public interface WaitingDialogListener {
    /**
     * when any key event reaches the waiting dialog
     */
    void onWaitingDialogKey();
}
