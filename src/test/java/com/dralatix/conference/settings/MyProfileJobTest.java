package com.dralatix.conference.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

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
 * Job 7 (My Profile): a logged-in attendee sees her profile, changes a field and saves it, sets a photo from the
 * gallery (through the crop screen; the upload goes over https to the stand-in) and removes it, then logs out.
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

        ((EditText) AppDriver.find(app.top().getWindow().getDecorView(), "Droidworks")).setText("Droidworks Labs");
        LogonSteps.menu(app, "Save");
        app.run(8000, 1500);
        assertEquals("the server keeps the change", "Droidworks Labs", attendee("eva.novak@example.com").get("company").getAsString());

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

    /** The attendee as the stand-in keeps her (its logon answer with the user info). */
    private static JsonObject attendee(String email) throws Exception {
        return LogonSteps.rpc("logon", email, "password", true).getAsJsonObject("result").getAsJsonObject("attendee");
    }
}
