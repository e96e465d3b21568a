package com.dorromex.android.womansday.utils;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.Map;
import java.util.Set;

/**
 * Helpers that send Google Analytics events and timings through the shared EasyTracker instance.
 */
public class TrackingUtils {

    /**
     * The int value is widened to the long event value.
     */
    public static void trackEvent(Context ctx, String screen, String category, String action, String label, int value) {
        // Build and send an Event.
        Map<String, String> param = TrackingUtils.buildEvent(category, action, label, value);
        EasyTracker tracker = EasyTracker.getInstance( ctx );

        // Set the screen name
        tracker.set("&cd", screen);

        tracker.send( param );
    }

    public static void trackEvent(Context ctx, String screen, String category, String action, String label, int value, Map<String, String> customDimensions) {
        // Build and send an Event.
        Map<String, String> param = TrackingUtils.buildEvent(category, action, label, value);
        EasyTracker tracker = EasyTracker.getInstance( ctx );

        // Set the screen name
        tracker.set("&cd", screen);

        Set<String> keys = customDimensions.keySet();
        for(String key : keys) {
            String val = customDimensions.get( key );
            // Each key must be a measurement parameter name; like the screen name, these values
            // persist on the tracker for later hits.
            tracker.set( key, val );
        }

        tracker.send( param );
    }

    public static void trackTiming(Context ctx, String screen, String category, long interval, String name, String label) {
        // Build and send a Timing.
        Map<String, String> param = TrackingUtils.buildTiming(category, interval, name, label);
        EasyTracker tracker = EasyTracker.getInstance( ctx );

        // Set the screen name
        tracker.set("&cd", screen);

        tracker.send( param );
    }

    public static Map<String,String> buildEvent(String category, String action,
                                                String label, long value) {
        return MapBuilder.createEvent(category, // Event category (required)
                        action,   // Event action (required)
                        label,    // Event label
                        Long.valueOf( value )) // Event value
                .build();
    }

    public static Map<String,String> buildTiming(String category, long intervalInMilliseconds,
                                                 String name, String label) {
        return MapBuilder.createTiming(category, // Timing category (required)
                        Long.valueOf(intervalInMilliseconds), // Timing interval in milliseconds (required)
                        name,  // Timing name
                        label) // Timing label
                .build();
    }
}
