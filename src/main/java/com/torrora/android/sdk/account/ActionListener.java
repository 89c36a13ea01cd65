package com.torrora.android.sdk.account;

/**
 * Callbacks from VerifyCodeFragment. All of them must be set before the user can interact with the
 * dialog.
 */
public interface ActionListener {
	public void onBackPressed();
	
	public void onSendCode(String phone);

	public void onLogin(String oldAccount, String newAccount, String verifyCode);
}
