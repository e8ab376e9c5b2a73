package com.dralatix.conference.gallery;

import android.view.View;
import android.widget.GridView;

import com.dralatix.conference.gallery.view.details.GalleryDetailsFragmentActivity;
import com.dralatix.conference.gallery.view.details.GalleryThumbnailsActivity;
import com.dralatix.conference.logon.LogonSteps;
import com.dralatix.conference.start.MainEventActivity;
import com.dralatix.start.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dralatix.conference.EventHome.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 12: the gallery from the event home: galleries, a gallery's photos, a photo, reporting it. */
@RunWith(RobolectricTestRunner.class)
public class GalleryJobTest {

    private AppDriver app;

    @Before
    public void home() throws Exception {
        app = LogonSteps.home();
    }

    @Test
    public void galleryShowsItsPhotosAndOpensOne() throws Exception {
        open(app, "Gallery");
        assertTrue(app.waitFor("Day One", 30000));
        app.tap("Day One");
        GalleryThumbnailsActivity thumbnails = app.runUntil(GalleryThumbnailsActivity.class, 30000);
        assertNotNull(thumbnails);
        app.run(3000, 1500);
        GridView grid = (GridView) AppDriver.find(thumbnails.getWindow().getDecorView(), "#myGrid");
        assertEquals("the gallery's three approved photos", 3, grid.getCount());
        // a person taps the thumbnail's cell, which holds the click listener
        ((View) AppDriver.find(grid, "#thumbnail").getParent()).performClick();
        assertNotNull("the photo opens", app.runUntil(GalleryDetailsFragmentActivity.class, 30000));
        assertTrue("the photo's comment shows: " + app.text(), app.waitFor("Opening keynote", 30000));
    }

    @Test
    public void reportedPhotoReachesTheServer() throws Exception {
        open(app, "Log In");
        LogonSteps.logIn(app, "ben.carter@example.com");
        assertNotNull("back on the home screen", app.runUntil(MainEventActivity.class, 30000));
        app.run(3000, 1000);
        open(app, "Gallery");
        assertTrue(app.waitFor("Day One", 30000));
        app.tap("Day One");
        GalleryThumbnailsActivity thumbnails = app.runUntil(GalleryThumbnailsActivity.class, 30000);
        assertNotNull(thumbnails);
        app.run(3000, 1500);
        ((View) AppDriver.find(thumbnails.getWindow().getDecorView(), "#thumbnail").getParent()).performClick();
        assertNotNull(app.runUntil(GalleryDetailsFragmentActivity.class, 30000));
        assertTrue(app.waitFor("Opening keynote", 30000));
        app.tap("#report");
        app.run(5000, 2000); // the driver confirms the report dialog
        String social = LogonSteps.get("/admin/social/devcon2026");
        assertTrue("the report of the photo reached the server: " + social,
                social.contains("\"objectId\":\"p1\"") && social.contains("\"attendeeId\":\"a2\""));
    }
}
