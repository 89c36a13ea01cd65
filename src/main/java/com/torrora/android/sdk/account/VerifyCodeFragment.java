/*
 * Shows a dialog where the user requests a code for a stored address and then confirms with the
 * entered values. setPhone must store the address before the send or confirm buttons are used,
 * because both pass it to the ActionListener. Sending a code starts a 60-second countdown that
 * disables the resend button and shows the remaining seconds. Back, an overlay tap and detaching
 * all cancel that timer, so its callbacks stop updating the button. onActivityCreated wires the
 * views and listeners once onCreateView has inflated rootView.
 */
package com.torrora.android.sdk.account;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torrora.android.sdk.fragment.BaseTitleDialog;
import com.torrora.android.sdk.resource.DrawableRes;
import com.torrora.android.sdk.resource.IdRes;
import com.torrora.android.sdk.resource.LayoutRes;
import com.torrora.android.sdk.resource.StringRes;
import com.torrora.android.sdk.account.widget.PhoneCodeInput;

public class VerifyCodeFragment extends BaseTitleDialog {

	private View rootView = null;

	private FrameLayout overlay = null;

	PhoneCodeInput verifyHelper = null;

	private TextView confirmButton = null;
	
	TextView sendCodeButton = null;

	/**
	 * Address set by setPhone and passed to onSendCode and onLogin; empty until set.
	 */
	String phone = "";


	ActionListener callback = null;

	/**
	 * Null until the first send; each send replaces it with a new timer.
	 */
	CountDownTimer countdownTimer = null;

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
		verifyHelper = new PhoneCodeInput(getActivity(), rootView);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(LayoutRes.hwFragmentBindemailBind, container, false);
		return rootView;
	}

	private void bindViews() {
		overlay = (FrameLayout) rootView.findViewById(IdRes.flExit);
		confirmButton = (TextView) rootView.findViewById(IdRes.tvConfirm);
		sendCodeButton = (TextView) rootView.findViewById(IdRes.tvCodeResend);
	}
	
	/**
	 * Duration is in seconds: 60 becomes a 60000 ms timer that ticks every 1000 ms.
	 */
	private void startCountdown(long duration) {
		// Disabling clicks first stops a second send from starting an overlapping timer while one
		// runs.
		sendCodeButton.setClickable(false);
		sendCodeButton.setBackgroundResource(DrawableRes.hwButtonSendBgUnclickable);
		countdownTimer = new CountDownTimer(duration * 1000, 1000) {

			@Override
			public void onFinish() {
				sendCodeButton.setText(getString(StringRes.hwInputBoxResendCode));
				sendCodeButton.setClickable(true);
				sendCodeButton.setBackgroundResource(DrawableRes.hwButtonSendBgSelector);
			}

			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division truncates, so 42500 ms left shows "42s".
				sendCodeButton.setText(millisUntilFinished / 1000 + "s");
			}
		};
		countdownTimer.start();
	}

	private void bindListeners() {
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		rootView.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						callback.onBackPressed();
						// Null when no code has been sent yet.
						if (countdownTimer != null) {
							countdownTimer.cancel();
						}
						handled = true;
					}
				}

				return handled;
			}
		});

		overlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onBackPressed();
				if (countdownTimer != null) {
					countdownTimer.cancel();
				}
			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = verifyHelper.getPhone();
				String password = verifyHelper.getCode();
				// Login is sent only when both entered values are non-empty.
				if (!"".equals(code) & !"".equals(password)) {
					// The stored phone is passed as the email, followed by the typed code and
					// password.
					callback.onLogin(phone, code, password);
				}
			}
		});
		
		sendCodeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callback.onSendCode(phone);
				// The countdown starts right after the request, without waiting for its outcome.
				startCountdown(60);
			}
		});

	}

	public void setCallback(ActionListener callback) {
		this.callback = callback;
	}

	public void setPhone(String number) {
		phone = number;
	}

	/** The host also closes this screen (after a bind); a running countdown must not outlive it. */
	@Override
	public void onDetach() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		super.onDetach();
	}
}
