/*
 * Shows an account-entry dialog in which the back key and a tap on the outside overlay both call
 * onBack. Its confirm button passes the entered account to onSubmit. onCreateView inflates
 * rootView, and onActivityCreated then finds the views and wires the listeners. The AccountInput
 * reader is built last, which works because it is only read when confirm is clicked. The callback
 * must be set through setCallback before the user can press anything, since the handlers call it
 * directly.
 */
package com.torrora.android.sdk.account;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torrora.android.sdk.fragment.BaseTitleDialog;
import com.torrora.android.sdk.resource.IdRes;
import com.torrora.android.sdk.resource.LayoutRes;
import com.torrora.android.sdk.ui.account.input.AccountInput;

public class NewAccountFragment extends BaseTitleDialog {

	private View rootView = null;

	private FrameLayout overlay = null;

	AccountInput verifyHelper = null;

	private TextView submitButton = null;

	NewAccountListener callback = null;

	public static NewAccountFragment newInstance() {
		return new NewAccountFragment();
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
		// Built from the activity and rootView; the submit handler reads the account from it.
		verifyHelper = new AccountInput(getActivity(), rootView);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(LayoutRes.hwFragmentBindemailSendcode, container, false);
		return rootView;
	}

	private void bindViews() {
		overlay = (FrameLayout) rootView.findViewById(IdRes.flExit);
		submitButton = (TextView) rootView.findViewById(IdRes.tvConfirm);
	}

	private void bindListeners() {
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		rootView.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						callback.onBack();
						// Consuming the key stops default back handling, so onBack alone decides
						// what happens next.
						handled = true;
					}
				}
				return handled;
			}
		});

		overlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onBack();
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String account = verifyHelper.getAccount();
				// An empty account is ignored, so onSubmit only ever receives non-empty text.
				if (!"".equals(account)) {
					callback.onSubmit(account);
				}
			}
		});

	}

	public void setCallback(NewAccountListener listener) {
		callback = listener;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

}
