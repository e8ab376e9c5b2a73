package com.dralatix.conference.myschedule;

import com.dralatix.conference.logon.LogonSteps;
import com.dralatix.start.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/**
 * Job 14: what the server keeps for an attendee - the organiser's session in her schedule, a note written on another
 * device, a meeting another attendee invited her to - shows in My Schedule, My Notes and Quick Meetings once she
 * logs in.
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
        assertTrue(post.getResponseCode() == 200);
        String day = java.time.LocalDate.now().plusDays(1).toString();
        LogonSteps.rpc("createMeeting", LogonSteps.token("ben.carter@example.com"), "Coffee chat",
                day + " 10:00", day + " 10:30", "About the keynote", "Lounge", "Activated", new String[] {"a1"}, "Attendee");

        AppDriver app = LogonSteps.home();
        LogonSteps.logInFromHome(app, "anna.berg@example.com");

        LogonSteps.open(app, "My Schedule");
        assertTrue("the organiser's session is in her schedule", app.waitFor("VIP Roundtable", 20000));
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
}
