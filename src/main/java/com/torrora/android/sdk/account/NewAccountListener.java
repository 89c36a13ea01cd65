/*
 * Receives back and submit events from the account-entry dialog.
 */
package com.torrora.android.sdk.account;

public abstract interface NewAccountListener {
	public abstract void onBack();

	public abstract void onSubmit(String account);
}
