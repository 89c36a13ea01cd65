/*
 * Lists "like" gift entries in a dialog whose rows are built from GiftInfo objects. The adapter is
 * created in onActivityCreated, so addItem and clearItems work only after that. Each row shows a
 * status drawable: claimed, claimable or unfinished. Row clicks go to the host activity, which
 * must implement LikeItemListener.
 */
package com.torrora.android.sdk.facebook.ui.gift;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torrora.android.sdk.facebook.adapter.FacebookSimpleAdapter;
import com.torrora.android.sdk.facebook.adapter.SimpleItemClickListener;
import com.torrora.android.sdk.facebook.adapter.SimpleViewHolder;
import com.torrora.android.sdk.facebook.ui.model.GiftInfo;
import com.torrora.android.sdk.facebook.ui.invite.LikeGiftItem;
import com.torrora.android.sdk.fragment.BaseTitleDialog;
import com.torrora.android.sdk.resource.DrawableRes;
import com.torrora.android.sdk.resource.IdRes;
import com.torrora.android.sdk.resource.LayoutRes;

public class LikeGiftFragment extends BaseTitleDialog {

	/**
	 * Assigned in onAttach and set back to null in onDetach, so it is non-null only while the
	 * fragment is attached.
	 */
	LikeItemListener listener;
	private View rootView;

	private ListView listView;
	private FacebookSimpleAdapter adapter;

	public static LikeGiftFragment newInstance() {
		Bundle args = new Bundle();

		LikeGiftFragment fragment = new LikeGiftFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Unlike invite rows, these carry no progress or requirement, only the title, description,
	 * icon and status drawable.
	 */
	private LikeGiftItem buildItem(GiftInfo gift) {
		Log.d("LikeGiftFragment",gift.getLikeStatus());

		return new LikeGiftItem(
				gift.getTitle(), gift.getDescription(),
				DrawableRes.hwLikeGift,
				resolveItemType(gift)
		);
	}

	private void initList(View rootView) {
		listView = (ListView) rootView.findViewById(IdRes.hwListViewLikeGift);
		listView.setVisibility(View.VISIBLE);

		adapter = new FacebookSimpleAdapter(getContext());
		adapter.setItemClickListener(new SimpleItemClickListener() {
			@Override
			public void onItemClick(int position, View v, SimpleViewHolder holder) {
				// Clicks that arrive after detaching are dropped here.
				if (listener != null) {
					listener.onItemClick(v,position);
				}
			}
		});
		listView.setAdapter(adapter);
	}

	/**
	 * Claimed is checked first, so a gift that is both claimed and claimable shows the claimed
	 * drawable. Only a gift that is neither falls through to the unfinished drawable.
	 */
	private Integer resolveItemType(GiftInfo gift) {
		if (gift.isLikeClaimed()) {
			return DrawableRes.hwGiftClaimed;
		} else if (gift.isLikeClaimable()) {
			return DrawableRes.hwBtnClaimSelector;
		} else {
			return DrawableRes.hwUnfini;
		}
	}

	@Override
	protected void initView(View rootView) {

	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// This relies on rootView, which onCreateView set earlier in the lifecycle.
		initList(rootView);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Throws ClassCastException when the host does not implement LikeItemListener.
		listener = (LikeItemListener) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(LayoutRes.hwFragmentLikeGift, container, false);
		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	/**
	 * adapter is null until onActivityCreated has run, so calling this earlier throws
	 * NullPointerException.
	 */
	public void addItem(GiftInfo gift) {
		adapter.addItem(buildItem(gift));
	}

	public void clearItems() {
		adapter.clearItems();
	}

}
