/*
 * Robolectric tests that drive BrowserActivity the way a caller would. startBrowser or
 * startBrowserForResult records an intent on a plain caller activity, and openStarted builds the
 * browser from that intent and waits until its web view has a chrome client. Each test then plays
 * the web view's part by invoking the client callbacks, the download listener or the script bridge
 * directly. It then checks the resulting views, the started intents, the saved favorites and the
 * tracking hits read from the GAV3 log tag.
 */
package com.dorromex.android.womansday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dorromex.android.browser.AbstractBrowserActivity;
import com.dorromex.android.womansday.utils.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    /**
     * An http url, which the browser loads into its web view instead of handing it to another app.
     */
    static final String URL = "http://localhost/story.html";

    /**
     * A plain activity that only records the intents the browser helpers start from it.
     */
    private Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
    private ActivityController<BrowserActivity> controller;
    private BrowserActivity browser;
    private WebView wv;

    /** Starts the browser with the intent the caller sent, and waits until its page is set up. */
    private void openStarted() throws InterruptedException {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        controller = Robolectric.buildActivity(BrowserActivity.class, intent).setup();
        browser = controller.get();
        wv = browser.findViewById(AbstractBrowserActivity.WEB_VIEW_ID);
        // The web view is set up on the UI thread, so the main looper is idled and polled up to
        // 200 times (about two seconds) until a chrome client is set or the browser is closing.
        for (int i = 0; i < 200 && shadowOf(wv).getWebChromeClient() == null && !browser.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private void open(String url) throws InterruptedException {
        BrowserActivity.startBrowser(caller, url, R.drawable.home);
        openStarted();
    }

    /**
     * All hits logged under the GAV3 tag, one per line, so tests can check for parameters by
     * substring.
     */
    static String hits() {
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAV3")) {
            all.append(item.msg).append('\n');
        }
        return all.toString();
    }

    /**
     * The resource id the image's drawable was created from, which tells the star drawables apart.
     */
    private static int drawableOf(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensPageFullScreenWithTitleBarAndLoadingDialogThenStar() throws Exception {
        open(URL);
        // Tests the fullscreen bit alone, since other window flags may be set too.
        assertTrue((browser.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(R.drawable.home, drawableOf(browser.findViewById(R.id.left_img)));
        assertEquals(URL, shadowOf(wv).getLastLoadedUrl());
        assertTrue(wv.getSettings().getJavaScriptEnabled());
        WebViewClient client = shadowOf(wv).getWebViewClient();
        // The client is an inner class of BrowserActivity, so it is recognised by its enclosing
        // class.
        assertEquals(BrowserActivity.class, client.getClass().getEnclosingClass());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        // The star stays hidden while the first page is loading.
        assertEquals(View.GONE, browser.findViewById(R.id.right_img).getVisibility());

        // The test ends the load itself by calling the client; that dismisses the loading dialog
        // and reveals the star.
        client.onPageFinished(wv, URL);
        assertFalse(loading.isShowing());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.right_img).getVisibility());
        assertEquals(R.drawable.star, drawableOf(browser.findViewById(R.id.right_img)));
    }

    @Test
    public void startForResultWithHiddenHeaderHasNoTitleBar() throws Exception {
        BrowserActivity.startBrowserForResult(caller, URL, true, true, 9, R.drawable.home);
        // The request code given to startBrowserForResult is the one the caller's result will
        // carry.
        assertEquals(9, shadowOf(caller).peekNextStartedActivityForResult().requestCode);
        openStarted();
        // With the header hidden, no title bar is inflated, so its left image cannot be found.
        assertNull(browser.findViewById(R.id.left_img));
        assertEquals(URL, shadowOf(wv).getLastLoadedUrl());
        shadowOf(wv).getWebViewClient().onPageFinished(wv, URL);
        // A finished load does not close a browser that was started for a result.
        assertFalse(browser.isFinishing());
    }

    @Test
    public void starSavesAndRemovesPageWithEvents() throws Exception {
        open(URL);
        shadowOf(wv).getWebViewClient().onPageFinished(wv, URL);
        View star = browser.findViewById(R.id.right_img);

        // The first tap saves the url as a favorite and shows the pressed star; the second tap
        // removes it again.
        star.performClick();
        assertTrue(Prefs.isFavorite(browser, URL));
        assertEquals(URL, Prefs.getEntries(browser).get(0).getKey());
        assertEquals(R.drawable.starpressed, drawableOf(star));
        // The hit log is passed as the failure message to show what was sent; cd5 carries the page
        // title.
        assertTrue(hits(), hits().contains("&ea=Save") && hits().contains("&cd5=" + wv.getTitle()));

        star.performClick();
        assertFalse(Prefs.isFavorite(browser, URL));
        assertEquals(R.drawable.star, drawableOf(star));
        assertTrue(hits().contains("&ea=Remove"));
    }

    @Test
    public void leftImageClosesWithResultOk() throws Exception {
        open(URL);
        browser.findViewById(R.id.left_img).performClick();
        assertTrue(browser.isFinishing());
        // Closing from the title bar reports RESULT_OK to the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
    }

    @Test
    public void menuFollowsHistoryAndLoadingAndActsOnWebView() throws Exception {
        open(URL);
        WebViewClient client = shadowOf(wv).getWebViewClient();
        client.onPageFinished(wv, URL);
        Menu menu = new RoboMenu(browser);
        browser.onCreateOptionsMenu(menu);
        // Menu items are addressed by position: 0 goes back and 1 goes forward, 2 is shown only
        // while a load runs, and 3 reloads and is shown only when idle.
        assertFalse(menu.getItem(0).isEnabled());
        assertFalse(menu.getItem(1).isEnabled());
        assertFalse(menu.getItem(2).isVisible());
        assertTrue(menu.getItem(3).isVisible());

        // Reloading starts a load, so the menu swaps item 3 for item 2 at once, without waiting
        // for a page callback.
        browser.onOptionsItemSelected(menu.getItem(3));
        assertEquals(1, shadowOf(wv).getReloadInvocations());
        assertTrue(menu.getItem(2).isVisible());
        assertFalse(menu.getItem(3).isVisible());
        browser.onOptionsItemSelected(menu.getItem(2));

        // Two history entries make going back possible, and the next onPageFinished refreshes the
        // menu from that history.
        shadowOf(wv).pushEntryToHistory(URL);
        shadowOf(wv).pushEntryToHistory(URL + "#next");
        client.onPageFinished(wv, URL + "#next");
        assertTrue(menu.getItem(0).isEnabled());
        browser.onOptionsItemSelected(menu.getItem(0));
        assertEquals(1, shadowOf(wv).getGoBackInvocations());
        // After going back, the finished load enables forward.
        client.onPageFinished(wv, URL);
        assertTrue(menu.getItem(1).isEnabled());
        browser.onOptionsItemSelected(menu.getItem(1));
        assertEquals(1, shadowOf(wv).getGoForwardInvocations());
    }

    @Test
    public void specialLinksOpenSystemAppAndAreNotLoaded() throws Exception {
        open(URL);
        WebViewClient client = shadowOf(wv).getWebViewClient();
        // Each special scheme must be taken away from the web view. The client returns true, a
        // VIEW intent for the same link is started, and the link is tracked as a Command event.
        for (String link : new String[] { "market://details?id=x", "mailto:a@b.c", "tel:123", "sms:123" }) {
            assertTrue(client.shouldOverrideUrlLoading(wv, link));
            Intent view = shadowOf(browser).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(link, view.getDataString());
            assertTrue(hits().contains("&ea=Command") && hits().contains("&el=" + link));
        }
        // None of those links reached loadUrl, so the last loaded url is still the first page.
        assertEquals(URL, shadowOf(wv).getLastLoadedUrl());
        // An ordinary http link is left to the web view.
        assertFalse(client.shouldOverrideUrlLoading(wv, "http://localhost/other.html"));
    }

    /** Notes whether the page's end reached the title bar off the UI thread. */
    public static class ThreadCheckingBrowser extends BrowserActivity {
        /**
         * Set if loadingComplete ever runs off the main looper; |= keeps one such call from being
         * cleared by later calls.
         */
        boolean completedOffUiThread;

        @Override
        public void loadingComplete() {
            completedOffUiThread |= Looper.myLooper() != Looper.getMainLooper();
            super.loadingComplete();
        }
    }

    @Test
    public void browserOpenedOnSpecialLinkHandsItOffAndCloses() throws Exception {
        // The start url itself is a special link, so the browser hands it to the system instead of
        // loading it.
        BrowserActivity.startBrowser(caller, "tel:555", R.drawable.home);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        browser = Robolectric.buildActivity(ThreadCheckingBrowser.class, intent).setup().get();
        Intent view = null;
        // The hand-off is not finished when setup returns, so the started intent is polled for up
        // to about two seconds.
        for (int i = 0; i < 200 && view == null; i++) {
            Thread.sleep(10);
            view = shadowOf(browser).getNextStartedActivity();
        }
        assertEquals("tel:555", view.getDataString());
        // After the wait, window focus returns to the browser, and that is when it closes.
        Thread.sleep(1500);
        browser.onWindowFocusChanged(true);
        assertTrue(browser.isFinishing());
        // Idling the main looper runs the work posted to it, which reveals the star;
        // loadingComplete must have run only on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, browser.findViewById(R.id.right_img).getVisibility());
        assertFalse(((ThreadCheckingBrowser) browser).completedOffUiThread);
    }

    @Test
    public void pageBridgeClosesAndOpensGallery() throws Exception {
        open(URL);
        // The object registered on the web view under the name NellyCmd, called by reflection the
        // way page script would call it.
        Object bridge = shadowOf(wv).getJavascriptInterface("NellyCmd");
        Method gallery = bridge.getClass().getMethod("showinstagram", String.class, String.class);
        // The bridge's class may not be public, so access checks are turned off before invoking
        // it.
        gallery.setAccessible(true);
        gallery.invoke(bridge, "42", "food");
        Intent started = shadowOf(browser).getNextStartedActivity();
        assertEquals(InstagramGalleryActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("42", started.getStringExtra("INSTAGRAM_USER_ID"));
        assertEquals("food", started.getStringExtra("INSTAGRAM_TAG"));

        // jsEvaluate loads a javascript: url that calls dorromex.evaluate with the JSON both as an
        // escaped string and as a literal object.
        browser.jsEvaluate("{\"q\":\"news\"}");
        assertEquals("javascript:dorromex.evaluate(\"{\\\"q\\\":\\\"news\\\"}\", {\"q\":\"news\"})", shadowOf(wv).getLastLoadedUrl());

        // The bridge's close finishes the browser.
        bridge.getClass().getMethod("close").invoke(bridge);
        assertTrue(browser.isFinishing());
    }

    @Test
    public void newIntentLoadsItsUrlAndBackWalksHistoryThenCloses() throws Exception {
        open(URL);
        // A new intent sent to the running browser loads its url in the same web view.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(URL + "?page=2")));
        assertEquals(URL + "?page=2", shadowOf(wv).getLastLoadedUrl());
        shadowOf(wv).pushEntryToHistory(URL);
        shadowOf(wv).pushEntryToHistory(URL + "?page=2");

        // Back walks the web history while there is any; once none is left, back closes the
        // browser.
        browser.onBackPressed();
        assertEquals(1, shadowOf(wv).getGoBackInvocations());
        assertFalse(browser.isFinishing());
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void pageLoadsAndFailuresAreTracked() throws Exception {
        open(URL);
        WebViewClient client = shadowOf(wv).getWebViewClient();
        // A start followed by a finish is tracked as a LoadTime timing and a PageView event.
        client.onPageStarted(wv, URL, null);
        client.onPageFinished(wv, URL);
        assertTrue(hits(), hits().contains("&utv=LoadTime") && hits().contains("&ea=PageView"));

        String failing = "http://localhost/missing.html";
        client.onPageStarted(wv, failing, null);
        // A failed load is tracked as a FailTime timing and a failure event whose value is the
        // error code. Its description is logged under the browser's tag.
        client.onReceivedError(wv, WebViewClient.ERROR_HOST_LOOKUP, "host not found", failing);
        assertTrue(hits(), hits().contains("&utv=FailTime") && hits().contains("&ea=PageView Failed")
                && hits().contains("&ev=" + WebViewClient.ERROR_HOST_LOOKUP));
        assertEquals("host not found", ShadowLog.getLogsForTag(BrowserActivity.TAG).get(0).msg);
    }

    @Test
    public void fileInputGetsTheChosenFileOrNone() throws Exception {
        open(URL);
        WebChromeClient chrome = shadowOf(wv).getWebChromeClient();
        // A one-slot array, so the lambda can store what the page's input receives.
        final Uri[][] chosen = new Uri[1][];
        ValueCallback<Uri[]> input = value -> chosen[0] = value;

        assertTrue(chrome.onShowFileChooser(wv, input, null));
        Intent chooser = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The browser is paused and resumed around the result, as when the chooser covers it; the
        // result then reaches the pending input as a one-element array.
        controller.pause();
        shadowOf(browser).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/1")));
        controller.resume();
        assertEquals(Uri.parse("content://media/1"), chosen[0][0]);

        // Set non-null first, so the null check below proves the cancel really answered the input.
        chosen[0] = new Uri[0];
        chrome.onShowFileChooser(wv, input, null);
        chooser = shadowOf(browser).getNextStartedActivity();
        controller.pause();
        // A cancel with no data reaches the input as null.
        shadowOf(browser).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        controller.resume();
        assertNull(chosen[0]);
    }

    @Test
    public void fullScreenVideoShowsOverPageUntilBack() throws Exception {
        open(URL);
        WebChromeClient chrome = shadowOf(wv).getWebChromeClient();
        View video = new View(browser);
        final boolean[] hidden = { false };
        // The callback records that the client told the page its video was hidden.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertNotNull(video.getParent());

        // Back closes the video first, detaching it and calling its callback, without finishing
        // the browser.
        browser.onBackPressed();
        assertNull(video.getParent());
        assertTrue(hidden[0]);
        assertFalse(browser.isFinishing());
    }

    @Test
    public void downloadsPlayVideosOrOpenTheSystemViewer() throws Exception {
        open(URL);
        // A video type goes to the activity's player, whose intent keeps both the url and the
        // type.
        shadowOf(wv).getDownloadListener().onDownloadStart("http://localhost/clip.mp4", "", "", "video/mp4", 10);
        Intent play = shadowOf(browser).getNextStartedActivity();
        assertEquals("http://localhost/clip.mp4", play.getDataString());
        assertEquals("video/mp4", play.getType());

        // Any other type opens a typed VIEW intent for the system viewer.
        shadowOf(wv).getDownloadListener().onDownloadStart("http://localhost/a.pdf", "", "", "application/pdf", 10);
        Intent view = shadowOf(browser).getNextStartedActivity();
        assertEquals("application/pdf", view.getType());
        assertEquals(Intent.ACTION_VIEW, view.getAction());
    }
}
