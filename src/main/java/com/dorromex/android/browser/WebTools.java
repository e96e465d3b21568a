package com.dorromex.android.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebTools {

	/**
	 * A VIEW intent for the url, typed when a mime type is given.
	 */
	public static Intent getDefaultIntent(String url, String mimeType) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		if (mimeType == null) {
			intent.setData(Uri.parse(url));
		} else {
			intent.setDataAndType(Uri.parse(url), mimeType);
		}
		return intent;
	}

	@SuppressWarnings("deprecation")
	public static ProgressDialog showLoadingDialog(Activity activity) {
		return ProgressDialog.show(activity, null, "Loading...", true, false);
	}

	/**
	 * May be called off the UI thread: the web view is set up on the UI thread, and restores the
	 * saved state, or loads the url when there is none.
	 */
	public static void setupWebView(final AbstractBrowserActivity activity, final WebView webView,
			final WebSettings settings, final String url, final Bundle savedState, final boolean allowZoom) {
		activity.runOnUiThread(new Runnable() {
			@SuppressLint("SetJavaScriptEnabled")
			@Override
			public void run() {
				settings.setJavaScriptEnabled(true);
				settings.setSupportZoom(allowZoom);
				settings.setBuiltInZoomControls(allowZoom);
				webView.setWebViewClient(activity.getWebViewClient());
				if (savedState == null || webView.restoreState(savedState) == null)
					webView.loadUrl(url);
			}
		});
	}
}
