package com.dralatix.conference.interactivemaps;

import android.widget.ImageView;

import com.dralatix.conference.interactivemaps.view.details.InteractiveMapDetailsFragmentActivity;
import com.dralatix.conference.interactivemaps.view.search.LandmarkSearchActivity;
import com.dralatix.conference.logon.LogonSteps;
import com.dralatix.start.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dralatix.conference.EventHome.click;
import static com.dralatix.conference.EventHome.open;
import static com.dralatix.conference.EventHome.search;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 11: interactive maps (area maps, landmark search) from the event home. */
@RunWith(RobolectricTestRunner.class)
public class MapsJobTest {

    private AppDriver app;

    @Before
    public void home() throws Exception {
        app = LogonSteps.home();
    }

    @Test
    public void areaMapOpensWithItsImage() throws Exception {
        open(app, "Maps");
        assertTrue(app.waitFor("Exhibition Hall", 30000));
        assertFalse("the seating map is not listed with the area maps", app.text().contains("Main Hall Seating"));
        app.tap("Exhibition Hall");
        InteractiveMapDetailsFragmentActivity map = app.runUntil(InteractiveMapDetailsFragmentActivity.class, 30000);
        assertNotNull(map);
        ImageView view = null;
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            view = (ImageView) AppDriver.find(map.getWindow().getDecorView(), "#map");
            if (view != null && view.getDrawable() != null) {
                break;
            }
            app.run(500, 250);
        }
        assertNotNull("the map view shows", view);
        assertNotNull("the map's image is loaded into it", view.getDrawable());
    }

    @Test
    public void landmarkSearchFindsAnExhibitorAndShowsItOnTheMap() throws Exception {
        open(app, "Maps");
        assertTrue(app.waitFor("Exhibition Hall", 30000));
        app.tap("Exhibition Hall");
        InteractiveMapDetailsFragmentActivity map = app.runUntil(InteractiveMapDetailsFragmentActivity.class, 30000);
        assertNotNull(map);
        app.run(2000, 1000);
        LogonSteps.menu(app, "Search");
        assertNotNull(app.runUntil(LandmarkSearchActivity.class, 30000));
        app.run(2000, 1000);
        search(app, "Appforge");
        assertTrue("the exhibitor at a landmark of the map is found", app.waitFor("Booth: A12", 15000));
        assertFalse("others are not: " + app.text(), app.text().contains("Shieldline"));
        click(app, "Appforge");
        assertNotNull("a map with the exhibitor's landmark opens",
                app.runUntil(InteractiveMapDetailsFragmentActivity.class, 30000));
        assertTrue(app.top() != map);
    }
}
