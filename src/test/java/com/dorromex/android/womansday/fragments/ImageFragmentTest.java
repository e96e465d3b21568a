/*
 * Tests InstagramGalleryActivity's ImageFragment against a local PictureApiServer that serves six
 * pictures from a JSON file written into a temporary folder. Each test opens the gallery for a
 * user, a tag or both, then waits with waitFor, which idles the main looper, until the loaders
 * have filled the grid. The tests check the page sizes, the trailing LoadingItem, the section
 * title, the order of the pictures and the picture detail screen. A server that is not started is
 * not stopped afterwards.
 */
package com.dorromex.android.womansday.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.dorromex.android.womansday.InstagramGalleryActivity;
import com.dorromex.android.womansday.InstagramImageDetailActivity;
import com.dorromex.android.womansday.R;
import com.dorromex.android.womansday.adapters.items.LoadingItem;
import com.dorromex.android.womansday.adapters.items.PictureItem;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import pictureapi.PictureApiServer;

@RunWith(RobolectricTestRunner.class)
public class ImageFragmentTest {

    /**
     * One day in seconds, because created_time is a Unix time in seconds: see the division by 1000
     * in item().
     */
    private static final long DAY = 86400L;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PictureApiServer server;
    private InstagramGalleryActivity gallery;
    private ImageFragment fragment;
    private GridView grid;

    private static String item(String id, String user, String name, String tag, long age, boolean caption) {
        long created = System.currentTimeMillis() / 1000 - age;
        String from = "{\"id\":\"" + user + "\",\"full_name\":\"" + name + "\",\"profile_picture\":\"http://localhost:1/" + user + "\"}";
        return "{\"id\":\"" + id + "\",\"user\":" + from + ",\"tags\":[\"" + tag + "\"],\"created_time\":\"" + created
                + "\",\"images\":{\"thumbnail\":{\"url\":\"http://localhost:1/t" + id + "\"},\"standard_resolution\":{\"url\":\"http://localhost:1/" + id + "\"}}"
                + (caption ? ",\"caption\":{\"created_time\":\"" + created + "\",\"text\":\"Picture " + id + "\",\"from\":" + from + "}" : "") + "}";
    }

    private void startServer() throws Exception {
        File items = folder.newFile("items.json");
        // The pictures are written out of order. The user test expects user 7's five pictures
        // newest first: p0 is an hour old, p1 and p2 are a day plus 30 and 60 seconds, p3 is 3
        // days plus 60 seconds and p4 is 5 days. p1 is the only picture without a caption.
        Files.write(items.toPath(), ("[" + item("p3", "7", "Ann Lee", "walk", 3 * DAY + 60, true) + ","
                + item("p0", "7", "Ann Lee", "food", 3600, true) + "," + item("p4", "7", "Ann Lee", "walk", 5 * DAY, true) + ","
                + item("p1", "7", "Ann Lee", "walk", DAY + 30, false) + "," + item("q", "8", "Bo Chen", "food", 60, true) + ","
                + item("p2", "7", "Ann Lee", "walk", DAY + 60, true) + "]").getBytes("UTF-8"));
        // The tests' counts fit pages of two: user 7's first page shows 2 pictures plus the
        // loading cell.
        server = new PictureApiServer(items.getPath(), 2);
        server.start(PictureApiServer.PORT);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private void open(String userId, String tag) {
        // A null argument leaves that extra empty, which gives a tag-only or a user-only gallery.
        Intent intent = new Intent().putExtra(ImageFragment.INSTAGRAM_USER_ID, userId).putExtra(ImageFragment.INSTAGRAM_TAG, tag);
        gallery = Robolectric.buildActivity(InstagramGalleryActivity.class, intent).setup().get();
        fragment = (ImageFragment) gallery.getSupportFragmentManager().findFragmentByTag("gallery");
        grid = fragment.getGridView();
    }

    /** Runs the main looper while the loaders work, until done. */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 500 times at 10 ms, about five seconds. On timeout it returns quietly, so
        // the assertions that follow report the failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // idle() runs the work the loaders posted to the main thread, and the sleep gives
            // their background threads time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private Object last() {
        return grid.getAdapter().getItem(grid.getAdapter().getCount() - 1);
    }

    @Test
    public void userGalleryPagesUntilTheLastAndOpensPictureDetail() throws Exception {
        startServer();
        open("7", "food");
        waitFor(() -> grid.getAdapter().getCount() > 0);
        assertEquals("Ann Lee", ((TextView) gallery.findViewById(R.id.section_title)).getText().toString());
        // 2 pictures from the first page plus the trailing LoadingItem.
        assertEquals(3, grid.getAdapter().getCount());
        assertTrue(last() instanceof LoadingItem);
        // Clicking the loading cell at position 2 opens no detail screen.
        grid.performItemClick(null, 2, 2);
        assertNull(shadowOf(gallery).getNextStartedActivity());

        // The grid's layout reports the scroll position, which asks for the next pages.
        waitFor(() -> !(last() instanceof LoadingItem));
        assertEquals(5, grid.getAdapter().getCount());
        assertFalse(last() instanceof LoadingItem);

        // Expected times for p0 to p3: an hour old shows "Today", and p1 has no caption, so its
        // time, name and text are all empty.
        String[] times = { "Today", "", "1 day ago", "3 days ago" };
        for (int i = 0; i < 4; i++) {
            assertEquals("http://localhost:1/p" + i, ((PictureItem) grid.getAdapter().getItem(i)).getPicture()
                    .getImages().getStandardResolution().getUrl());
            grid.performItemClick(null, i, i);
            Intent detail = shadowOf(gallery).getNextStartedActivity();
            assertEquals(InstagramImageDetailActivity.class.getName(), detail.getComponent().getClassName());
            InstagramImageDetailActivity screen = Robolectric.buildActivity(InstagramImageDetailActivity.class, detail).setup().get();
            boolean captioned = i != 1;
            assertEquals(captioned ? "Ann Lee" : "", ((TextView) screen.findViewById(R.id.sender_name)).getText().toString());
            assertEquals(times[i], ((TextView) screen.findViewById(R.id.sender_time)).getText().toString());
            assertEquals(captioned ? "Picture p" + i : "", ((TextView) screen.findViewById(R.id.sender_details)).getText().toString());
        }
    }

    @Test
    public void tagGalleryOnOnePageEndsWithoutLoadingCell() throws Exception {
        startServer();
        open(null, "food");
        waitFor(() -> grid.getAdapter().getCount() > 0);
        // Tag "food" matches only p0 and q, one page, so no loading cell. q is the newer of the
        // two, and the title expected is q's owner.
        assertEquals(2, grid.getAdapter().getCount());
        assertFalse(last() instanceof LoadingItem);
        assertEquals("Bo Chen", ((TextView) gallery.findViewById(R.id.section_title)).getText().toString());
    }

    @Test
    public void pageWhoseFirstPictureHasNoCaptionStillShows() throws Exception {
        startServer();
        open(null, "walk");
        waitFor(() -> grid.getAdapter().getCount() > 0);
        // Tag "walk" matches p1 to p4, and the newest, p1, has no caption; the test expects it
        // first all the same.
        assertEquals("http://localhost:1/p1", ((PictureItem) grid.getAdapter().getItem(0)).getPicture()
                .getImages().getStandardResolution().getUrl());
    }

    @Test
    public void failedFetchAddsNothingAndTheAppStaysUp() throws Exception {
        // No server is started, so the fetch fails. The wait ends when the fragment clears
        // mIsLoading.
        open("7", null);
        waitFor(() -> !fragment.mIsLoading);
        assertEquals(0, grid.getAdapter().getCount());
        assertFalse(gallery.isFinishing());
    }
}
