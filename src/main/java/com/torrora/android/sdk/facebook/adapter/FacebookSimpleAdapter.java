/*
 * Feeds a list widget with like-gift rows built from LikeGiftItem entries kept in an untyped list.
 * addItem and clearItems change the list and notify observers so the widget redraws. getView
 * inflates a row or reuses a recycled one through its SimpleViewHolder tag, sets text and two
 * images from the entry, and rebinds the tap handler. Only the action icon reacts to taps,
 * forwarding the position and holder to the current SimpleItemClickListener.
 */
package com.torrora.android.sdk.facebook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrora.android.sdk.facebook.ui.invite.LikeGiftItem;
import com.torrora.android.sdk.resource.IdRes;
import com.torrora.android.sdk.resource.LayoutRes;

import java.util.ArrayList;

public class FacebookSimpleAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private ArrayList items = new ArrayList();
	SimpleItemClickListener itemClickListener;


	public FacebookSimpleAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Rebuilt on every bind so a reused row reports its current position; the listener field is
	 * read only at tap time, and a null listener turns the tap into a no-op.
	 */
	private void bindClickListeners(final int position, final SimpleViewHolder holder) {

		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(position, v,holder);
				}
			}
		};
		holder.actionIcon.setOnClickListener(listener);
	}

	public LikeGiftItem getEntry(int index) {
		return (LikeGiftItem) items.get(index);
	}

	public void clearItems() {
		items = new ArrayList();
		notifyDataSetChanged();
	}

	public void setItemClickListener(SimpleItemClickListener listener) {
		itemClickListener = listener;
	}

	public void addItem(LikeGiftItem item) {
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

	/**
	 * Views are looked up once per inflated row and stored in its tag; later calls for a recycled
	 * row read them back instead of searching again.
	 */
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final SimpleViewHolder holder;
		View row = convertView;
		if (row == null) {
			holder = new SimpleViewHolder();
			row = inflater.inflate(LayoutRes.hwRecycleViewItemLike, null);
			holder.titleView = (TextView) row.findViewById(IdRes.hwLikeTvMain);
			holder.subtitleView = (TextView) row.findViewById(IdRes.hwLikeTvSub);
			holder.iconView = (ImageView) row.findViewById(IdRes.hwLikeIvPraise);
			holder.actionIcon = (ImageView) row.findViewById(IdRes.hwLikeIvUnfini);
			row.setTag(holder);
		} else {
			holder = (SimpleViewHolder) row.getTag();
		}
		holder.titleView.setText(((LikeGiftItem) items.get(position)).getMain());
		holder.subtitleView.setText(((LikeGiftItem) items.get(position)).getSub());
		holder.iconView.setImageResource(((LikeGiftItem) items.get(position)).getPraise());
		holder.actionIcon.setImageResource(((LikeGiftItem) items.get(position)).getUnfinished());
		bindClickListeners(position, holder);
		return row;
	}
}
