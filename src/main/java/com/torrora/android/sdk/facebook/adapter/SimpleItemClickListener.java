/*
 * Receives the tapped row's position, clicked icon and that row's holder.
 */
package com.torrora.android.sdk.facebook.adapter;

import android.view.View;

public interface SimpleItemClickListener {
	void onItemClick(int position, View v,final SimpleViewHolder holder);
}
