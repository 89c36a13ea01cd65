/*
 * Previews a gift either as a web page or as an image, depending on useWebView. onActivityCreated
 * makes the chosen view visible once the layout is inflated. loadUrl and captureBitmap then act on
 * that same view, so both are valid only after onActivityCreated.
 */
package com.torrora.android.sdk.facebook.ui.gift;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.torrora.android.sdk.fragment.BaseTitleDialog;
import com.torrora.android.sdk.resource.IdRes;
import com.torrora.android.sdk.resource.LayoutRes;

public class PreviewFragment extends BaseTitleDialog {

	private WebView webView;
	private ImageView imageView;

	private View rootView;
	/**
	 * Chooses which view initView sets up and which branch loadUrl and captureBitmap take.
	 */
	private boolean useWebView = true;

	public static PreviewFragment newInstance() {
		Bundle args = new Bundle();

		PreviewFragment fragment = new PreviewFragment();
		fragment.setArguments(args);
		return fragment;
	}

	private void initWebView(View rootView) {
		webView = (WebView) rootView.findViewById(IdRes.hwWebview);
		webView.setVisibility(View.VISIBLE);

		WebSettings settings = webView.getSettings();
		// Together these lay the page out at its declared viewport width and zoom it out to fit
		// the screen width.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
	}

	private void initImageView(View rootView) {
		imageView = (ImageView) rootView.findViewById(IdRes.hwShareImage);
		imageView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initView(View rootView) {
		if ( useWebView ) initWebView(rootView);
		else initImageView(rootView);
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// initView is called here, after onCreateView, because it needs the inflated rootView.
		initView(rootView);
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(LayoutRes.hwFragmentShareGift, container, false);

		return rootView;
	}

/* ================================ Exposed methods ================================ */
	public void loadUrl(String url) {
		// The URL is dropped when the image view is in use.
		if ( useWebView ) webView.loadUrl(url);
	}

	public Bitmap captureBitmap() {
		if (useWebView) {
			// The drawing cache must be enabled before getDrawingCache. The bitmap reflects
			// whatever the WebView last rendered.
			webView.setDrawingCacheEnabled(true);
			return webView.getDrawingCache();
		} else {
			// ImageView
			BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
			// Requires the image view to hold a BitmapDrawable. Any other drawable fails the cast,
			// and an empty view gives null, which then throws NullPointerException.
			return drawable.getBitmap();
		}
	}

}
