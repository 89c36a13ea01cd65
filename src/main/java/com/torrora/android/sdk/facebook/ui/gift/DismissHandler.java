/*
 * A Handler that dismisses its ContentDialogFragment when it receives any message.
 */
package com.torrora.android.sdk.facebook.ui.gift;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class DismissHandler extends Handler {
	WeakReference dialogRef;

	public DismissHandler(ContentDialogFragment dialog) {
		this.dialogRef = new WeakReference(dialog);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		ContentDialogFragment dialog = (ContentDialogFragment) dialogRef.get();
		if (dialog != null) {
			// Dismissing with state loss allowed keeps this from failing when a message arrives
			// after the activity has saved its state.
			dialog.dismissAllowingStateLoss();
		}
	}

}
