/*
 * Receives a tapped row's position, the clicked view and that row's holder.
 */
package com.torrora.android.sdk.facebook.adapter;

import android.view.View;

public interface AccountItemClickListener {
	void onItemClick(int position, View v,final AccountViewHolder holder);
}
