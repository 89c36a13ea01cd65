/*
 * Lists gift invite entries in a dialog whose rows are built from GiftInfo objects. The list and
 * its adapter are created in onActivityCreated, after onCreateView has inflated the layout.
 * Callers then fill the list with addItem and empty it with clearItems. Row clicks go to the host
 * activity, which is attached as the listener.
 */
package com.torrora.android.sdk.facebook.ui.gift;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torrora.android.sdk.facebook.adapter.AccountItemClickListener;
import com.torrora.android.sdk.facebook.adapter.AccountViewHolder;
import com.torrora.android.sdk.facebook.adapter.FacebookAccountAdapter;
import com.torrora.android.sdk.facebook.ui.model.GiftInfo;
import com.torrora.android.sdk.facebook.ui.invite.InviteItem;
import com.torrora.android.sdk.fragment.BaseTitleDialog;
import com.torrora.android.sdk.resource.DrawableRes;
import com.torrora.android.sdk.resource.IdRes;
import com.torrora.android.sdk.resource.LayoutRes;

public class InviteGiftFragment extends BaseTitleDialog {

	/**
	 * Set in onAttach from the host context and cleared in onDetach.
	 */
	InviteItemListener listener;
	private View rootView;

	private ListView listView;
	private FacebookAccountAdapter adapter;

	public static InviteGiftFragment newInstance() {
		Bundle args = new Bundle();

		InviteGiftFragment fragment = new InviteGiftFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Each row gets the gift's title and description, the read-mail icon, a claim drawable or
	 * null, and the invite progress and requirement.
	 */
	private InviteItem buildItem(GiftInfo gift) {
		Log.d("InviteGiftFragment",gift.getInviteStatus());
		return new InviteItem(
				gift.getTitle(), gift.getDescription(),
				DrawableRes.hwIcoReadMail,
				resolveItemType(gift),
				gift.getInviteProgress(),
				gift.getInviteRequirement()
		);
	}

	private void initList(View rootView) {
		listView = (ListView) rootView.findViewById(IdRes.hwListViewInvertGift);
		listView.setVisibility(View.VISIBLE);

		adapter = new FacebookAccountAdapter(getContext());
		adapter.setItemClickListener(new AccountItemClickListener() {
			@Override
			public void onItemClick(int position, View v, AccountViewHolder holder) {
				// A click that arrives after onDetach finds the listener null and is ignored.
				if (listener != null ) {
					listener.onItemClick(v,position);
				}
			}
		});
		listView.setAdapter(adapter);

	}

	/**
	 * A claimable gift gets the claim button selector. Any other gift passes null, so it has no
	 * state drawable.
	 */
	private Integer resolveItemType(GiftInfo gift) {
		if (gift.isInviteClaimable()) {
			return DrawableRes.hwBtnClaimSelector;
		} else {
			return null;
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

		// initList is called here because rootView is only set once onCreateView has returned.
		initList(rootView);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host context must implement InviteItemListener, or this cast throws
		// ClassCastException.
		listener = (InviteItemListener) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(LayoutRes.hwFragmentInviteGift, container, false);
		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	/**
	 * The adapter exists only after onActivityCreated. Calling this or clearItems before that
	 * throws NullPointerException.
	 */
	public void addItem(GiftInfo gift) {
		adapter.addItem(buildItem(gift));
	}

	public void clearItems() {
		adapter.clearItems();
	}

}
