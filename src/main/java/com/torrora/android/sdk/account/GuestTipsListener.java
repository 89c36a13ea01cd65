/*
 * Receives the register (onAgree) and continue (onCancel) choices from the tips dialog.
 */
package com.torrora.android.sdk.account;

public interface GuestTipsListener {

	public abstract void onAgree();
	public abstract void onCancel();
	
}
