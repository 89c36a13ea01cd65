// Stands in for the Facebook SDK's com.facebook.CallbackManager: hands the Facebook login activity's
// result (extras "user_id" and "access_token", or "error") to the callback registered for its request code.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
	private final Map<Integer, FacebookCallback<LoginResult>> callbacks = new HashMap<Integer, FacebookCallback<LoginResult>>();

	public void registerCallback(int requestCode, FacebookCallback<LoginResult> callback) {
		callbacks.put(requestCode, callback);
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		FacebookCallback<LoginResult> callback = callbacks.get(requestCode);
		if (callback == null) {
			return false;
		}
		if (data != null && data.hasExtra("error")) {
			callback.onError(new FacebookException(data.getStringExtra("error")));
		} else if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("user_id") != null) {
			callback.onSuccess(new LoginResult(new AccessToken(data.getStringExtra("access_token"), data.getStringExtra("user_id"))));
		} else {
			callback.onCancel();
		}
		return true;
	}

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}
}
