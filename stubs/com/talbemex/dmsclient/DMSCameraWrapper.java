/*
 * Stand-in for the scanner SDK (not served; a camera device and a detection engine): the camera
 * device; it logs what it is asked to do.
 */
package com.talbemex.dmsclient;

import android.util.Log;

public class DMSCameraWrapper {

    private static final DMSCameraWrapper instance = new DMSCameraWrapper();

    public static DMSCameraWrapper get() {
        return instance;
    }

    public void turnOnTorch() {
        Log.i("DMS", "torch on");
    }

    public void KillToggleFocusTask() {
        Log.i("DMS", "focus task stopped");
    }

    public void StartToggleFocusTask() {
        Log.i("DMS", "focus task started");
    }
}
