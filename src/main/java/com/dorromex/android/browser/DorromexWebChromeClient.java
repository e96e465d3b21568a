/*
 * Lays a page's full-screen custom view over the whole window and lets a page's file input pick a
 * file through a system chooser. Each flow keeps one pending request in fields: customView and its
 * callback until onHideCustomView, and uploadCallback until reportUploadResult is called with the
 * chooser's answer. The web view is made invisible while a custom view is shown, and made visible
 * again when the view is removed.
 */
package com.dorromex.android.browser;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows a page's full-screen video over the page and lets a page's file input pick a file.
 */
public class DorromexWebChromeClient extends WebChromeClient {

	/**
	 * The request code the chooser is started with, so a result carrying it belongs to the pending
	 * file input.
	 */
	static final int FILE_CHOOSER_REQUEST = 77;

	private AbstractBrowserActivity activity;
	private WebView wv;
	/**
	 * Non-null only while a custom view is attached to the decor view; customViewCallback is set
	 * and cleared alongside it.
	 */
	private View customView = null;
	private CustomViewCallback customViewCallback = null;
	/**
	 * The page's pending file input, or null when no chooser is open.
	 */
	private ValueCallback<Uri[]> uploadCallback = null;

	public DorromexWebChromeClient(AbstractBrowserActivity activity, WebView wv) {
		this.activity = activity;
		this.wv = wv;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		// Only one custom view is shown at a time: a second request is declined at once by telling
		// its own callback it is hidden, and the first stays in place.
		if (customView != null) {
			callback.onCustomViewHidden();
			return;
		}
		customView = view;
		customViewCallback = callback;
		((ViewGroup) activity.getWindow().getDecorView()).addView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// INVISIBLE rather than GONE, so the web view keeps its place in the layout under the
		// overlay.
		wv.setVisibility(View.INVISIBLE);
	}

	public boolean isCustomViewShown() {
		return customView != null;
	}

	@Override
	public void onHideCustomView() {
		if (customView == null) {
			return;
		}
		((ViewGroup) customView.getParent()).removeView(customView);
		// Cleared before the callback runs, so isCustomViewShown already reports false by the time
		// the page is told.
		customView = null;
		wv.setVisibility(View.VISIBLE);
		customViewCallback.onCustomViewHidden();
		customViewCallback = null;
	}

	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		// A chooser still open for an earlier input is answered with null, so that page is told
		// nothing was picked before the new callback replaces it.
		if (uploadCallback != null) {
			uploadCallback.onReceiveValue(null);
		}
		uploadCallback = filePathCallback;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		// With CATEGORY_OPENABLE and any type, any file can be picked as long as it can be opened
		// as a stream.
		intent.setType("*/*");
		activity.startActivityForResult(Intent.createChooser(intent, "Choose a file"), FILE_CHOOSER_REQUEST);
		// True tells the web view the callback will be answered later, by reportUploadResult.
		return true;
	}

	/**
	 * Hands the chosen file, or none when uri is null, to the page's pending file input.
	 */
	public void reportUploadResult(Uri uri) {
		// No pending input, for example a second result for the same chooser, so the result is
		// ignored.
		if (uploadCallback == null) {
			return;
		}
		uploadCallback.onReceiveValue(uri == null ? null : new Uri[] { uri });
		// Each callback is answered once and then dropped, so a later result without a new chooser
		// is ignored.
		uploadCallback = null;
	}
}
