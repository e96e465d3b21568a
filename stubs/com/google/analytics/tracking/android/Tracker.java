/*
 * Stand-in for Google Analytics v3 (not served): a tracker that keeps its fields and logs each hit
 * it is sent instead of reporting it.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    static final String TAG = "GAV3";

    private final Map<String, String> fields = new HashMap<String, String>();

    /** Keeps the field for every later hit. */
    public void set(String key, String value) {
        fields.put(key, value);
    }

    /** Records the hit, with the kept fields, in the log. */
    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(fields);
        hit.putAll(params);
        Log.i(TAG, "hit " + hit);
    }
}
