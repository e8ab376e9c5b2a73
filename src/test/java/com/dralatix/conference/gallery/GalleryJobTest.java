/*
 * Robolectric tests that drive the app through the inherited AppDriver, from the event home into
 * its gallery. One test opens a gallery, counts its thumbnails, opens a photo, then checks its
 * Capture Photo option and its Save and Share menu items. The other two log in first: one reports
 * a photo and one uploads a captioned picture. Save is checked against the content resolver's
 * recorded inserts and updates, the report against the server's admin view, and the upload by
 * syncing it back and finding its caption in the gallery.
 */
package com.dralatix.conference.gallery;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.dralatix.conference.EventHome;
import com.dralatix.conference.EventHomeJobTest;
import com.dralatix.conference.gallery.view.details.GalleryDetailsFragmentActivity;
import com.dralatix.conference.gallery.view.details.GalleryThumbnailsActivity;
import com.dralatix.conference.gallery.view.upload.PhotoUploadActivity;
import com.dralatix.conference.logon.LogonSteps;
import com.dralatix.conference.start.MainEventActivity;
import com.dralatix.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.dralatix.conference.EventHome.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: the gallery from the event home: galleries, a gallery's photos, a photo (save, share, report). */
@RunWith(RobolectricTestRunner.class)
public class GalleryJobTest extends EventHomeJobTest {

    @Test
    public void galleryShowsItsPhotosAndOneIsSavedAndShared() throws Exception {
        open(app, "Gallery");
        // Waits up to 30 s for the gallery list to show the gallery's title before tapping it.
        assertTrue(app.waitFor("Day One", 30000));
        app.tap("Day One");
        // runUntil waits for the thumbnails screen, and the assertion fails the test if it does
        // not come up in 30 s.
        GalleryThumbnailsActivity thumbnails = app.runUntil(GalleryThumbnailsActivity.class, 30000);
        assertNotNull(thumbnails);
        // Lets the grid fill before its count is read; counting too early would see fewer cells.
        app.run(3000, 1500);
        GridView grid = (GridView) AppDriver.find(thumbnails.getWindow().getDecorView(), "#myGrid");
        // Three is the number of approved photos the server holds for this gallery.
        assertEquals("the gallery's three approved photos", 3, grid.getCount());
        // a person taps the thumbnail's cell, which holds the click listener
        ((View) AppDriver.find(grid, "#thumbnail").getParent()).performClick();
        // The details screen is kept because the camera intent below is read from its own
        // started-for-result list.
        GalleryDetailsFragmentActivity details = app.runUntil(GalleryDetailsFragmentActivity.class, 30000);
        assertNotNull("the photo opens", details);
        // app.text() is added to the message so a failure shows what the screen held instead.
        assertTrue("the photo's comment shows: " + app.text(), app.waitFor("Opening keynote", 30000));

        // the photo screen's upload options: the first, Capture Photo, starts the camera
        details.showDialog(3); // the upload dialog's id
        // Lets the dialog show, so getLatestDialog returns it and not an earlier one.
        app.run(1000, 500);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        // Robolectric records the intent instead of starting a camera; peeking reads it without
        // removing it.
        assertEquals("Capture Photo starts the camera", MediaStore.ACTION_IMAGE_CAPTURE,
                shadowOf(details).peekNextStartedActivityForResult().intent.getAction());
        app.run(1000, 500);

        // once the photo has loaded, Save puts it in the device's pictures and Share hands it to a chooser
        Application application = RuntimeEnvironment.getApplication();
        // Retries until the photo's menu offers Save. menu() throws AssertionError while the item
        // is missing, and each failure runs the app a while. Attempts i = 0 to 30 make 31 tries,
        // and the 31st failure is rethrown.
        for (int i = 0; ; i++) {
            try {
                LogonSteps.menu(app, "Save");
                break;
            } catch (AssertionError e) {
                if (i == 30) {
                    throw e;
                }
                app.run(1000, 500);
            }
        }
        // The shadow resolver only records inserts and updates, so the save is checked from those
        // records.
        ShadowContentResolver resolver = shadowOf(application.getContentResolver());
        Uri saved = null;
        // Looks for an insert into the external images collection whose display name is the
        // photo's comment; a later match overwrites an earlier one.
        for (ShadowContentResolver.InsertStatement insert : resolver.getInsertStatements()) {
            if (insert.getUri().equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    && "Opening keynote".equals(insert.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME))) {
                // This is the collection URI the insert went to, not a row's URI. The update check
                // below therefore matches any row under it, e.g. ".../images/media/7".
                saved = insert.getUri();
            }
        }
        // Null here means no insert matched both the collection and the display name.
        assertNotNull("the photo is added to the device's pictures", saved);
        boolean published = false;
        for (ShadowContentResolver.UpdateStatement update : resolver.getUpdateStatements()) {
            // IS_PENDING set to 0 is MediaStore's sign that the item is published.
            // Integer.valueOf(0).equals gives false when the update carries no IS_PENDING value,
            // and |= keeps any earlier match.
            published |= update.getUri().toString().startsWith(saved + "/")
                    && Integer.valueOf(0).equals(update.getContentValues().getAsInteger(MediaStore.MediaColumns.IS_PENDING));
        }
        assertTrue("and published once its JPEG is written", published);
        // Clears earlier starts so the peek after Share sees the chooser and not a screen started
        // during navigation.
        shadowOf(application).clearNextStartedActivities();
        LogonSteps.menu(app, "Share Photo");
        Intent chooser = shadowOf(application).peekNextStartedActivity();
        assertNotNull("a share chooser is started", chooser);
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Opening keynote", share.getStringExtra(Intent.EXTRA_TEXT));
        // The stream URI's path is read as a local file, so the assertion holds only if it names a
        // written, non-empty file.
        File file = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue("the shared file holds the photo: " + file, file.isFile() && file.length() > 0);
    }

    @Test
    public void reportedPhotoReachesTheServer() throws Exception {
        // Reporting is done logged in, so the report can carry the attendee's id.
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
        // Reads the server's admin view of social reports as raw JSON text.
        String social = LogonSteps.get("/admin/social/devcon2026");
        assertTrue("the report of the photo reached the server: " + social,
                social.contains("\"objectId\":\"p1\"") && social.contains("\"attendeeId\":\"a2\""));
    }

    @Test
    public void uploadedPhotoReachesTheServerAndShowsAfterTheRefresh() throws Exception {
        open(app, "Log In");
        LogonSteps.logIn(app, "ben.carter@example.com");
        assertNotNull("back on the home screen", app.runUntil(MainEventActivity.class, 30000));
        app.run(3000, 1000);
        open(app, "Gallery");
        assertTrue(app.waitFor("Attendee Photos", 30000));
        // The picture is written with the JVM's ImageIO into the top screen's cache dir: a blank
        // 320×240 RGB PNG that the app can read as a file URI.
        File picture = new File(app.top().getCacheDir(), "booth.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(320, 240, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
        LogonSteps.menu(app, "Upload");
        app.run(2000, 500);
        // Item 1 of the upload dialog picks an existing picture instead of starting the camera.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1); // Choose from Gallery
        app.run(2000, 500);
        // Stands in for the picker's answer. Robolectric matches the result to the app's pending
        // request by this intent, so its action and type must equal the ones the app started.
        shadowOf(app.top()).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertNotNull("the upload screen opens", app.runUntil(PhotoUploadActivity.class, 10000));
        app.run(2000, 500);
        // The first visible text field on the upload screen is the caption.
        LogonSteps.fields(app).get(0).setText("Our booth at the expo");
        LogonSteps.menu(app, "Send");
        app.run(15000, 3000); // the driver confirms the upload dialog
        // app.top() is the current screen, so this passes once the upload screen has finished.
        assertFalse("the upload screen closes once sent", app.top() instanceof PhotoUploadActivity);

        // back on the home screen its menu's Refresh brings the photo's row
        EventHome.refreshUntil(app, "SELECT photoId FROM Photos WHERE comment = 'Our booth at the expo'");
        open(app, "Gallery");
        assertTrue(app.waitFor("Attendee Photos", 30000));
        app.tap("Attendee Photos");
        GalleryThumbnailsActivity thumbnails = app.runUntil(GalleryThumbnailsActivity.class, 30000);
        assertNotNull(thumbnails);
        app.run(3000, 1500);
        ((View) AppDriver.find(thumbnails.getWindow().getDecorView(), "#thumbnail").getParent()).performClick();
        assertNotNull(app.runUntil(GalleryDetailsFragmentActivity.class, 30000));
        // The caption is the photo's comment, so finding it shows the uploaded photo opened.
        assertTrue("the uploaded photo shows with its caption: " + app.text(), app.waitFor("Our booth at the expo", 30000));
    }
}
