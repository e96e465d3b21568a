/*
 * Hosts a web page in the browser screen that AbstractBrowserActivity provides. The startBrowser
 * helpers configure it by putting the URL in the intent data and the scan, header-hiding and
 * left-icon options in extras. The custom WebViewClient reports commands, page views, load times
 * and failures to analytics, and the JavaScript interface lets page script open an Instagram
 * gallery. Unless it is hidden, a TitleBarView header offers a close button that finishes with
 * RESULT_OK and a star that toggles the current page as a favorite in Prefs. loadingComplete
 * refreshes that star after each load.
 */
package com.dorromex.android.womansday;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.dorromex.android.browser.AbstractBrowserActivity;
import com.dorromex.android.browser.DorromexWebViewClient;
import com.dorromex.android.womansday.fragments.ImageFragment;
import com.dorromex.android.womansday.utils.ICallback;
import com.dorromex.android.womansday.utils.Prefs;
import com.dorromex.android.womansday.utils.TrackingUtils;
import com.dorromex.android.womansday.views.TitleBarView;

import java.util.HashMap;
import java.util.Map;

public class BrowserActivity extends AbstractBrowserActivity {

	public static final String TAG = BrowserActivity.class.getSimpleName();

	private static final String FROM_SCAN_EXTRA = "fromScan";

	private static final String HIDE_HEADER_EXTRA = "hideHeader";
	
	private static final String LEFT_IMAGE_RES_ID = "left_image_id";
	
	private TitleBarView titleBarView;

	/*
	 * Start a browser activity. Use this instead of launching the activity
	 * class directly
	 * 
	 * @param context
	 * 
	 * @param url
	 * 
	 * @param fromScan
	 * @param hideHeader
	 */
	public static final void startBrowser(Context ctx, String url, boolean fromScan, boolean hideHeader, int leftImageResId) {
		// The URL travels as the intent data and getInitialUrl reads it back; the options travel
		// as extras that onCreate reads.
		Intent intent = new Intent(ctx, BrowserActivity.class);
		intent.setData(Uri.parse(url));
		intent.putExtra(FROM_SCAN_EXTRA, fromScan);
		intent.putExtra(HIDE_HEADER_EXTRA, hideHeader);
		intent.putExtra(LEFT_IMAGE_RES_ID, leftImageResId);
		ctx.startActivity(intent);
	}

	/*
	 * Start a browser activity. Use this instead of launching the activity
	 * class directly
	 */
	public static final void startBrowserForResult(Activity ctx, String url, boolean fromScan, boolean hideHeader, int requestCode, int leftImageResId) {
		Intent intent = new Intent(ctx, BrowserActivity.class);
		intent.setData(Uri.parse(url));
		intent.putExtra(FROM_SCAN_EXTRA, fromScan);
		intent.putExtra(HIDE_HEADER_EXTRA, hideHeader);
		intent.putExtra(LEFT_IMAGE_RES_ID, leftImageResId);
		// The requestCode comes back in the caller's onActivityResult, and the close button sets
		// RESULT_OK before finishing.
		ctx.startActivityForResult(intent, requestCode);
	}

	public static final void startBrowser(Context ctx, String url, int leftImageResId) {
		startBrowser(ctx, url, false, false, leftImageResId);
	}

	private boolean fromScan;

	private boolean hideHeader;
	
	private int leftImageResId;

	@Override
	protected WebViewClient getWebViewClient() {
		return new DorromexWebViewClient(this) {
			
			// Start time in milliseconds per URL, filled by onPageStarted and read on finish or
			// error. A URL's timing is reported only if its start was seen, and a restart of the
			// same URL overwrites the earlier time.
			private Map<String, Long> startTime = new HashMap<String, Long>();

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Tracks a Command event only when the base client took over the URL, that is when
				// it returned true.
				boolean result = super.shouldOverrideUrlLoading(view, url);
				if (result) {
					TrackingUtils.trackEvent(BrowserActivity.this, "Browser", "Browser", "Command", url, 0);
				}
				return result;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				startTime.put(url, System.currentTimeMillis());
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				
				// Load time is end minus start: a start at 1000 ms and a finish at 1750 ms sends
				// 750 ms under LoadTime. The PageView event follows whether or not a timing was
				// sent.
				final long endT = System.currentTimeMillis();
				if (startTime.containsKey(url)) {
					final long startT = startTime.get(url);
					TrackingUtils.trackTiming(BrowserActivity.this, "Browser", 
							"Browser", endT - startT, "LoadTime", url);
				}
				
				TrackingUtils.trackEvent(BrowserActivity.this, "Browser", "Browser", "PageView", url, 0);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Uses the same timing scheme as onPageFinished but labels it FailTime, and the
				// failure event carries the WebView error code as its value.
				final long endT = System.currentTimeMillis();
				if (startTime.containsKey(failingUrl)) {
					final long startT = startTime.get(failingUrl);
					TrackingUtils.trackTiming(BrowserActivity.this, "Browser", 
							"Browser", endT - startT, "FailTime", failingUrl);
				}
				TrackingUtils.trackEvent(BrowserActivity.this, "Browser", "Browser", "PageView Failed", failingUrl,
						errorCode);
			}
			
			
		};
	}
	
	@Override
	protected Object getJavaScriptInterface() {
		return new JavaScriptBridge(this) {
			// Callable from page script; opens the Instagram gallery for the given user id and
			// tag.
			@JavascriptInterface
			public void showinstagram(String userId, String tag) {
				Intent i = new Intent(BrowserActivity.this, InstagramGalleryActivity.class);
				i.putExtra(ImageFragment.INSTAGRAM_USER_ID, userId);
				i.putExtra(ImageFragment.INSTAGRAM_TAG, tag);
				startActivity(i);
			}
		};
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The extras are read before super.onCreate so that hideHeader and leftImageResId are
		// already set if the base class's setup calls the overridden getters. A missing icon extra
		// falls back to the home drawable.
		Intent i = getIntent();
		if (i != null) {
			fromScan = i.getBooleanExtra(FROM_SCAN_EXTRA, false);
			hideHeader = i.getBooleanExtra(HIDE_HEADER_EXTRA, false);
			leftImageResId = i.getIntExtra(LEFT_IMAGE_RES_ID, R.drawable.home);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so analytics sees the span during which this screen
		// is visible.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public void error(String msg) {
		Log.e(TAG, msg);
	}

	@Override
	public Drawable getBackDrawableIcon() {
		return getResources().getDrawable(R.drawable.ic_browser_back);
	}

	@Override
	public View getFooterView() {
		return null;
	}

	@Override
	public Drawable getFwdDrawableIcon() {
		return getResources().getDrawable(R.drawable.ic_browser_forward);
	}

	@Override
	public View getHeaderView() {
		// When hideHeader is true no header is built and titleBarView keeps its previous value,
		// which is null on the first call; that leaves loadingComplete and the star inactive. The
		// first callback closes the screen with RESULT_OK, and the second toggles the favorite for
		// the page's current title and URL.
		TitleBarView header = hideHeader ? null : new TitleBarView(this, new ICallback() {

			@Override
			public void call(Object result) {
				setResult(RESULT_OK);
				finish();
			}
		}, new ICallback() {

			@Override
			public void call(Object result) {
				toggleFavorite(wv.getTitle(), getCurrentUrl());
			}
		});
		if (header != null) {
			titleBarView = header;
		}
		if (titleBarView != null) {
			titleBarView.setLeftImage(leftImageResId);
		}
		
		return header;
	}

	@Override
	public String getInitialUrl() {
		return getIntent().getDataString();
	}

	@Override
	public Drawable getReloadDrawableIcon() {
		return getResources().getDrawable(R.drawable.ic_browser_refresh);
	}

	@Override
	public Drawable getStopDrawableIcon() {
		return null;
	}

	@Override
	public void loadingComplete() {
		// No title bar when the header is hidden
		if (titleBarView == null) {
			return;
		}
		// Sets the star to pressed or plain from the stored favorite state of the page just
		// loaded.
		boolean isFavorite = Prefs.isFavorite(BrowserActivity.this, getCurrentUrl());
		titleBarView.setRightImage(isFavorite ? R.drawable.starpressed : R.drawable.star);
		titleBarView.showRightImage();
	}

	@Override
	public boolean shouldAllowZoom() {
		return false;
	}

	// Called when the user taps the favorite toggle button
	private void toggleFavorite(String title, String url) {
		// Prefs.toggleFavorite returns the new state, so true means the page was just saved, and
		// the star and the Save or Remove action follow it. This is reached only from the header's
		// star callback, so titleBarView is set here.
		boolean isFavorite = Prefs.toggleFavorite(this, url, title);
		titleBarView.setRightImage(isFavorite ? R.drawable.starpressed : R.drawable.star);
		final Map<String, String> customDimensions = new HashMap<String, String>();
		// Custom dimension 5 carries the page title with the event.
		customDimensions.put(Fields.customDimension(5), title);
		TrackingUtils.trackEvent(this, "Browser", "Favorite", isFavorite ? "Save" : "Remove", url, 0, customDimensions);
	}

}
