/*
 * Caches one invite row's views so recycled rows skip repeated findViewById lookups; the adapter
 * fills these package-private fields.
 */
package com.torrora.android.sdk.facebook.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AccountViewHolder {
	TextView titleView;
	TextView subtitleView;
	ImageView iconView;
	ImageView actionIcon;
	TextView curNumView;
	TextView totalNumView;
	LinearLayout actionLayout;
}
