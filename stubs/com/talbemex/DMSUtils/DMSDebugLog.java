/*
 * Stand-in for the scanner SDK (not served; a camera device and a detection engine): its debug log,
 * written to the Android log under the app's name.
 */
package com.talbemex.DMSUtils;

import android.content.Context;
import android.util.Log;

public class DMSDebugLog {

    public static Context _appContext;

    public static String _appName = "DMS";

    public static void Write(String msg) {
        Log.d(_appName, msg);
    }

    public static void Write(String msg, Exception e) {
        Log.e(_appName, msg, e);
    }
}
