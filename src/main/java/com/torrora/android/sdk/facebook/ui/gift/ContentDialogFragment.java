/*
 * Shows one text string in a dialog that has no title and uses a transparent style, and any touch
 * on it closes it. newInstance stores the text in the arguments, onCreate reads it back, and
 * onActivityCreated puts it into the inflated view. The public DismissHandler lets other code
 * close the dialog by sending it a message.
 */
package com.torrora.android.sdk.facebook.ui.gift;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrora.android.sdk.resource.IdRes;
import com.torrora.android.sdk.resource.LayoutRes;
import com.torrora.android.sdk.resource.StyleRes;

public class ContentDialogFragment extends DialogFragment {

	/**
	 * Holds this fragment only weakly, so a message still queued after the fragment is gone
	 * dismisses nothing.
	 */
	public final DismissHandler dismissHandler = new DismissHandler(this);
	private TextView contentView;

	private String content;
	private View rootView;
	private DialogInterface.OnDismissListener dismissListener;

	/**
	 * The text goes into the arguments Bundle rather than a field, so it is still there when the
	 * framework recreates the fragment through the no-argument constructor.
	 */
	public static ContentDialogFragment newInstance(String content) {
		ContentDialogFragment fragment = new ContentDialogFragment();
		Bundle args = new Bundle();
		args.putString("content", content);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Needs rootView from onCreateView. Returning true consumes the event, so the first touch,
	 * even a plain press, closes the dialog.
	 */
	public void bindTouchDismiss() {
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return true;
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// This is done here and not in onCreate because rootView exists only once onCreateView has
		// run.
		contentView = (TextView) rootView.findViewById(IdRes.hwDialogFragmentContent);
		contentView.setText(content);

		bindTouchDismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, StyleRes.qgTransparent);
		Bundle args = getArguments();
		// Arguments are null when the fragment is built without newInstance, and content then
		// stays null.
		if (args != null) {
			content = args.getString("content");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(LayoutRes.hwDialogFragmentInfo, container);
		return rootView;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Runs after the base dismissal and is skipped when no listener is set.
		if ( dismissListener != null ) {
			dismissListener.onDismiss(dialog);
		}
	}
}
