/*
 * Stand-in for Google Analytics v3 (not served): measurement field names.
 */
package com.google.analytics.tracking.android;

public class Fields {

    public static String customDimension(int index) {
        return "&cd" + index;
    }
}
