/*
 * Callbacks from AccountSwitchDialog: countdown cancelled, countdown ended with the saved token,
 * success shown.
 */
package com.torrora.android.sdk.fragment;

public interface DialogListener {
    void onCancel();
    void onSelect(String token);
    void onFinish();
}
