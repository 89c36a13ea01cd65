/*
 * Shows a tips dialog that the user cannot dismiss, with continue and register choices and a
 * do-not-remind checkbox. onCreateView inflates rootView, and onActivityCreated then finds and
 * wires the views, so rootView exists before bindViews runs. Continue either finishes the host
 * activity or calls onCancel, depending on finishOnClose. Register calls onAgree on the listener
 * set through setListener. When the dialog stops, the checkbox state is saved to shared
 * preferences, and isGuestTipsShown reads it back.
 */
package com.torrora.android.sdk.account;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torrora.android.sdk.fragment.BaseTitleDialog;
import com.torrora.android.sdk.resource.IdRes;
import com.torrora.android.sdk.resource.LayoutRes;

public class GuestTipsFragment extends BaseTitleDialog {

	private View rootView = null;
	
	private TextView cancelView = null;
	private TextView confirmView = null;
	
	private String phone = "";
	
	/**
	 * When true, continue finishes the host activity rather than calling onCancel.
	 */
	boolean finishOnClose = false;
	
	GuestTipsListener listener = null;

	private CheckBox noRemindCheck = null;
	
	/**
	 * Set by hideCheckBox; it only takes effect if set before bindViews runs in onActivityCreated.
	 */
	private boolean hideCheckBoxFlag = false;
	
	public GuestTipsFragment() {

	}

	public static GuestTipsFragment newInstance() {
		return new GuestTipsFragment();
	}

	@Override
	protected void initView(View view) {
		
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bindViews();
		bindListeners();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(LayoutRes.hwFragmentGametips, container, false);
		return rootView;
	}

	private void bindViews() {
		cancelView = (TextView) rootView.findViewById(IdRes.tvContinue);
		confirmView = (TextView) rootView.findViewById(IdRes.tvRegister);
		noRemindCheck = (CheckBox) rootView.findViewById(IdRes.cbIgnore);
		if (hideCheckBoxFlag) {
			noRemindCheck.setVisibility(View.GONE);
		}
	}
	
	private void bindListeners() {
		// Focus is taken so the key listener below receives the back key.
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		rootView.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						// swallow the back key without closing the dialog
						handled = true;
					}
				}

				return handled;
			}
		});

		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (finishOnClose) {
					getActivity().finish();
				} else {
					listener.onCancel();
				}
			}
		});
		
		confirmView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onAgree();
			}
		});

		
	}
	
	public void setListener(GuestTipsListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Written synchronously with commit; true means the tips should appear again.
	 */
	public void setGuestTipsShown(boolean shown) {
		SharedPreferences preference = getActivity()
				.getSharedPreferences("information", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean("guestTipsShow", shown);
		editor.commit();
	}
	
	public boolean isGuestTipsShown(Activity activity) {
		SharedPreferences preference = activity.getSharedPreferences("information",
				Activity.MODE_PRIVATE);
		// Defaults to true, so the tips show until a stop with the checkbox ticked saves false.
		return preference.getBoolean("guestTipsShow", true);
	}
	
	public void hideCheckBox() {
		hideCheckBoxFlag = true;
	}
	
	@Override
	public void onStop() {
		// Ticked saves false and unticked saves true, so each stop overwrites the earlier choice.
		if (noRemindCheck.isChecked()) {
			setGuestTipsShown(false);
		} else {
			setGuestTipsShown(true);
		}
		
		super.onStop();
	}
	
	
}
