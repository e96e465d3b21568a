/*
 * Stand-in for the scanner SDK (not served; a camera device and a detection engine). There is no
 * camera here: a run hands it what was detected (detect) and the statuses the engine would report
 * (report), and it tells the session's listener while the image source runs.
 */
package com.talbemex.dms;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talbemex.dmsclient.DMSImageSource;

public class DMSManager {

    static final String TAG = "DMS";

    private static DMSManager instance;

    private int status = DMSStatus.DMS_STATUS_OK;
    private JsonObject readersConfig;
    private DMSIBase.DMS_PROFILES imageProfile = DMSIBase.DMS_PROFILES.IDLE;
    private boolean newDetectionsOnly;
    private DMSIListener listener;
    private DMSImageSource imageSource;
    private boolean imageSourceRunning;
    private String lastPayloadId;

    public static synchronized DMSManager getInstance() {
        if (instance == null) {
            instance = new DMSManager();
        }
        return instance;
    }

    /** False, with an error status, when the config is not a JSON object. */
    public boolean loadReadersConfigFromJSONString(String json) {
        try {
            readersConfig = JsonParser.parseString(json).getAsJsonObject();
            status = DMSStatus.DMS_STATUS_OK;
        } catch (RuntimeException e) {
            readersConfig = null;
            status = DMSStatus.DMS_ERROR_INVALID_CONFIG;
        }
        return readersConfig != null;
    }

    public int getCurrentDMSStatus() {
        return status;
    }

    public void setImageProfile(DMSIBase.DMS_PROFILES profile) {
        imageProfile = profile;
    }

    public void reportNewDetectionsOnly(boolean newOnly) {
        newDetectionsOnly = newOnly;
    }

    public boolean openSession(Context context, DMSIListener listener, DMSImageSource imageSource, Object audioSource) {
        this.listener = listener;
        this.imageSource = imageSource;
        lastPayloadId = null;
        Log.i(TAG, "session opened, image profile " + imageProfile);
        return true;
    }

    public void startImageSource() {
        imageSourceRunning = imageSource != null;
        Log.i(TAG, "image source " + (imageSourceRunning ? "started" : "not started: no session"));
    }

    public void stopImageSource() {
        imageSourceRunning = false;
        Log.i(TAG, "image source stopped");
    }

    public void stopAudioSource() {
        Log.i(TAG, "audio source stopped");
    }

    public void closeSession() {
        listener = null;
        imageSource = null;
        Log.i(TAG, "session closed");
    }

    /** Hands a detected payload to the listener's callback for its kind while the image source runs. */
    public void detect(String payloadId) {
        if (!imageSourceRunning || listener == null
                || (newDetectionsOnly && payloadId.equals(lastPayloadId))) {
            return;
        }
        lastPayloadId = payloadId;
        DMSPayload payload = new DMSPayload(payloadId);
        DMSMessage message = new DMSMessage(payload);
        String kind = payload.getKind();
        if (payload.isQRCode()) {
            listener.onImageQRCodeDetected(message);
        } else if (DMSPayload.BARCODE.equals(kind)) {
            listener.onImageBarcodeDetected(message);
        } else if (DMSPayload.AUDIO_WATERMARK.equals(kind)) {
            listener.onAudioWatermarkDetected(message);
        } else {
            listener.onImageWatermarkDetected(message);
        }
    }

    /** Tells the listener a status, a warning or an error, by the code's range. */
    public void report(int code) {
        if (listener == null) {
            return;
        }
        if (code >= 200) {
            listener.onError(code);
        } else if (code >= 100) {
            listener.onWarning(code);
        } else {
            listener.onStatus(code);
        }
    }
}
