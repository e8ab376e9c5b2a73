/*
 * Checks what the server holds for an attendee at login. The first test seeds a note over REST and
 * a meeting invite over RPC, then logs in and checks that My Schedule, My Notes and the Quick
 * Meetings invites show the server's data. The second test toggles a session's favourite button
 * from its details, triggers a schedule refresh through the fragment's onRefresh, and toggles the
 * button again. After each change, inSchedule asks the server whether the session is active in the
 * schedule.
 */
package com.dralatix.conference.myschedule;

import com.dralatix.conference.EventHome;
import com.dralatix.conference.events.view.details.EventDetailsFragmentActivity;
import com.dralatix.conference.logon.LogonSteps;
import com.dralatix.conference.myschedule.view.MyScheduleListFragment;
import com.dralatix.start.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 14: what the server keeps for an attendee - the organiser's session in her schedule, a note written on another
 * device, a meeting another attendee invited her to - shows in My Schedule, My Notes and Quick Meetings once she
 * logs in; a session she adds from its details is kept by the server, stays through a sync and goes again.
 */
@RunWith(RobolectricTestRunner.class)
public class MyScheduleJobTest {

    /** Leaves no app state in static fields for the next test of this JVM. */
    @After
    public void forgetThisTest() throws Exception {
        LogonSteps.forgetEarlierTests();
    }

    @Test
    public void theAttendeesScheduleNotesAndMeetingInvitesFollowHerLogin() throws Exception {
        // The servers must run before the REST and RPC seeding below.
        AppDriver.startServers();
        String anna = LogonSteps.token("anna.berg@example.com");
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(
                "http://127.0.0.1:18089/rest/devcon2026/component/mynotes/1/notes").openConnection();
        post.setDoOutput(true);
        post.setRequestMethod("POST");
        post.setRequestProperty("auth-token", anna);
        post.setRequestProperty("Content-Type", "application/json");
        post.getOutputStream().write(
                "{\"note\":\"Ask about offline sync\",\"entityReference\":\"Events\",\"entityReferenceId\":\"ev-keynote\"}"
                        .getBytes("UTF-8"));
        // getResponseCode sends the POST and waits; only a 200 lets the test go on.
        assertTrue(post.getResponseCode() == 200);
        // LocalDate.toString gives yyyy-MM-dd, so each time is tomorrow's date followed by a space
        // and the clock time, for a 30-minute meeting with invitee a1.
        String day = java.time.LocalDate.now().plusDays(1).toString();
        LogonSteps.rpc("createMeeting", LogonSteps.token("ben.carter@example.com"), "Coffee chat",
                day + " 10:00", day + " 10:30", "About the keynote", "Lounge", "Activated", new String[] {"a1"}, "Attendee");

        AppDriver app = LogonSteps.home();
        LogonSteps.logInFromHome(app, "anna.berg@example.com");

        LogonSteps.open(app, "My Schedule");
        assertTrue("the organiser's session is in her schedule", app.waitFor("VIP Roundtable", 20000));
        // Back returns to home between the three screens so each can be opened in turn.
        app.top().onBackPressed();
        app.run(3000, 1000);
        LogonSteps.open(app, "My Notes");
        assertTrue("the note from her other device is listed", app.waitFor("Ask about offline sync", 20000));
        app.top().onBackPressed();
        app.run(3000, 1000);
        LogonSteps.open(app, "Quick Meetings");
        app.run(5000, 1500);
        app.tap("Invites");
        app.run(3000, 1000);
        assertTrue("Ben's invitation is among her invites", app.waitFor("Coffee chat", 20000));
    }

    @Test
    public void sessionAddedFromItsDetailsStaysThroughASyncAndIsRemovedAgain() throws Exception {
        AppDriver app = LogonSteps.home();
        LogonSteps.logInFromHome(app, "david.evans@example.com");
        EventHome.open(app, "Sessions");
        assertTrue(app.waitFor("Kotlin and Java Side by Side", 30000));
        app.tap("Kotlin and Java Side by Side");
        assertNotNull(app.runUntil(EventDetailsFragmentActivity.class, 30000));
        app.run(2000, 1000);
        // The favourite button is a toggle: this tap adds the session, and the same tap further
        // down removes it.
        app.tap("#sessionDetailsFavourite");
        app.run(5000, 2000);
        assertTrue("the server keeps the session in his schedule", inSchedule("david.evans@example.com", "ev-kotlin"));

        EventHome.open(app, "My Schedule");
        assertTrue(app.waitFor("Kotlin and Java Side by Side", 30000));
        // Calls onRefresh on each MyScheduleListFragment, as a swipe would, so the list is
        // reloaded from the server.
        for (android.support.v4.app.Fragment f
                : ((android.support.v4.app.FragmentActivity) app.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof MyScheduleListFragment) {
                ((MyScheduleListFragment) f).onRefresh(); // a swipe: getMySchedule
            }
        }
        app.run(5000, 2000);
        assertTrue("it stays after the sync: " + app.text(), app.text().contains("Kotlin and Java Side by Side"));

        app.tap("Kotlin and Java Side by Side");
        assertNotNull(app.runUntil(EventDetailsFragmentActivity.class, 30000));
        app.run(2000, 1000);
        app.tap("#sessionDetailsFavourite");
        app.run(5000, 2000);
        assertFalse("the server drops it", inSchedule("david.evans@example.com", "ev-kotlin"));
        EventHome.open(app, "My Schedule");
        app.run(5000, 2000);
        assertFalse("My Schedule no longer lists it: " + app.text(), app.text().contains("Kotlin and Java Side by Side"));
    }

    /** Whether the stand-in has the session in the attendee's schedule. */
    private static boolean inSchedule(String email, String eventId) throws Exception {
        // Only the first link for the event decides the result, and it counts as kept only when
        // qmActive is 1. A removed session may still come back as a link with another value, or be
        // absent, and both give false.
        for (com.google.gson.JsonElement link : LogonSteps.rpc("getMySchedule", LogonSteps.token(email))
                .getAsJsonObject("result").getAsJsonArray("AttendeeEventLinks")) {
            if (eventId.equals(link.getAsJsonObject().get("eventId").getAsString())) {
                return link.getAsJsonObject().get("qmActive").getAsInt() == 1;
            }
        }
        return false;
    }
}
