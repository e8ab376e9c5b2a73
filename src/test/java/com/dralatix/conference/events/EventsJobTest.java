/*
 * Runs the Sessions, Tracks, What's On Now and My Schedule components from the home screen. Each
 * list is checked by the session titles that show in the screen text and the titles left out of
 * it. The asserts pair a title that must show with titles that must not: some sessions are today,
 * one runs all day now, and others are tomorrow.
 */
package com.dralatix.conference.events;

import android.widget.TextView;

import com.dralatix.conference.EventHomeJobTest;
import com.dralatix.conference.events.view.details.EventDetailsFragmentActivity;
import com.dralatix.conference.logon.LogonSteps;
import com.dralatix.conference.start.MainEventActivity;
import com.dralatix.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dralatix.conference.EventHome.day;
import static com.dralatix.conference.EventHome.open;
import static com.dralatix.conference.EventHome.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 8: Sessions (details, date strip, search, My Schedule), Tracks and What's on now, from the event home. */
@RunWith(RobolectricTestRunner.class)
public class EventsJobTest extends EventHomeJobTest {

    @Test
    public void sessionFromTheListShowsItsDetailsAndSpeaker() throws Exception {
        open(app, "Sessions");
        // The list opens on today's date, so a session of today shows without picking a day.
        assertTrue("today's sessions are listed", app.waitFor("Kotlin and Java Side by Side", 30000));
        app.tap("Kotlin and Java Side by Side");
        assertNotNull(app.runUntil(EventDetailsFragmentActivity.class, 30000));
        assertTrue(app.text(), app.waitFor("Mixing Kotlin and Java in one code base without pain.", 30000));
        assertTrue("the session's speaker shows: " + app.text(), app.waitFor("James Okafor", 10000));
    }

    @Test
    public void dateStripShowsTheChosenDaysSessions() throws Exception {
        open(app, "Sessions");
        assertTrue(app.waitFor("Kotlin and Java Side by Side", 30000));
        // Checked before switching, so the positive check after it proves the strip changed the
        // page.
        assertFalse("tomorrow's session is not on today's page", app.text().contains("Securing Public APIs"));
        // day taps the strip item whose content description is tomorrow's ISO date.
        day(app, 1);
        assertTrue("the date strip switches to tomorrow: " + app.text(), app.waitFor("Securing Public APIs", 15000));
        assertFalse(app.text().contains("Kotlin and Java Side by Side"));
    }

    @Test
    public void searchKeepsOnlyMatchingSessionsAndTheListComesBack() throws Exception {
        open(app, "Sessions");
        assertTrue(app.waitFor("Exhibition Hall Open", 30000));
        search(app, "Kotlin");
        // The text is read once, after search's own wait, so both checks see the same screen.
        String text = app.text();
        assertTrue("search finds the session: " + text, text.contains("Kotlin and Java Side by Side"));
        assertFalse("search leaves out sessions that don't match: " + text, text.contains("Exhibition Hall Open"));
        app.tap("Kotlin and Java Side by Side");
        assertNotNull(app.runUntil(EventDetailsFragmentActivity.class, 30000));
        // Finishing the details activity brings back the searched list, which must keep both its
        // query and its filter.
        app.top().finish();
        app.run(3000, 1000);
        assertTrue("back from the found session, the list shows again: " + app.text(),
                app.waitFor("Kotlin and Java Side by Side", 15000));
        // A further wait before reading, so a list that resets some time after coming back would
        // be caught.
        app.run(3000, 1000);
        text = app.text();
        assertEquals("the search box still holds the word", "Kotlin",
                ((TextView) AppDriver.find(app.top().getWindow().getDecorView(), "#search_src_text")).getText().toString());
        assertFalse("and the list still leaves out sessions that don't match: " + text,
                text.contains("Panel: Serverless in Production") || text.contains("Exhibition Hall Open"));
    }

    @Test
    public void trackAndWhatsOnNowListOnlyTheirSessions() throws Exception {
        open(app, "Tracks");
        assertTrue(app.waitFor("Cloud & Data", 30000));
        app.tap("Cloud & Data");
        assertTrue("a session of the track shows", app.waitFor("Panel: Serverless in Production", 30000));
        String text = app.text();
        // Either title showing fails the check, so both a session of another track and one in no
        // track are covered.
        assertFalse("sessions of other tracks or none are left out: " + text,
                text.contains("Kotlin and Java Side by Side") || text.contains("Exhibition Hall Open"));

        open(app, "What's On Now");
        assertTrue("the all-day session running now shows", app.waitFor("Exhibition Hall Open", 30000));
        text = app.text();
        assertFalse("tomorrow's sessions are not on now: " + text,
                text.contains("Securing Public APIs") || text.contains("Closing Keynote: Shipping Together"));
    }

    @Test
    public void sessionAddedFromItsDetailsIsInMySchedule() throws Exception {
        // Logs in from the home screen's Log In icon and waits until the home activity is back
        // before opening Sessions.
        open(app, "Log In");
        LogonSteps.logIn(app, "ben.carter@example.com");
        assertNotNull("back on the home screen", app.runUntil(MainEventActivity.class, 30000));
        app.run(3000, 1000);
        open(app, "Sessions");
        assertTrue(app.waitFor("Kotlin and Java Side by Side", 30000));
        app.tap("Kotlin and Java Side by Side");
        assertNotNull(app.runUntil(EventDetailsFragmentActivity.class, 30000));
        app.run(2000, 1000);
        // The favourite toggle is found by id; the longer run after it leaves time for the change
        // to be saved before My Schedule opens.
        app.tap("#sessionDetailsFavourite");
        app.run(5000, 2000);
        open(app, "My Schedule");
        assertTrue("the session added from its details is in My Schedule: " + app.text(),
                app.waitFor("Kotlin and Java Side by Side", 30000));
    }
}
