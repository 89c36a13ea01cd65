package com.torrora.android.sdk.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;

import java.util.Collections;

/**
 * Wraps Facebook login. init must run before login and onActivityResult; the host forwards its
 * activity results to onActivityResult, and the results reach loginCallback.
 */
public class FacebookLoginManager {
	LoginCallback loginCallback;
	private CallbackManager callbackManager;

	public void setCallback(LoginCallback callback) {
		loginCallback = callback;
	}

	public void init() {
		Log.d("FacebookManager", "init");
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookLoginListener(this));
	}

	public void login(Activity activity) {
		Log.d("FacebookManager", "login");
		LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
}
