package com.dorromex.android.browser;

/**
 * Told by {@link DorromexWebViewClient} when a page starts and stops loading, and when it fails.
 */
public interface LoadingProgressListener {

	public void loadingStarted();

	public void loadingFinished();

	public void error(String msg);
}
