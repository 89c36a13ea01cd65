// Stands in for Google Play services' GoogleApiClient: keeps the options of each added api. There is no Play
// services process to connect to, so the connection never fails and the failure listeners are never called.
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashMap;
import java.util.Map;

public class GoogleApiClient {
	private final Map<String, Object> apiOptions;

	private GoogleApiClient(Map<String, Object> apiOptions) {
		this.apiOptions = apiOptions;
	}

	public Object getApiOptions(String api) {
		return apiOptions.get(api);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final Map<String, Object> apiOptions = new HashMap<String, Object>();

		public Builder(Context context) {
		}

		public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
			return this;
		}

		public Builder addApi(String api, Object options) {
			apiOptions.put(api, options);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(apiOptions);
		}
	}
}
