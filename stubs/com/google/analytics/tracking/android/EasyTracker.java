/*
 * Stand-in for Google Analytics v3 (not served): one tracker for the app; an activity's start and
 * stop send a screen view of it.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker extends Tracker {

    private static EasyTracker instance;

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public void activityStart(Activity activity) {
        sendScreenView(activity);
    }

    public void activityStop(Activity activity) {
        sendScreenView(activity);
    }

    private void sendScreenView(Activity activity) {
        set("&cd", activity.getClass().getName());
        send(MapBuilder.createAppView().build());
    }
}
