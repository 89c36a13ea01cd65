/*
 * Reports which invite row was clicked and at what position.
 */
package com.torrora.android.sdk.facebook.ui.gift;

import android.view.View;

public interface InviteItemListener {
	void onItemClick(View v, int position);
}
