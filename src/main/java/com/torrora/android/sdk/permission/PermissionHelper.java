/*
 * Runs Android runtime permission requests for an Activity or support Fragment host named by a
 * PermissionCallback. requestPermissions asks only for permissions not yet held, and calls
 * onGranted at once when none are missing or when the device runs below API 23. The host must then
 * pass its permission results to onRequestPermissionsResult, which turns them into a single
 * onGranted or onDenied call.
 */
package com.torrora.android.sdk.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

	/**
	 * A Fragment yields its attached activity, which is null while detached; any other host type
	 * yields null.
	 */
	public static Activity getActivity(Object objHost) {
		if (objHost == null) {
			return null;
		}
		if (objHost instanceof Fragment) {
			return ((Fragment) objHost).getActivity();
		} else if (objHost instanceof Activity) {
			return (Activity) objHost;
		} else {
			return null;
		}
	}

	/**
	 * Example: asking for camera and contacts while only camera is held returns a one-element list
	 * holding contacts.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public static List getUngrantedPermissions(Activity activity, String... permissions) {
		List ungrantedPermissions = new ArrayList();
		for (String permission : permissions) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				ungrantedPermissions.add(permission);
			}
		}
		return ungrantedPermissions;
	}

	public static void requestPermissions(PermissionCallback callback, int requestCode, String... permissions) {
		requestPermissionsInternal(callback, requestCode, permissions);
	}

	/**
	 * One non-granted entry is enough to report onDenied once for the whole request. An empty
	 * grantResults array (the dialog was interrupted) reports onDenied too.
	 */
	public static void onRequestPermissionsResult(PermissionCallback callback, int requestCode, String[] permissions, int[] grantResults) {
		List deniedPermissions = new ArrayList();
		for (int i = 0; i < grantResults.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				deniedPermissions.add(permissions[i]);
			}
		}
		if (deniedPermissions.size() > 0 || grantResults.length == 0) {
			callback.onDenied(requestCode);
		} else {
			callback.onGranted(requestCode);
		}
	}

	public static boolean isRuntimePermissionSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	@TargetApi(Build.VERSION_CODES.M)
	private static void requestPermissionsInternal(PermissionCallback callback, int requestCode, String... permissions) {
		if (!isRuntimePermissionSupported()) {
			callback.onGranted(requestCode);
			return;
		}

		// Only the permissions still missing go into the system request, so one already held is
		// never asked for again.
		Activity activity = getActivity(callback.getHost());
		List ungrantedPermissions = getUngrantedPermissions(activity, permissions);

		if (ungrantedPermissions.size() > 0) {
			if (callback.getHost() instanceof Activity) {
				((Activity) callback.getHost()).requestPermissions((String[]) ungrantedPermissions.toArray(new String[ungrantedPermissions.size()]), requestCode);
			} else if (callback.getHost() instanceof Fragment) {
				((Fragment) callback.getHost()).requestPermissions((String[]) ungrantedPermissions.toArray(new String[ungrantedPermissions.size()]), requestCode);
			} else {
				// Reached only when a permission is missing and the host is neither an Activity
				// nor a support Fragment.
				throw new IllegalArgumentException(callback.getHost().getClass().getName() + " is not supported!");
			}
		} else {
			callback.onGranted(requestCode);
		}
	}
}
