package com.dorromex.android.browser;

import android.webkit.DownloadListener;
import android.webkit.WebView;

/**
 * Hands what the web view can't show to another app: videos to the activity's player, anything
 * else to the system viewer for its type.
 */
public class NonHttpHandler implements DownloadListener {

	private AbstractBrowserActivity activity;

	public NonHttpHandler(WebView wv, AbstractBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimetype, long contentLength) {
		if (mimetype != null && mimetype.startsWith("video/")) {
			activity.playVideo(url);
		} else {
			activity.startActivity(WebTools.getDefaultIntent(url, mimetype));
		}
	}
}
