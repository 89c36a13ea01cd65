/*
 * Notified by AutoDismissDialog after each dismissal, once its timer stops.
 */
package com.torrora.android.sdk.fragment;

public interface DismissListener {
    void onDismissed();
}
