package com.torrora.android.sdk.login;

import android.util.Log;

/**
 * Receives the results of the Facebook and Google login managers. A success forwards the provider's
 * user id (also as the username) and token, then the openType ("6" Facebook, "8" Google); a cancel or
 * failure ends in onCancel.
 */
public abstract class LoginCallback {

	public abstract void onThirdPartyLoginData(String email, String userId, String username, String accessToken);

	public abstract void onThirdPartyLogin(String openType);

	public abstract void onCancel();

	public void onLoginSuccess(String userId, String email, String accessToken, String openType) {
		onThirdPartyLoginData(email, userId, userId, accessToken);
		onThirdPartyLogin(openType);
	}

	public void onLoginCancel() {
		onCancel();
	}

	public void onLoginFailed(String message) {
		Log.d("LoginCallback", "login failed:" + message);
		onCancel();
	}

	public void onLogout() {
		Log.d("LoginCallback", "logout");
	}

	public void onInitSuccess() {
		Log.d("LoginCallback", "init success");
	}

	public void onInitFailed(String message) {
		Log.d("LoginCallback", "init failed:" + message);
	}
}
