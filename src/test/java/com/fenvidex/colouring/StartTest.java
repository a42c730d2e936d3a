/*
 * Robolectric tests of start-up that use AppTest's start, click and findAll helpers and read
 * analytics hits from a tracker. One test checks the Application type and the loaded picture
 * catalogue. It also checks that the default uncaught-exception handler is an ExceptionReporter
 * that describes the innermost cause, and that trackEvent records an event. The other opens the
 * gallery screen and checks its category tabs, the badges on the first grid's four thumbnails and
 * the screen-view hit. It then switches the package name and checks that thumbnail titles follow
 * their pictures.
 */
package com.fenvidex.colouring;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvidex.colouring.data.PictureCatalog;
import com.fenvidex.common.res.R;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    /**
     * Builds a tracker from the GoogleAnalytics instance of the test application; both tests treat
     * the last entry of its hits list as the newest hit.
     */
    private Tracker tracker() {
        return GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).newTracker("UA-0000000-1");
    }

    @Test
    public void applicationSetsUpAnalyticsAndCrashFormatter() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof Colouring);
        assertEquals("Sunflower", PictureCatalog.getPictureTitle(0));
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof ExceptionReporter);
        RuntimeException crash;
        try {
            // Passing null must make TextCodec.encode throw a NullPointerException, and reaching
            // the AssertionError fails the test. The exception is then wrapped, so the description
            // check below proves that the reporter looks past the outer RuntimeException to the
            // cause and its TextCodec.encode frame.
            TextCodec.encode(null);
            throw new AssertionError();
        } catch (NullPointerException e) {
            crash = new RuntimeException("wrapped", e);
        }
        String description = ((ExceptionReporter) handler).describe(Thread.currentThread(), crash);
        assertTrue(description, description.startsWith("NullPointerException (@com.fenvidex.colouring.TextCodec:encode:"));
        Colouring.trackEvent("2", "true");
        Map<String, String> event = tracker().hits.get(tracker().hits.size() - 1);
        assertEquals("event", event.get("&t"));
        assertEquals("2", event.get("&ec"));
    }

    @Test
    public void homeShowsCategoryTabsAndBadgedThumbnails() {
        start();
        assertTrue(screen() instanceof GalleryFragment);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.sliding_tabs);
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        // The tab strip is the TabLayout's first child and holds one TextView per adapter page, so
        // its child count must match the number of categories.
        assertEquals(PictureCatalog.getCategories().size(), strip.getChildCount());
        assertEquals("Animals", ((TextView) strip.getChildAt(0)).getText().toString());
        GridView grid = (GridView) findAll(activity.getWindow().getDecorView(), R.id.category_grid).get(0);
        assertEquals(4, grid.getCount());
        View cat = grid.getChildAt(0);
        assertNotNull(((ImageView) cat.findViewById(R.id.category_base_image)).getDrawable());
        assertEquals(View.VISIBLE, cat.findViewById(R.id.pack_sash).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.picture_price).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.picture_cloud).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(3).findViewById(R.id.picture_cloud).getVisibility());
        // Screen views reach analytics under the screen's name.
        Map<String, String> last = tracker().hits.get(tracker().hits.size() - 1);
        assertEquals("screenview", last.get("&t"));
        assertEquals("GalleryFragment", last.get("&cd"));
        // The doodle app names each thumbnail after its own picture.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).packageName = "com.fenvidex.doodle";
        click(strip.getChildAt(2));
        View boat = ((GridView) findAll(activity.getWindow().getDecorView(), R.id.category_grid).get(0)).getChildAt(1);
        assertEquals("Boat", ((TextView) boat.findViewById(R.id.image_title)).getText().toString());
    }
}
