/*
 * Robolectric tests of the event's interactive maps, reached from the home screen through the
 * inherited AppDriver. One opens area maps, checks that an image loads, and taps a landmark's spot
 * to open the list of sessions held there. The other searches landmarks for an exhibitor and opens
 * a new map screen showing that landmark. loadedMap polls a map screen until its image view has a
 * drawable.
 */
package com.dralatix.conference.interactivemaps;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dralatix.app3914.R;
import com.dralatix.conference.EventHomeJobTest;
import com.dralatix.conference.interactivemaps.view.ObjectsLinkedToLandmarkFragmentActivity;
import com.dralatix.conference.interactivemaps.view.details.InteractiveMapDetailsFragmentActivity;
import com.dralatix.conference.interactivemaps.view.search.LandmarkSearchActivity;
import com.dralatix.conference.logon.LogonSteps;
import com.dralatix.core.view.map.BaseLayerView;
import com.dralatix.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import uk.co.senab.photoview.PhotoViewAttacher;

import static com.dralatix.conference.EventHome.click;
import static com.dralatix.conference.EventHome.open;
import static com.dralatix.conference.EventHome.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 11: interactive maps (area maps, what a landmark holds, landmark search) from the event home. */
@RunWith(RobolectricTestRunner.class)
public class MapsJobTest extends EventHomeJobTest {

    @Test
    public void areaMapOpensWithItsImageAndALandmarkListsWhatIsThere() throws Exception {
        open(app, "Maps");
        assertTrue(app.waitFor("Exhibition Hall", 30000));
        // The seating map is a different kind of map and must be left out of this list.
        assertFalse("the seating map is not listed with the area maps", app.text().contains("Main Hall Seating"));
        app.tap("Exhibition Hall");
        ImageView view = loadedMap(app);
        assertNotNull("the map view shows", view);
        assertNotNull("the map's image is loaded into it", view.getDrawable());

        // on the Conference Level map, a tap on the Main Hall lists the sessions held there
        open(app, "Maps");
        assertTrue(app.waitFor("Conference Level", 30000));
        app.tap("Conference Level");
        view = loadedMap(app);
        app.run(1000, 500);
        // The view's PhotoViewAttacher is private, so it is reached by reflection to get the
        // matrix from image to screen coordinates.
        Field attacher = BaseLayerView.class.getDeclaredField("mAttacher");
        attacher.setAccessible(true);
        // This point is in image pixels, not view pixels.
        float[] mainHall = {200, 200}; // the landmark's place on the map image
        ((PhotoViewAttacher) attacher.get(view)).getDisplayMatrix().mapPoints(mainHall);
        long t = SystemClock.uptimeMillis();
        // Both events share downTime t. The UP follows 50 ms later, making a short tap rather than
        // a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, mainHall[0], mainHall[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, mainHall[0], mainHall[1], 0));
        assertNotNull("the landmark's list opens", app.runUntil(ObjectsLinkedToLandmarkFragmentActivity.class, 30000));
        assertTrue("it lists the sessions in the Main Hall: " + app.text(),
                app.waitFor("Keynote: The Future of Event Apps", 30000)
                        && app.text().contains("Closing Keynote: Shipping Together"));
        // A session held in another room must not show in this landmark's list.
        assertFalse(app.text().contains("Kotlin and Java Side by Side"));
    }

    @Test
    public void landmarkSearchFindsAnExhibitorAndShowsItOnTheMap() throws Exception {
        open(app, "Maps");
        assertTrue(app.waitFor("Exhibition Hall", 30000));
        app.tap("Exhibition Hall");
        // Kept so the exhibitor's map opened later can be told apart from this screen.
        InteractiveMapDetailsFragmentActivity map = app.runUntil(InteractiveMapDetailsFragmentActivity.class, 30000);
        assertNotNull(map);
        app.run(2000, 1000);
        LogonSteps.menu(app, "Search");
        assertNotNull(app.runUntil(LandmarkSearchActivity.class, 30000));
        app.run(2000, 1000);
        search(app, "Appforge");
        assertTrue("the exhibitor at a landmark of the map is found", app.waitFor("Booth: A12", 15000));
        // Shieldline is another exhibitor that must not match this query.
        assertFalse("others are not: " + app.text(), app.text().contains("Shieldline"));
        click(app, "Appforge");
        assertNotNull("a map with the exhibitor's landmark opens",
                app.runUntil(InteractiveMapDetailsFragmentActivity.class, 30000));
        // Tapping the result opens a new map screen instead of reusing the first.
        assertTrue(app.top() != map);
        assertNotNull(loadedMap(app));
        app.run(2000, 1000);
        ListView details = (ListView) app.top().findViewById(R.id.mapLandmarkListView);
        assertEquals("the found landmark's row shows under the map", View.VISIBLE, details.getVisibility());
        // Only the found landmark's row is listed.
        assertEquals(1, details.getCount());
    }

    /** Waits for the map screen and its image; returns the map view (null if it doesn't show). */
    private static ImageView loadedMap(AppDriver app) throws Exception {
        // Fails the test rather than returning null if the map screen never shows.
        InteractiveMapDetailsFragmentActivity map = app.runUntil(InteractiveMapDetailsFragmentActivity.class, 30000);
        assertNotNull(map);
        ImageView view = null;
        // Polls for up to 30 s of wall time. After the deadline it returns the last view found,
        // which may have no drawable, so callers check getDrawable.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            // The view is looked up again on each pass, since it may not exist yet or may have
            // been replaced.
            view = (ImageView) AppDriver.find(map.getWindow().getDecorView(), "#map");
            if (view != null && view.getDrawable() != null) {
                break;
            }
            app.run(500, 250);
        }
        return view;
    }
}
