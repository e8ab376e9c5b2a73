package com.dralatix.conference.pushmessaging;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.dralatix.conference.EventHomeJobTest;
import com.dralatix.conference.logon.LogonSteps;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.dralatix.core.conference.update.DataUpdateJobTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 19: on a device with Play services a login registers the device for push with the server and a logout
 * unregisters it; a push for the open event becomes a notification, one for another event is dropped (the push
 * is the server operator's, delivered by the device's Play services); the analytics the app cached while the attendee
 * logged in and browsed reach the server's markBulk.
 */
@RunWith(RobolectricTestRunner.class)
public class PushAndAnalyticsJobTest extends EventHomeJobTest {

    @Test
    public void pushForTheOpenEventIsShownAndCachedAnalyticsAreUploaded() throws Exception {
        LogonSteps.logInFromHome(app, "hugo.martin@example.com");
        LogonSteps.open(app, "Speakers");
        app.run(3000, 1000);
        app.top().onBackPressed();
        app.run(3000, 1000);

        awaitServer("/admin/push", "\"attendeeId\":\"a8\"", true);
        post("/admin/push", "{\"message\":\"Doors open at nine\",\"appId\":\"expo2025\"}");
        post("/admin/push", "{\"message\":\"The keynote moves to Hall B\",\"appId\":\"devcon2026\"}");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 100 && shadowOf(nm).getAllNotifications().isEmpty(); i++) {
            app.run(200, 100);
        }
        app.run(3000, 1000);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals("only the open event's push is shown", 1, shown.size());
        assertEquals("The keynote moves to Hall B", String.valueOf(shadowOf(shown.get(0)).getContentText()));

        QMMultiEventManagerImpl.getInstance().getCurrentQuickEvent().getQMAnalyticsHelper().sendAnalyticsSession();
        String login = "\"success:primary\",\"a8\"";
        String uploaded = awaitServer("/admin/analytics", login, true);
        assertTrue("the server keeps the attendee's login mark: " + uploaded, uploaded.contains(login));
    }

    @Test
    public void loginRegistersTheDeviceForPushAndLogoutUnregistersIt() throws Exception {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse("no dialog about Play services", d instanceof AlertDialog
                    && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains("Google Play services"));
        }
        LogonSteps.logInFromHome(app, "david.evans@example.com");
        String device = "\"attendeeId\":\"a4\"";
        String devices = awaitServer("/admin/push", device, true);
        assertTrue("the server keeps his device for push: " + devices, devices.contains(device));

        LogonSteps.open(app, "My Profile");
        app.run(5000, 1000);
        LogonSteps.menu(app, "Log Out");
        devices = awaitServer("/admin/push", device, false);
        assertFalse("the server drops his device: " + devices, devices.contains(device));
    }

    /** Runs the app until the stand-in's view at path holds the text (present) or no longer does; returns the view. */
    private String awaitServer(String path, String text, boolean present) throws Exception {
        String view = LogonSteps.get(path);
        for (int i = 0; i < 100 && view.contains(text) != present; i++) {
            app.run(200, 100);
            view = LogonSteps.get(path);
        }
        return view;
    }
}
