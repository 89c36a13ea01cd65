/*
 * Holds the single GooglePayHelper, built when this class is first initialized.
 */
package com.torrora.android.sdk.billing;

class InstanceHolder {
    final static GooglePayHelper INSTANCE = new GooglePayHelper();
}
