/*
 * Drives one meeting through its life on a single emulated device. Anna, logged in, invites Ben
 * from his attendee details; Ben logs in after her and declines with a message; then Anna logs
 * back in and cancels. Each step is checked twice: on screen through the app driver, and on the
 * server through the getMyMeetings call the meetings helper makes. The two accounts take turns
 * through logOutAndIn, and every server check follows a run long enough for the app to send its
 * change.
 */
package com.dralatix.conference.quickmeetings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.dralatix.conference.EventHome;
import com.dralatix.conference.EventHomeJobTest;
import com.dralatix.conference.logon.LogonSteps;
import com.dralatix.conference.quickmeetings.view.details.QuickMeetingInviteeDetailsFragmentActivity;
import com.dralatix.conference.quickmeetings.view.details.QuickMeetingNewMeetingDetailsFragmentActivity;
import com.dralatix.conference.quickmeetings.view.details.QuickMeetingOwnerDetailsFragmentActivity;
import com.dralatix.conference.settings.view.details.MyProfileDetailsFragmentActivity;
import com.dralatix.start.AppDriver;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 14 (QuickMeetings): Anna invites Ben to a meeting from his attendee page (a meeting without a title is refused);
 * Ben, logged in on the same device, sees the invitation with its times and declines it with a message; Anna sees
 * his answer and cancels the meeting.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickMeetingsJobTest extends EventHomeJobTest {

    @Test
    public void annaInvitesBenHeDeclinesWithAMessageAndSheCancels() throws Exception {
        LogonSteps.logInFromHome(app, "anna.berg@example.com");
        EventHome.open(app, "Attendees");
        assertTrue(app.waitFor("All", 30000));
        app.tap("All");
        assertTrue(app.waitFor("Ben Carter", 30000));
        app.tap("Ben Carter");
        assertTrue(app.waitFor("Android Developer", 30000));
        LogonSteps.menu(app, "Invite to meeting");
        // The new-meeting screen opens with Ben already named as invitee, and the pause lets its
        // fields load before they are read.
        assertNotNull(app.runUntil(QuickMeetingNewMeetingDetailsFragmentActivity.class, 30000));
        app.run(2000, 1000);
        List<EditText> fields = LogonSteps.fields(app); // invitees, title, location, start and end date and time
        assertEquals("Ben Carter, ", fields.get(0).getText().toString());
        // Only the location is filled in, and the title is left empty, so the next Send must be
        // refused.
        fields.get(2).setText("Lounge B");
        LogonSteps.menu(app, "Send");
        app.run(2000, 500);
        assertEquals("a meeting without a title is refused", "Please fill in all fields.", ShadowToast.getTextOfLatestToast());
        // The refused send must not reach the server, so Ben's meeting list is still empty.
        assertEquals(0, meetings("ben.carter@example.com").getAsJsonArray("Meetings").size());
        fields.get(1).setText("Roadmap chat");
        LogonSteps.menu(app, "Send");
        // The longer run gives the send time to reach the server before its meeting list is read.
        app.run(8000, 2000);
        JsonObject server = meetings("ben.carter@example.com");
        JsonObject meeting = server.getAsJsonArray("Meetings").get(0).getAsJsonObject();
        assertEquals("Roadmap chat", meeting.get("title").getAsString());
        assertEquals("Lounge B", meeting.get("location").getAsString());
        assertEquals("Pending", server.getAsJsonArray("AttendeeMeetingLinks").get(0).getAsJsonObject().get("status").getAsString());
        java.text.DateFormat time = android.text.format.DateFormat.getTimeFormat(RuntimeEnvironment.getApplication());
        // The server keeps start and end in seconds, so each is multiplied by 1000 for Date and
        // formatted with the device's own time format. For example, a startTime of 1700000000
        // becomes new Date(1700000000000L). The result reads start, space, dash, space, end, the
        // text the schedule is then expected to show.
        String times = time.format(new Date(meeting.get("startTime").getAsLong() * 1000)) + " - "
                + time.format(new Date(meeting.get("endTime").getAsLong() * 1000));

        EventHome.open(app, "Quick Meetings");
        assertTrue("the meeting is in Anna's schedule with its times: " + app.text(), app.waitFor(times, 30000));
        // Ben logs in on the same device after Anna logs out.
        logOutAndIn(app, "ben.carter@example.com");
        EventHome.open(app, "Quick Meetings");
        app.run(5000, 1500);
        // His invitations sit under the Invites tab, so that tab is opened before the title is
        // looked for.
        app.tap("Invites");
        assertTrue("Ben is invited", app.waitFor("Roadmap chat", 30000));
        assertTrue("the invitation shows its times: " + app.text(), app.text().contains(times));
        app.tap("Roadmap chat");
        assertNotNull(app.runUntil(QuickMeetingInviteeDetailsFragmentActivity.class, 30000));
        app.run(3000, 1000);
        app.tap("Decline");
        // Idling the main looper lets the Decline tap show its options dialog before the latest
        // dialog is fetched; its positive button is the one that offers a message.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Decline with Message", options.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        options.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The second idle brings up the message dialog, whose #editText takes Ben's reply before
        // its positive button sends it.
        AlertDialog message = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) AppDriver.find(message.getWindow().getDecorView(), "#editText")).setText("Sorry, I am on stage then");
        message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.run(6000, 2000);
        // The answer is read back through Anna's token, so the link status and reply are the ones
        // her side receives.
        JsonObject link = meetings("anna.berg@example.com").getAsJsonArray("AttendeeMeetingLinks").get(0).getAsJsonObject();
        assertEquals("Declined", link.get("status").getAsString());
        assertEquals("Sorry, I am on stage then", link.get("response").getAsString());

        // On Anna's side the meeting she owns is listed under Invites, and tapping it must open
        // the owner's details rather than the invitee's.
        logOutAndIn(app, "anna.berg@example.com");
        EventHome.open(app, "Quick Meetings");
        app.run(5000, 1500);
        app.tap("Invites");
        assertTrue("Ben's answer is among Anna's invites", app.waitFor("Roadmap chat", 30000));
        app.tap("Roadmap chat");
        assertNotNull(app.runUntil(QuickMeetingOwnerDetailsFragmentActivity.class, 30000));
        assertTrue("she sees his message: " + app.text(), app.waitFor("Sorry, I am on stage then", 30000));
        assertTrue(app.text(), app.text().contains("Declined"));
        // Cancel Meeting sits at the bottom of the details, below rows a list has not laid out
        // yet, so every list on the screen is scrolled to its end first.
        scrollDown(app.top().getWindow().getDecorView());
        assertTrue(app.text(), app.waitFor("Cancel Meeting", 10000));
        app.tap("Cancel Meeting"); // the driver answers the confirmation's Yes
        app.run(6000, 2000);
        // Cancelling changes the meeting's own status, not the link's, so Meetings[0] is read
        // here.
        assertEquals("the meeting is cancelled", "Cancelled",
                meetings("anna.berg@example.com").getAsJsonArray("Meetings").get(0).getAsJsonObject().get("status").getAsString());
    }

    /** Scrolls the screen's lists to their ends (a list lays out only the rows in sight). */
    private static void scrollDown(android.view.View v) {
        // Any list is moved to its last row; because AbsListView is itself a ViewGroup, the rows
        // it now lays out are searched next as well.
        if (v instanceof android.widget.AbsListView) {
            ((android.widget.AbsListView) v).setSelection(((android.widget.AbsListView) v).getCount() - 1);
        }
        // The walk goes depth-first over the whole tree, so lists nested inside rows are scrolled
        // too.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            scrollDown(((android.view.ViewGroup) v).getChildAt(i));
        }
    }

    /** Logs the attendee out from My Profile and the other one in from the home screen. */
    private static void logOutAndIn(AppDriver app, String email) throws Exception {
        // Waits for the profile screen and lets it settle, so that its menu offers Log Out before
        // that item is pressed.
        EventHome.open(app, "My Profile");
        assertNotNull(app.runUntil(MyProfileDetailsFragmentActivity.class, 30000));
        app.run(3000, 1000);
        LogonSteps.menu(app, "Log Out");
        // The pause lets the logout finish before the next attendee logs in.
        app.run(3000, 1000);
        EventHome.logIn(app, email);
    }

    /** What the stand-in keeps of the attendee's meetings (getMyMeetings from the start). */
    private static JsonObject meetings(String email) throws Exception {
        // Passing the attendee's token means each call returns the meetings as that attendee sees
        // them.
        return LogonSteps.rpc("getMyMeetings", LogonSteps.token(email), "0").getAsJsonObject("result");
    }
}
