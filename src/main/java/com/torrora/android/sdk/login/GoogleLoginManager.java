/*
 * Drives Google sign-in through a GoogleApiClient and reports outcomes to a LoginCallback. init
 * must run first: it builds the sign-in options and the client, kept in a static field shared by
 * every instance, which login and logout use. login starts the sign-in activity with request code
 * 9001. The host activity must pass its onActivityResult here, where that code is turned into a
 * sign-in result and then into success or failure on the callback.
 */
package com.torrora.android.sdk.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.torrora.android.sdk.utils.SdkUtils;

public class GoogleLoginManager implements GoogleApiClient.OnConnectionFailedListener {
	public static GoogleApiClient apiClient = null;
	LoginCallback callback = null;

	public GoogleLoginManager() {
	}

	/**
	 * Success passes the account id, email and ID token; any other result reports failure with an
	 * empty message.
	 */
	private void handleSignInResult(GoogleSignInResult result) {

		Log.d("GoogleLoginManager", "handleSignInResult:" + result.isSuccess());
		try {
			if (result.isSuccess()) {
				GoogleSignInAccount acct = result.getSignInAccount();

				if (callback != null) {
					callback.onLoginSuccess(acct.getId(), acct.getEmail(), acct.getIdToken(), "8");
				}
			} else {
				if (callback != null) {
					callback.onLoginFailed("");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void logout() {
		Log.d("GoogleLoginManager", "logout");
		try {
			// The callback runs when sign-out completes, whatever its status.
			Auth.GoogleSignInApi.signOut(apiClient).setResultCallback(new ResultCallback<Status>() {
				public void onResult(Status status) {
					callback.onLogout();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("GoogleLoginManager", "onActivityResult");

		// Results for other request codes are ignored, so every result the activity gets can be
		// passed here.
		if (requestCode == 9001) {
			try {
				GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
				handleSignInResult(result);
			} catch (Exception e) {
				e.printStackTrace();
				if (callback != null) {
					callback.onLoginFailed("signIn exception error.");
				}
			}
		}
	}

	public void login(Activity activity) {
		Log.d("GoogleLoginManager", "login");
		try {
			Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
			activity.startActivityForResult(signInIntent, 9001);
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onLoginFailed("signIn exception error.");
			}
		}
	}

	public void init(FragmentActivity activity, LoginCallback callback) {
		Log.d("GoogleLoginManager", "init");
		this.callback = callback;
		try {
			GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
			// The ID token is requested for the client id read from the app's metadata key
			// google-signin-client_id.
			GoogleSignInOptions gso = builder.requestId().requestIdToken(SdkUtils.getMetaDataString(activity, "google-signin-client_id")).requestEmail().build();
			// enableAutoManage ties the client's connection to the activity's lifecycle;
			// connection failures reach onConnectionFailed below.
			apiClient = new GoogleApiClient.Builder(activity).enableAutoManage(activity, this).addApi(Auth.GOOGLE_SIGN_IN_API, gso).addOnConnectionFailedListener(this).build();
			// Success is reported once the client is built, before any connection has been made.
			callback.onInitSuccess();
		} catch (Exception e) {
			e.printStackTrace();
			callback.onInitFailed("google service exception error.");
		}
	}

	public void setCallback(LoginCallback callback) {
		this.callback = callback;
	}

	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.d("GoogleLoginManager", "onConnectionFailed:" + connectionResult);
		callback.onInitFailed("google service connection failed");
	}
}
