// Stands in for Google Play services' GoogleSignInApi: the sign-in intent carries the requested options; the
// result intent the host gives back carries the account (extras "id", "email", "id_token").
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
	public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

	public Intent getSignInIntent(GoogleApiClient client) {
		GoogleSignInOptions options = (GoogleSignInOptions) client.getApiOptions(Auth.GOOGLE_SIGN_IN_API);
		return new Intent(ACTION_SIGN_IN).putExtra("request_id", options.requestId)
				.putExtra("request_email", options.requestEmail).putExtra("server_client_id", options.serverClientId);
	}

	public GoogleSignInResult getSignInResultFromIntent(Intent data) {
		String id = data == null ? null : data.getStringExtra("id");
		return new GoogleSignInResult(id == null ? null
				: new GoogleSignInAccount(id, data.getStringExtra("email"), data.getStringExtra("id_token")));
	}

	/**
	 * The stand-in keeps no signed-in account, so signing out always succeeds (status code 0).
	 */
	public PendingResult<Status> signOut(GoogleApiClient client) {
		return new PendingResult<Status>(new Status(0));
	}
}
