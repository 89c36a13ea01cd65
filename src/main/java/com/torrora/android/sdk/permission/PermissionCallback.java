/*
 * Receives a permission request's outcome by request code, and names its host.
 */
package com.torrora.android.sdk.permission;

public interface PermissionCallback {
	void onGranted(int requestCode);

	void onDenied(int requestCode);

	Object getHost();
}
