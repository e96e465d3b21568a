/*
 * Base activity that reports its start and stop to Google Analytics through EasyTracker and gives
 * subclasses helpers for screen-view and event hits.
 */
package com.dorromex.android.womansday;

import android.app.Activity;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.Map;

public class TrackableActivity extends Activity {
    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    protected void trackPageView(String page) {
        Tracker v3EasyTracker = EasyTracker.getInstance(this);
        // &cd is the screen name field, and set stores it on the tracker, so later hits from the
        // same tracker carry it too.
        v3EasyTracker.set("&cd", page);
        Map<String, String> hitBuilder = MapBuilder.createAppView().build();
        v3EasyTracker.send(hitBuilder);
    }

    /**
     * The shorter overloads fill in an empty action and label and a value of 0.
     */
    protected void trackEvent(String screenName, String category) {
        trackEvent(screenName, category, "");
    }

    protected void trackEvent(String screenName, String category, String action) {
        trackEvent(screenName, category, action, "");
    }

    protected void trackEvent(String screenName, String category, String action, String label) {
        trackEvent(screenName, category, action, label, 0);
    }

    protected void trackEvent(String screenName, String category, String action, String label, int value) {
        // The event is tagged with screenName through &cd before sending, and the int value widens
        // to the long that MapBuilder takes.
        Map<String, String> param = buildEvent(category, action, label, value);
        Tracker v3EasyTracker = EasyTracker.getInstance(this);
        v3EasyTracker.set("&cd", screenName);
        v3EasyTracker.send(param);
    }

    private Map<String, String> buildEvent(final String category, final String action, final String label, final long value) {
        return MapBuilder.createEvent(category, action, label, value).build();
    }
}
