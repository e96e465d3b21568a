/*
 * Robolectric tests for the scanner activity, run against the SDK stubs. Those stubs hold no
 * camera: DMSManager takes detections through detect() and statuses through report(), and passes
 * them to the session listener only while a session is open and its image source runs. The tests
 * check the session lifecycle through the "DMS" log lines that DMSManager and DMSDebugLog write,
 * how the image profile preference maps to a profile, the dialogs shown when there is no camera or
 * the config is bad, and where each kind of detection leads. open() must run before detect() or
 * report(), since they act on the session that setup() opens.
 */
package com.dorromex.android.womansday.talbemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorromex.android.womansday.BrowserActivity;
import com.dorromex.android.womansday.R;
import com.talbemex.DMSUtils.DMSSensorMgr;
import com.talbemex.dms.DMSManager;
import com.talbemex.dms.DMSStatus;
import com.talbemex.dms.resolver.Resolver;
import com.talbemex.dms.resolver.StandardPayoff;
import com.talbemex.dmsclient.custom.HowItWorksActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TalbemexActivityTest {

    /**
     * The wildcard lets open() hold controllers for subclasses such as BadConfigScanner.
     */
    private ActivityController<? extends TalbemexActivity> controller;
    private TalbemexActivity scanner;

    private <T extends TalbemexActivity> void open(Class<T> cls) {
        // setup() runs create, start and resume; by the logged lines, the session and the image
        // source open during these steps.
        controller = Robolectric.buildActivity(cls).setup();
        scanner = controller.get();
    }

    /**
     * Matches whole messages under the "DMS" tag, the tag both the DMSManager stub and DMSDebugLog
     * write with.
     */
    private static boolean logged(String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DMS")) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no dialog has been shown. It reads the errorMsgParagraph view, so it
        // only works for dialogs built with that custom layout.
        return dialog == null ? null : ((TextView) shadowOf(dialog).getView().findViewById(R.id.errorMsgParagraph)).getText().toString();
    }

    private Intent detect(String payloadId) {
        // The stub ignores the payload unless the image source is running. Idling the looper runs
        // any work the scanner posted, and the result is null if no activity was started.
        DMSManager.getInstance().detect(payloadId);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(scanner).getNextStartedActivity();
    }

    @Test
    public void opensSessionAndControlsWorkThenCloseStopsAll() {
        // commit() writes synchronously, so the value is stored before onCreate reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("image_profile", "Medium").commit();
        open(TalbemexActivity.class);
        assertTrue((scanner.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(logged("session opened, image profile MEDIUM") && logged("image source started"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        scanner.findViewById(R.id.flash).performClick();
        assertTrue(logged("torch on"));
        scanner.findViewById(R.id.right_img).performClick();
        assertEquals(HowItWorksActivity.class.getName(), shadowOf(scanner).getNextStartedActivity().getComponent().getClassName());
        scanner.findViewById(R.id.left_img).performClick();
        // The left image finishes the scanner. isFinishing only marks that, so the controller can
        // still drive the lifecycle below.
        assertTrue(scanner.isFinishing());

        controller.pause().stop().destroy();
        // Teardown stops the payoff listener and the image source and closes the session, each
        // seen by its log line.
        assertTrue(logged("payoff listener stopped") && logged("image source stopped") && logged("session closed"));
    }

    @Test
    public void profileIsLowWhenUnsetAndIdleWhenUnknown() {
        open(TalbemexActivity.class);
        // With no stored profile, the session opens with LOW.
        assertTrue(logged("session opened, image profile LOW"));
        PreferenceManager.getDefaultSharedPreferences(scanner).edit().putString("image_profile", "Turbo").commit();
        // A second scanner is built. "Turbo" names no profile, and the test expects IDLE for it.
        open(TalbemexActivity.class);
        assertTrue(logged("session opened, image profile IDLE"));
    }

    @Implements(Camera.class)
    public static class NoCameraShadow {
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = NoCameraShadow.class)
    public void withoutCameraTheDialogsOkClosesTheScanner() {
        open(TalbemexActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No camera detected, aborting...", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The OK click may post its work, so the looper is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scanner.isFinishing());
    }

    /**
     * A scanner whose DMSReadersConfig string is text that is not a JSON object, so the stub's
     * loadReadersConfigFromJSONString returns false with DMS_ERROR_INVALID_CONFIG.
     */
    public static class BadConfigScanner extends TalbemexActivity {
        private Resources resources;

        @Override
        public Resources getResources() {
            // Built once and cached. It shares the real assets, metrics and configuration, so
            // every other lookup gives what the app would normally get.
            if (resources == null) {
                Resources real = super.getResources();
                resources = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return id == R.string.DMSReadersConfig ? "readers: all" : super.getString(id);
                    }
                };
            }
            return resources;
        }
    }

    @Test
    public void configThatFailsToLoadShowsTheErrorAndOpensNoSession() {
        open(BadConfigScanner.class);
        assertEquals(DMSStatus.getStatusDescription(DMSStatus.DMS_ERROR_INVALID_CONFIG), dialogMessage());
        assertFalse(logged("image source started"));
    }

    @Test
    public void qrCodeOpensItsUrlAfterVibratingOrShowsErrorWithoutText() {
        open(TalbemexActivity.class);
        Intent browser = detect("QRCode:http://localhost/offer");
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://localhost/offer", browser.getDataString());
        // Before opening the URL, the scanner starts the vibrator.
        assertTrue(shadowOf((Vibrator) scanner.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        // A QR code with no text starts nothing and shows the empty-payload error.
        assertNull(detect("QRCode:"));
        assertEquals("Empty DMS payload ID returned for that item.", dialogMessage());
    }

    @Test
    public void watermarksAndBarcodesOpenTheirPayoffs() {
        // The payoffs are registered before the scanner opens. 1002's payoff has null and empty
        // text, and the test expects the empty-description dialog and no action report for it.
        // 9999 is never registered, and the test expects it to start nothing.
        Resolver.registerPayoff("ImageWatermark:1001", new StandardPayoff("Spring", "Spring recipes", "http://localhost/recipes", "t-1001"));
        Resolver.registerPayoff("Barcode:4006381333931", new StandardPayoff("Pen offer", null, "http://localhost/pen", "t-pen"));
        Resolver.registerPayoff("ImageWatermark:1002", new StandardPayoff(null, "", "http://localhost/none", "t-none"));
        open(TalbemexActivity.class);

        assertEquals("http://localhost/recipes", detect("ImageWatermark:1001").getDataString());
        assertTrue(logged("action reported: t-1001") && logged("reading"));
        assertEquals("http://localhost/pen", detect("Barcode:4006381333931").getDataString());
        assertTrue(logged("action reported: t-pen"));

        assertNull(detect("ImageWatermark:1002"));
        assertEquals("Empty payoff description returned for that item.", dialogMessage());
        assertFalse(logged("action reported: t-none"));
        assertNull(detect("ImageWatermark:9999"));
    }

    @Test
    public void orientationRestartsFocusAndSdkReportsShowDialogs() {
        open(TalbemexActivity.class);
        // The stub has no sensor, so the test fires the change itself, and the scanner's listener
        // restarts the focus task.
        DMSSensorMgr._getInstance().orientationChanged();
        assertTrue(logged("focus task stopped") && logged("focus task started"));

        // report() routes by code range: 200 and above go to onError, 100 to 199 to onWarning,
        // lower codes to onStatus. The expected titles check that each constant reaches the dialog
        // of its own kind.
        int[] codes = { DMSStatus.DMS_STATUS_OK, DMSStatus.DMS_WARNING_LOW_LIGHT, DMSStatus.DMS_ERROR_INVALID_CONFIG };
        String[] titles = { "DMSIListener Status", "DMSIListener Warning", "DMSIListener Error" };
        for (int i = 0; i < codes.length; i++) {
            DMSManager.getInstance().report(codes[i]);
            assertEquals(titles[i], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
            assertEquals(DMSStatus.getStatusDescription(codes[i]), dialogMessage());
        }
    }
}
