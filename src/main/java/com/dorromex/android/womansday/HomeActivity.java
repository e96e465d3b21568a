/*
 * Shows the home page in a WebView with a progress bar and an info button. After the first page
 * has finished loading, every link followed is handed to BrowserActivity. Page script reaches the
 * nested JavaScriptBridge under the name NellyCmd to open the Talbemex or Favorites screens.
 */
package com.dorromex.android.womansday;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dorromex.android.womansday.talbemex.TalbemexActivity;

public class HomeActivity extends TrackableActivity {

	private static final String JSNAME = "NellyCmd";

	protected WebView wv;

	private String homeUrl;
	
	/**
	 * False until the first onPageFinished; until then navigations, such as redirects of the home
	 * URL, stay in this WebView.
	 */
	private boolean mLoaded = false;

	public static class JavaScriptBridge {
		private Activity ac;

		public JavaScriptBridge(Activity ac) {
			this.ac = ac;
		}

		/**
		 * Only methods carrying this annotation are visible to page script through the bridge.
		 */
		@JavascriptInterface
		public void launchTalbemex() {
			Intent intent = new Intent(ac, TalbemexActivity.class);
			ac.startActivity(intent);
		}

		@JavascriptInterface
		public void launchFavorites() {
			Intent intent = new Intent(ac, FavoritesActivity.class);
			ac.startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.home);
		
		// The header's left icon is hidden, and the right one becomes an info button that opens
		// the info URL in BrowserActivity.
		findViewById(R.id.left_img).setVisibility(View.GONE);
		ImageView infoBtn = (ImageView)findViewById(R.id.right_img);
		infoBtn.setVisibility(View.VISIBLE);
		infoBtn.setImageResource(R.drawable.info);
		infoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BrowserActivity.startBrowser(HomeActivity.this, getResources().getString(R.string.info_url), R.drawable.home);
			}
		});
		
		wv = (WebView) findViewById(R.id.webview);
		WebSettings settings = wv.getSettings();
		settings.setJavaScriptEnabled(true);
		wv.setVerticalScrollBarEnabled(true);
		wv.setWebChromeClient(new WebChromeClient());
		wv.setWebViewClient(new CustomWebViewClient());
		// JavaScript has to be enabled for the page to call the bridge registered under JSNAME.
		wv.addJavascriptInterface(new JavaScriptBridge(this), JSNAME);

		homeUrl = getResources().getString(R.string.home_url);

		wv.loadUrl(homeUrl);
	}

	public class CustomWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean result = false;
			if (mLoaded) {
				// Returning true keeps this WebView on the home page while the link opens in a new
				// BrowserActivity.
				BrowserActivity.startBrowser(HomeActivity.this, url, R.drawable.home);
				result = true;
			}
			return result;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView webView, String url) {
			// Does not call super; it reveals the WebView, hides the progress bar and sets mLoaded
			// so later links leave this screen.
			wv.setVisibility(View.VISIBLE);
			findViewById(R.id.progress_bar).setVisibility(View.INVISIBLE);
			mLoaded = true;
		}

	}

}
