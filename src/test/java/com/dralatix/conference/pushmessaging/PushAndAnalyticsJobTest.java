package com.dralatix.conference.pushmessaging;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dralatix.conference.EventHomeJobTest;
import com.dralatix.conference.logon.LogonSteps;
import com.dralatix.push.GCMIntentService;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 19: on a device with Play services a login registers the device for push with the server and a logout
 * unregisters it; a push for the open event becomes a notification, one for another event is dropped (the push
 * reaches GCMIntentService as the GCM receiver would hand it); the analytics the app cached while the attendee
 * logged in and browsed reach the server's markBulk.
 */
@RunWith(RobolectricTestRunner.class)
public class PushAndAnalyticsJobTest extends EventHomeJobTest {

    @Test
    public void pushForTheOpenEventIsShownAndCachedAnalyticsAreUploaded() throws Exception {
        LogonSteps.logInFromHome(app, "david.evans@example.com");
        LogonSteps.open(app, "Speakers");
        app.run(3000, 1000);
        app.top().onBackPressed();
        app.run(3000, 1000);

        push("expo2025", "Doors open at nine");
        push("devcon2026", "The keynote moves to Hall B");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals("only the open event's push is shown", 1, shown.size());
        assertEquals("The keynote moves to Hall B", String.valueOf(shadowOf(shown.get(0)).getContentText()));

        QMMultiEventManagerImpl.getInstance().getCurrentQuickEvent().getQMAnalyticsHelper().sendAnalyticsSession();
        String login = "\"success:primary\",\"a4\"";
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

    private static void push(String appId, String message) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GCMIntentService.class)
                .putExtra("appId", appId).putExtra("message", message).putExtra("message_type", "gcm");
        GCMIntentService service = Robolectric.buildService(GCMIntentService.class, intent).create().get();
        Method handle = GCMIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, intent);
    }
}
