/*
 * Callbacks a verification screen uses for back, send-code and login actions.
 */
package com.torrora.android.sdk.account;

public interface ActionListener {
	public void onBackPressed();
	
	public void onSendCode(String email);

	public void onLogin(String email, String code, String password);
}
