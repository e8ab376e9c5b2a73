package com.dralatix.conference.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dralatix.conference.EventHome;
import com.dralatix.conference.logon.LogonSteps;
import com.dralatix.conference.logon.view.LogonFragmentActivity;
import com.dralatix.conference.settings.view.MyProfileEditPhotoActivity;
import com.dralatix.conference.settings.view.details.MyProfileDetailsFragmentActivity;
import com.dralatix.start.AppDriver;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 7 (My Profile): a logged-in attendee sees her profile, changes a field and a privacy setting and saves them, sets
 * a photo from the gallery (through the crop screen; the upload goes over https to the stand-in), which shows when her
 * profile is opened anew, and removes it, then logs out; another attendee's phone shows her photo on her details.
 */
@RunWith(RobolectricTestRunner.class)
public class MyProfileJobTest {

    /** Leaves no app state in static fields for the next test of this JVM. */
    @After
    public void forgetThisTest() throws Exception {
        LogonSteps.forgetEarlierTests();
    }

    @Test
    public void evaEditsHerProfileSetsAndRemovesHerPhotoAndLogsOut() throws Exception {
        AppDriver app = LogonSteps.home();
        LogonSteps.logInFromHome(app, "eva.novak@example.com");
        LogonSteps.open(app, "My Profile");
        assertNotNull(app.runUntil(MyProfileDetailsFragmentActivity.class, 30000));
        assertTrue("her profile shows her company", app.waitFor("Droidworks", 20000));
        // each field reads its name from the event's texts as its hint; her names are offered
        StringBuilder fields = new StringBuilder();
        for (EditText field : LogonSteps.fields(app)) {
            fields.append(field.getHint()).append('=').append(field.getText()).append("; ");
        }
        assertTrue(fields.toString(), fields.toString().contains("First Name=Eva; Last Name=Novak;")
                && fields.toString().contains("Website=;") && !fields.toString().contains("NO_KEY_DEFINED"));

        ((EditText) AppDriver.find(app.top().getWindow().getDecorView(), "Droidworks")).setText("Droidworks Labs");
        ListView profile = (ListView) AppDriver.find(app.top().getWindow().getDecorView(), "#listView");
        profile.setSelection(profile.getCount() - 1);
        app.run(1000, 500);
        assertTrue("her privacy settings: " + app.text(), app.text().contains("Privacy Settings")
                && app.text().contains("Show My Email") && app.text().contains("Show My Phone Number"));
        View allowMessages = (View) AppDriver.find(app.top().getWindow().getDecorView(), "Allow Messages").getParent();
        AppDriver.tap(AppDriver.find(allowMessages, "#toggleBtn"));
        LogonSteps.menu(app, "Save");
        app.run(8000, 1500);
        assertEquals("the server keeps the change", "Droidworks Labs", attendee("eva.novak@example.com").get("company").getAsString());
        assertEquals("she allows no messages now", "0", attendee("eva.novak@example.com").get("allowMessage").getAsString());

        File picture = new File(app.top().getCacheDir(), "eva.png");
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(300, 200, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(image, "png", picture);
        LogonSteps.menu(app, "Change photo");
        app.run(2000, 500);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0); // Choose from Gallery
        app.run(2000, 500);
        shadowOf(app.top()).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertNotNull("the crop screen opens", app.runUntil(MyProfileEditPhotoActivity.class, 10000));
        app.run(5000, 1500);
        LogonSteps.menu(app, "Save");
        assertNotNull(app.runUntil(MyProfileDetailsFragmentActivity.class, 20000));
        app.run(10000, 2000);
        String url = String.valueOf(attendee("eva.novak@example.com").get("largeImageUrl"));
        assertTrue("the server keeps her photo: " + url, url.contains("/photos/attendee_a5_"));
        EventHome.open(app, "My Profile");
        assertTrue("her photo shows when My Profile is opened anew", photoShown(app));

        LogonSteps.menu(app, "Change photo");
        app.run(2000, 500);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2); // Remove Photo
        app.run(8000, 1500);
        assertEquals("the server drops her photo", "", attendee("eva.novak@example.com").get("largeImageUrl").getAsString());

        LogonSteps.menu(app, "Log Out");
        app.run(3000, 1000);
        app.top().onBackPressed();
        app.run(3000, 1000);
        LogonSteps.open(app, "Messages");
        assertNotNull("logged out, Messages asks for a login again", app.runUntil(LogonFragmentActivity.class, 30000));
    }

    /** A photo Eva sets on her phone reaches Grace's phone with its next update and shows on Eva's details there. */
    @Test
    public void aPhotoSetOnAnotherPhoneShowsOnTheAttendeesDetailsAfterTheRefresh() throws Exception {
        AppDriver app = LogonSteps.home();
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(200, 200, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        java.net.HttpURLConnection upload = (java.net.HttpURLConnection)
                new java.net.URL("http://127.0.0.1:18089/upload/attendeePhoto").openConnection();
        upload.setDoOutput(true);
        upload.setRequestProperty("Content-Type", "multipart/form-data; boundary=photo");
        try (java.io.OutputStream out = upload.getOutputStream()) {
            out.write(("--photo\r\nContent-Disposition: form-data; name=\"authenticationToken\"\r\n\r\n"
                    + LogonSteps.token("eva.novak@example.com") + "\r\n--photo\r\nContent-Disposition: form-data; name=\"media\"; "
                    + "filename=\"media.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
            out.write(jpeg.toByteArray());
            out.write("\r\n--photo--\r\n".getBytes("UTF-8"));
        }
        assertEquals(200, upload.getResponseCode());

        // Grace's phone: its home menu's Refresh brings Eva's row
        EventHome.refreshUntil(app, "SELECT largeImageUrl FROM Attendees WHERE attendeeId = 'a5' AND largeImageUrl LIKE '%/photos/%'");
        LogonSteps.logInFromHome(app, "grace.kim@example.com");
        EventHome.open(app, "Attendees");
        assertTrue(app.waitFor("Managers", 30000));
        app.tap("Managers");
        assertTrue(app.waitFor("Eva Novak", 30000));
        app.tap("Eva Novak");
        assertTrue("Eva's photo is on her details", photoShown(app));
    }

    /**
     * Her e-mail address is checked before it changes: a malformed one is caught on the phone, one another attendee
     * has is refused by the server, whose reason the app shows; the server keeps her address either way.
     */
    @Test
    public void aMalformedOrTakenEmailAddressIsRefused() throws Exception {
        AppDriver app = LogonSteps.home();
        LogonSteps.logInFromHome(app, "grace.kim@example.com");
        LogonSteps.open(app, "My Profile");
        assertTrue(app.waitFor("grace.kim@example.com", 30000));
        EditText email = (EditText) AppDriver.find(app.top().getWindow().getDecorView(), "grace.kim@example.com");

        email.setText("grace.kim.example.com");
        LogonSteps.menu(app, "Save");
        app.run(3000, 1000);
        assertEquals("Invalid email address", ShadowToast.getTextOfLatestToast());

        email.setText("ben.carter@example.com");
        LogonSteps.menu(app, "Save");
        app.run(8000, 1500);
        assertEquals("This email address is already in use.", ShadowToast.getTextOfLatestToast());
        assertEquals("grace.kim@example.com", attendee("grace.kim@example.com").get("email").getAsString());
    }

    /** The home screen's menu offers Settings, since the event configures it; it opens her profile. */
    @Test
    public void settingsInTheHomeMenuOpensHerProfile() throws Exception {
        AppDriver app = LogonSteps.home();
        LogonSteps.logInFromHome(app, "grace.kim@example.com");
        LogonSteps.menu(app, "Settings");
        assertNotNull(app.runUntil(MyProfileDetailsFragmentActivity.class, 30000));
        assertTrue(app.waitFor("grace.kim@example.com", 30000));
    }

    /** Waits until the top screen's attendee photo is the one loaded from its address, not the placeholder. */
    private static boolean photoShown(AppDriver app) throws Exception {
        for (int i = 0; i < 20; i++) {
            app.run(1000, 500);
            ImageView photo = (ImageView) AppDriver.find(app.top().getWindow().getDecorView(), "#attendeePhotoIV");
            if (photo != null && photo.getDrawable() != null && photo.getDrawable().getClass().getSimpleName().equals("PicassoDrawable")) {
                return true;
            }
        }
        return false;
    }

    /** The attendee as the stand-in keeps her (its logon answer with the user info). */
    private static JsonObject attendee(String email) throws Exception {
        return LogonSteps.rpc("logon", email, "password", true).getAsJsonObject("result").getAsJsonObject("attendee");
    }
}
