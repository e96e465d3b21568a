/*
 * Starts whichever activity the manifest names as launcher, the way the launcher would, and prints
 * its view tree depth-first, indenting two spaces per level. Each line shows the view's class, its
 * resource id name, its visibility, and its text or last loaded URL where that applies.
 */
package com.dorromex.android.womansday;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher would, under Robolectric, and prints what its screen shows. Not
 * part of the test run (see the README); it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Indexed by visibility divided by 4: VISIBLE 0, INVISIBLE 4 and GONE 8 map to 0, 1 and 2.
     */
    private static final String[] VISIBILITY = { "visible", "invisible", "gone" };

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Started " + launcher.getName());
        // android.R.id.content is the frame that holds the activity's content view, so the print
        // starts at the app's own layout.
        print(activity.findViewById(android.R.id.content), "");
    }

    private static void print(View view, String indent) {
        String id;
        try {
            // A view with no id prints "-". getResourceEntryName throws for ids that are not
            // resources, such as generated ones, and the catch below prints the number instead.
            id = view.getId() == View.NO_ID ? "-" : view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            id = String.valueOf(view.getId());
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName()).append(" id=").append(id)
                .append(' ').append(VISIBILITY[view.getVisibility() / 4]);
        if (view instanceof TextView) {
            line.append(" text=\"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof WebView) {
            line.append(" url=").append(shadowOf((WebView) view).getLastLoadedUrl());
        }
        System.out.println(line);
        // A WebView is a ViewGroup, but its children are internal, so the walk stops there.
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
