/*
 * Feeds a list widget with invite rows built from InviteItem entries held in an untyped list.
 * Callers fill the list with addItem or reset it with clearItems, and each notifies observers so
 * the list redraws. getView then inflates or reuses a row, binds the entry's text and images, and
 * wires click handling. Taps on the row's action icon or count layout are forwarded, with position
 * and holder, to whatever AccountItemClickListener is set at tap time.
 */
package com.torrora.android.sdk.facebook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrora.android.sdk.facebook.ui.invite.InviteItem;
import com.torrora.android.sdk.resource.IdRes;
import com.torrora.android.sdk.resource.LayoutRes;

import java.util.ArrayList;

public class FacebookAccountAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private ArrayList items = new ArrayList();
	/**
	 * Read when a tap happens, not when the row is bound, so setting it later still affects rows
	 * already on screen.
	 */
	AccountItemClickListener itemClickListener;


	public FacebookAccountAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * A fresh listener is built on each bind, so a recycled holder reports the position of its
	 * newest entry rather than the one it first showed.
	 */
	private void bindClickListeners(final int position, final AccountViewHolder holder) {

		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(position, v,holder);
				}
			}
		};
		holder.actionLayout.setOnClickListener(listener);
		holder.actionIcon.setOnClickListener(listener);
	}

	public InviteItem getEntry(int index) {
		return (InviteItem) items.get(index);
	}

	public void clearItems() {
		items = new ArrayList();
		notifyDataSetChanged();
	}

	public void setItemClickListener(AccountItemClickListener listener) {
		itemClickListener = listener;
	}

	public void addItem(InviteItem item) {
		if (items == null) {
			items = new ArrayList();
		}
		items.add(item);
		notifyDataSetChanged();
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int index) {
		return getEntry(index);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, final ViewGroup parent) {
		final AccountViewHolder holder;
		View row = convertView;
		if (row == null) {
			holder = new AccountViewHolder();
			row = inflater.inflate(LayoutRes.hwRecycleViewItemInvite, null);
			holder.titleView = (TextView) row.findViewById(IdRes.hwInviteTvMain);
			holder.subtitleView = (TextView) row.findViewById(IdRes.hwInviteTvSub);
			holder.iconView = (ImageView) row.findViewById(IdRes.hwInviteIvMail);
			holder.actionIcon = (ImageView) row.findViewById(IdRes.hwInviteIvAward);
			holder.curNumView = (TextView) row.findViewById(IdRes.hwInviteNumCur);
			holder.totalNumView = (TextView) row.findViewById(IdRes.hwInviteNumTotal);
			holder.actionLayout = (LinearLayout) row.findViewById(IdRes.hwInviteNumLayout);
			row.setTag(holder);
		} else {
			holder = (AccountViewHolder) row.getTag();
		}
		holder.titleView.setText(((InviteItem) items.get(position)).getMain());
		holder.subtitleView.setText(((InviteItem) items.get(position)).getSub());
		holder.iconView.setImageResource(((InviteItem) items.get(position)).getMail());
		// An entry with an award shows the award icon and hides the count layout; without one, the
		// counts show instead. Both branches set both visibilities because a reused row may still
		// carry the other state.
		if (((InviteItem) items.get(position)).getAward() != null) {
			holder.actionIcon.setImageResource(((InviteItem) items.get(position)).getAward());
			holder.actionIcon.setVisibility(View.VISIBLE);
			holder.actionLayout.setVisibility(View.GONE);
		} else {
			holder.actionIcon.setVisibility(View.GONE);
			holder.actionLayout.setVisibility(View.VISIBLE);
		}
		holder.curNumView.setText(((InviteItem) items.get(position)).getCurNum());
		holder.totalNumView.setText(((InviteItem) items.get(position)).getTotalNum());
		bindClickListeners(position, holder);
		return row;
	}
}
