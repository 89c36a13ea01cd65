/*
 * Bridges the Facebook login callback to the manager's loginCallback, mapping success, cancel and
 * error each to one method on it, and skipping the call when none is set.
 */
package com.torrora.android.sdk.login;

import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

class FacebookLoginListener implements FacebookCallback {
	final FacebookLoginManager manager;

	FacebookLoginListener(FacebookLoginManager manager) {
		this.manager = manager;
	}

	/**
	 * Casts the untyped result to LoginResult and passes the access token's user id and token,
	 * with an empty second argument.
	 */
	public void onSuccess(Object result) {
		LoginResult loginResult = (LoginResult) result;
		Log.d("FacebookManager", "login successfully");
		if (manager.loginCallback != null) {
			manager.loginCallback.onLoginSuccess(loginResult.getAccessToken().getUserId(), "", loginResult.getAccessToken().getToken(), "6");
		}
	}

	public void onCancel() {
		Log.d("FacebookManager", "login cancel");
		if (manager.loginCallback != null) {
			manager.loginCallback.onLoginCancel();
		}
	}

	public void onError(FacebookException exception) {
		Log.d("FacebookManager", "login error");
		if (manager.loginCallback != null) {
			manager.loginCallback.onLoginFailed(exception.getMessage());
		}
	}
}
