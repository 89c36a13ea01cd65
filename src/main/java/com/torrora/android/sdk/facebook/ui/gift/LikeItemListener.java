package com.torrora.android.sdk.facebook.ui.gift;

import android.view.View;

/**
 * passing views clicked to parent object
 */
public interface LikeItemListener {
	/**
	 * v is the clicked view and position its row in the list.
	 */
	void onItemClick(View v, int position);
}
