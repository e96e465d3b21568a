/*
 * Stand-in for the scanner SDK (not served; a camera device and a detection engine): the
 * orientation sensor. There is no sensor here: a run fires the change (orientationChanged).
 */
package com.talbemex.DMSUtils;

import android.app.Activity;

public class DMSSensorMgr {

    private static DMSSensorMgr instance;

    private DMSOrientationChangedListener listener;

    public static synchronized DMSSensorMgr _getInstance() {
        if (instance == null) {
            instance = new DMSSensorMgr();
        }
        return instance;
    }

    /** The stand-in reads no sensor, so it needs nothing of the activity. */
    public void SetActivity(Activity activity) {
    }

    public void SetOrientationListener(DMSOrientationChangedListener listener) {
        this.listener = listener;
    }

    public void orientationChanged() {
        if (listener != null) {
            listener.OrientationChangedEvent();
        }
    }
}
