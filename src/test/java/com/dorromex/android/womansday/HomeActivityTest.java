/*
 * Robolectric tests that start HomeActivity from the app's launch intent and check the home page
 * in its WebView, the info button, how page links reach BrowserActivity, the JavaScript bridge the
 * page calls, and the analytics hits the screen sends. Before each test, launch() builds a fresh
 * activity and looks up its WebView, so no test sees another's clicks or started intents. The
 * tracking test reads the hits logged so far through BrowserActivityTest.hits() and checks them by
 * the field names that the MapBuilder stub writes.
 */
package com.dorromex.android.womansday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorromex.android.womansday.talbemex.TalbemexActivity;
import com.dorromex.android.womansday.utils.TrackingUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Both fields are set in launch() before every test.
     */
    private HomeActivity home;
    private WebView webView;

    @Before
    public void launch() {
        // The launch intent comes from the manifest's launcher entry, so the cast on the next line
        // fails if that entry stops being HomeActivity; setup() then runs create, start and
        // resume.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        home = (HomeActivity) Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        webView = home.findViewById(R.id.webview);
    }

    @Test
    public void startLoadsHomePageWithProgressUntilFinished() {
        assertEquals("file:///android_asset/home.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(View.GONE, home.findViewById(R.id.left_img).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.right_img).getVisibility());
        // The progress bar shows from the start and stays up until the WebViewClient hears that
        // the page has finished.
        assertEquals(View.VISIBLE, home.findViewById(R.id.progress_bar).getVisibility());

        // Robolectric loads no pages, so calling the registered client's onPageFinished here
        // stands in for the load completing.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/home.html");
        assertEquals(View.INVISIBLE, home.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void infoImageOpensInfoPageInBrowser() {
        home.findViewById(R.id.right_img).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("file:///android_asset/info.html", started.getDataString());
        // Because the default is 0, a missing extra fails this check instead of passing.
        assertEquals(R.drawable.home, started.getIntExtra("left_image_id", 0));
    }

    @Test
    public void linksOpenInBrowserOnlyOnceHomePageHasLoaded() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Before the home page has finished, the client returns false, which lets the WebView load
        // the link itself, and no activity is started.
        assertFalse(client.shouldOverrideUrlLoading(webView, "file:///android_asset/info.html"));
        // getNextStartedActivity takes intents off a queue, so null here means nothing was
        // started.
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        client.onPageFinished(webView, "file:///android_asset/home.html");
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://example.com/story"));
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://example.com/story", started.getDataString());
    }

    @Test
    public void pageBridgeOpensScannerAndFavorites() throws Exception {
        // The bridge is looked up by the name it was registered under, and its methods are called
        // by reflection, so the test does not depend on the bridge's class.
        Object bridge = shadowOf(webView).getJavascriptInterface("NellyCmd");
        bridge.getClass().getMethod("launchTalbemex").invoke(bridge);
        assertEquals(TalbemexActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Each getNextStartedActivity call takes the oldest pending intent, so these checks must
        // follow the order of the calls.
        bridge.getClass().getMethod("launchFavorites").invoke(bridge);
        assertEquals(FavoritesActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void screensAndTrackingReachTheTracker() {
        // The screen view sent at activity start carries the activity's class name in the &cd
        // field.
        String screen = "&cd=" + HomeActivity.class.getName();
        // The whole hit log is the failure message, so a failed run shows what was actually sent.
        assertTrue(BrowserActivityTest.hits(), BrowserActivityTest.hits().contains(screen));
        home.trackPageView("Home");
        assertTrue(BrowserActivityTest.hits().contains("&t=appview") && BrowserActivityTest.hits().contains("&cd=Home"));
        home.trackEvent("Home", "Menu", "Open", "Scanner", 3);
        String hits = BrowserActivityTest.hits();
        assertTrue(hits, hits.contains("&ec=Menu") && hits.contains("&ea=Open") && hits.contains("&el=Scanner")
                && hits.contains("&ev=3"));

        TrackingUtils.trackTiming(home, "Gallery", "Pictures", 250, "Fetch", "page 1");
        TrackingUtils.trackEvent(home, "Gallery", "Pictures", "Tap", "p1", 0, Collections.singletonMap("&cd5", "Food"));
        hits = BrowserActivityTest.hits();
        assertTrue(hits, hits.contains("&utt=250") && hits.contains("&utv=Fetch") && hits.contains("&utl=page 1")
                && hits.contains("&cd5=Food") && hits.contains("&cd=Gallery"));

        // Counts the hits logged so far; the test expects building FavoritesActivity, whose
        // setup() includes start, and then stopping it to add exactly two more.
        int before = hits.split("\n").length;
        Robolectric.buildActivity(FavoritesActivity.class).setup().stop();
        assertEquals(before + 2, BrowserActivityTest.hits().split("\n").length);
    }
}
