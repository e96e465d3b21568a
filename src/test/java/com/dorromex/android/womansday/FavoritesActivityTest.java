/*
 * Robolectric tests of the favorites list against the real Prefs storage. Pages saved with
 * Prefs.toggleFavorite must appear as rows showing their saved titles, and a tap on a row must
 * start BrowserActivity on that entry's url. The second test checks that the empty view shows
 * while nothing is saved. It also checks that a stop and resume cycle picks up a page saved in the
 * meantime.
 */
package com.dorromex.android.womansday;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorromex.android.womansday.utils.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FavoritesActivityTest {

    @Test
    public void savedPagesAreListedByTitleAndOpenInBrowser() {
        // Both pages are saved before the activity is built, so its first onResume lists them.
        Prefs.toggleFavorite(RuntimeEnvironment.getApplication(), "http://localhost/a.html", "Spring salads");
        Prefs.toggleFavorite(RuntimeEnvironment.getApplication(), "http://localhost/b.html", "Ten-minute yoga");
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        ListView list = favorites.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, favorites.findViewById(R.id.empty_container).getVisibility());

        // Row order is not assumed: each row's title decides which url the row must carry.
        for (int i = 0; i < 2; i++) {
            // With no recycled view given, getView inflates a fresh row.
            View row = list.getAdapter().getView(i, null, list);
            String title = ((TextView) row.findViewById(R.id.title)).getText().toString();
            String url = ((Prefs.PrefPair) list.getAdapter().getItem(i)).getKey();
            assertEquals(title.startsWith("Spring") ? "http://localhost/a.html" : "http://localhost/b.html", url);
            // The click goes through the list's item listener, which starts the browser with the
            // row's url as the intent data.
            list.performItemClick(row, i, i);
            Intent started = shadowOf(favorites).getNextStartedActivity();
            assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(url, started.getDataString());
        }
    }

    @Test
    public void withNoneSavedTheEmptyViewShowsAndTheListFollowsChanges() {
        ActivityController<FavoritesActivity> controller = Robolectric.buildActivity(FavoritesActivity.class).setup();
        FavoritesActivity favorites = controller.get();
        ListView list = favorites.findViewById(R.id.list);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.empty_container).getVisibility());

        // Stopping and then resuming runs onResume again, which refills the adapter from Prefs, so
        // the page saved in the meantime shows up and the empty view is hidden.
        controller.pause().stop();
        Prefs.toggleFavorite(favorites, "http://localhost/a.html", "Spring salads");
        controller.restart().start().resume();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.GONE, favorites.findViewById(R.id.empty_container).getVisibility());
    }
}
