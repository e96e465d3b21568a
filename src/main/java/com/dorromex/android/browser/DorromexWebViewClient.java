package com.dorromex.android.browser;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DorromexWebViewClient extends WebViewClient {

	private LoadingProgressListener listener = null;
	
	public DorromexWebViewClient (LoadingProgressListener lpl) {
		listener = lpl;
	}
	
	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
		view.resumeTimers();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		view.resumeTimers();
		super.onPageFinished(view, url);
		if (listener != null)
			listener.loadingFinished();

	}
	
	@Override
	public void onReceivedError (WebView view, int errorCode, String description, String failingUrl) {
		if (listener != null) {
			listener.error(description);
			listener.loadingFinished();
		}
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		
		boolean result = true;
		if (handleSpecialUrls (url, view.getContext())) {
			
		}
		else {
			if (!url.equals("about:blank") && listener != null) {
				listener.loadingStarted();
			}
			result = false;
		}
		return result;
	}
	
	public static boolean handleSpecialUrls (String url, Context context) {
		boolean result = true;

		if (url.startsWith ("market:") || url.startsWith ("mailto:") ||
				url.startsWith ("tel:") || url.startsWith ("sms:")) {
			context.startActivity(WebTools.getDefaultIntent (url, null));
		} else
			result = false;
		
		return result;
	}

}
