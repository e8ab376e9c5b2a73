package com.dralatix.conference.speakers;

import com.dralatix.conference.exhibitors.view.details.ExhibitorDetailsFragmentActivity;
import com.dralatix.conference.logon.LogonSteps;
import com.dralatix.conference.speakers.view.details.SpeakerDetailsFragmentActivity;
import com.dralatix.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dralatix.conference.EventHome.logIn;
import static com.dralatix.conference.EventHome.open;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 9: Speakers, Attendees, Sponsors, Exhibitors (categories, My Exhibitors) from the event home. */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobTest {

    private AppDriver app;

    @Before
    public void home() throws Exception {
        app = LogonSteps.home();
    }

    /** Leaves no app state in static fields for the next test of this JVM. */
    @After
    public void forgetThisTest() throws Exception {
        LogonSteps.forgetEarlierTests();
    }

    @Test
    public void speakerAttendeeOfACategoryAndSponsorShowTheirDetails() throws Exception {
        open(app, "Speakers");
        assertTrue("speakers are listed", app.waitFor("Maria Alvarez", 30000));
        app.tap("Maria Alvarez");
        assertNotNull(app.runUntil(SpeakerDetailsFragmentActivity.class, 30000));
        assertTrue(app.text(), app.waitFor("maria.alvarez@example.com", 30000));
        assertTrue(app.text(), app.text().contains("CTO") && app.text().contains("Eventful Labs"));

        open(app, "Attendees");
        assertTrue(app.waitFor("Developers", 30000));
        app.tap("Developers");
        assertTrue("the category's attendees are listed", app.waitFor("Ben Carter", 30000));
        assertFalse("attendees of other categories are left out: " + app.text(), app.text().contains("Anna Berg"));
        app.tap("Ben Carter");
        assertTrue("the attendee's details show: " + app.text(), app.waitFor("Android Developer", 30000));

        open(app, "Sponsors");
        assertTrue(app.waitFor("Eventful Labs", 30000));
        app.tap("Eventful Labs");
        assertTrue("the sponsor's details show: " + app.text(),
                app.waitFor("Eventful Labs makes the software behind this conference.", 30000));
        assertTrue(app.text(), app.text().contains("Maria Alvarez"));
    }

    @Test
    public void exhibitorCategoryListsOnlyItsExhibitorsAndOneAddedIsInMyExhibitors() throws Exception {
        logIn(app, "ben.carter@example.com"); // My lists may ask for a login (component requireLogin)
        open(app, "Exhibitors");
        assertTrue(app.waitFor("Software", 30000));
        app.tap("Software");
        assertTrue("an exhibitor of the category shows", app.waitFor("Shieldline", 30000));
        String text = app.text();
        assertTrue(text, text.contains("Appforge"));
        assertFalse("exhibitors of other categories are left out: " + text,
                text.contains("Nimbus Partners") || text.contains("Beacon Hardware"));
        app.tap("Appforge");
        assertNotNull(app.runUntil(ExhibitorDetailsFragmentActivity.class, 30000));
        assertTrue(app.waitFor("Appforge builds native and cross-platform apps for events and retail.", 30000));
        app.tap("#exhibitorDetailsMyFavourite");
        app.run(5000, 2000);

        open(app, "My Exhibitors");
        assertTrue("My Exhibitors lists the exhibitor added: " + app.text(), app.waitFor("Appforge", 30000));
    }
}
