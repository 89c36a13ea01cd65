/*
 * Holds one like-gift row's views, stored as the row's tag for reuse.
 */
package com.torrora.android.sdk.facebook.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class SimpleViewHolder {
	TextView titleView;
	TextView subtitleView;
	ImageView iconView;
	ImageView actionIcon;
}
