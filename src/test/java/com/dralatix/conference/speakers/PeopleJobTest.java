/*
 * Walks the people and exhibitor screens from the event home on one emulated device. A speaker, an
 * attendee picked by category and a sponsor each show their details. An exhibitor category lists
 * only its own exhibitors, and one marked as a favourite appears under My Exhibitors. An address
 * without a state still shows its city and postcode. Locked files open only with the right
 * exhibitor's PIN. The Appforge helper gives the three exhibitor tests the same route to its
 * details list.
 */
package com.dralatix.conference.speakers;

import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;

import com.dralatix.conference.EventHomeJobTest;
import com.dralatix.conference.exhibitors.view.details.ExhibitorDetailsFragmentActivity;
import com.dralatix.conference.logon.LogonSteps;
import com.dralatix.conference.speakers.view.details.SpeakerDetailsFragmentActivity;
import com.dralatix.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.dralatix.conference.EventHome.logIn;
import static com.dralatix.conference.EventHome.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: Speakers, Attendees, Sponsors, Exhibitors (categories, My Exhibitors) from the event home. */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobTest extends EventHomeJobTest {

    @Test
    public void speakerAttendeeOfACategoryAndSponsorShowTheirDetails() throws Exception {
        // No login comes before these lists.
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
        // Anna Berg must be absent from this category's list, which shows that the category
        // filters it.
        assertFalse("attendees of other categories are left out: " + app.text(), app.text().contains("Anna Berg"));
        app.tap("Ben Carter");
        assertTrue("the attendee's details show: " + app.text(), app.waitFor("Android Developer", 30000));

        open(app, "Sponsors");
        assertTrue(app.waitFor("Eventful Labs", 30000));
        app.tap("Eventful Labs");
        assertTrue("the sponsor's details show: " + app.text(),
                app.waitFor("Eventful Labs makes the software behind this conference.", 30000));
        // The sponsor's details also show Maria Alvarez, the speaker checked above.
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
        // Either of these names showing means the category did not filter its list.
        assertFalse("exhibitors of other categories are left out: " + text,
                text.contains("Nimbus Partners") || text.contains("Beacon Hardware"));
        app.tap("Appforge");
        assertNotNull(app.runUntil(ExhibitorDetailsFragmentActivity.class, 30000));
        assertTrue(app.waitFor("Appforge builds native and cross-platform apps for events and retail.", 30000));
        // Marks Appforge as a favourite; the run gives the change time to be stored before My
        // Exhibitors is opened.
        app.tap("#exhibitorDetailsMyFavourite");
        app.run(5000, 2000);

        open(app, "My Exhibitors");
        assertTrue("My Exhibitors lists the exhibitor added: " + app.text(), app.waitFor("Appforge", 30000));
    }

    @Test
    public void exhibitorWithoutAStateShowsItsCityAndPostcode() throws Exception {
        AbsListView details = appforgeDetails();
        assertTrue(app.waitFor("Appforge builds native and cross-platform apps for events and retail.", 30000));
        boolean shown = false;
        // Brings the rows into sight one at a time, giving each up to two seconds, until the three
        // address lines show together; a state line between city and postcode would break the
        // match.
        for (int i = 0; i < details.getCount() && !shown; i++) {
            details.setSelection(i); // a list lays out only the rows in sight
            shown = app.waitFor("Manchester\nM1 2AB\nUnited Kingdom", 2000);
        }
        assertTrue("the address shows without a state: " + app.text(), shown);
    }

    @Test
    public void exhibitorFilesUnlockWithTheExhibitorsPinOnlyAndOpen() throws Exception {
        logIn(app, "ben.carter@example.com"); // the unlock goes to the server for a logged-in attendee
        AbsListView details = appforgeDetails();
        // Jumping to the last row lays out the files section at the end of the details.
        details.setSelection(details.getCount() - 1); // a list lays out only the rows in sight
        assertTrue("the exhibitor's open file is offered: " + app.text(), app.waitFor("Appforge Product Sheet", 30000));
        assertFalse("its locked file is not", app.text().contains("Appforge Price List"));
        assertTrue("a PIN or a QR code unlocks it", app.text().contains("Scan QR"));
        // A wrong PIN, here another exhibitor's, must fail with a toast and leave the price list
        // hidden, while Appforge's own PIN unlocks it. The list is scrolled to its end again after
        // each entry so the file rows are laid out before they are checked.
        for (String code : new String[] {"5151", "4242"}) { // Nimbus Partners' PIN, then Appforge's
            LogonSteps.typePin(app, code);
            details.setSelection(details.getCount() - 1);
            app.run(1000, 500);
            assertEquals(code, "5151".equals(code) ? "This code is not valid." : "Files unlocked.",
                    ShadowToast.getTextOfLatestToast());
            // The price list must show exactly when the code typed is 4242.
            assertEquals(code + ": " + app.text(), "4242".equals(code), app.text().contains("Appforge Price List"));
        }
        app.tap("Appforge Price List");
        assertTrue(app.waitFor("View Document", 30000));
        // Clears earlier started activities, so the intent peeked at below can only come from the
        // View Document tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        app.tap("View Document");
        Intent view = null;
        // Polls for up to thirty seconds of wall time, idling the main looper and sleeping so
        // background work can finish, until the next started activity is an ACTION_VIEW intent.
        for (long end = System.currentTimeMillis() + 30000; view == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            view = next != null && Intent.ACTION_VIEW.equals(next.getAction()) ? next : null;
        }
        assertNotNull("the unlocked file opens in a viewer", view);
        // The viewer must receive a file whose path ends in .pdf.
        assertTrue(view.getData().getPath(), view.getData().getPath().endsWith(".pdf"));
    }

    /** Opens the exhibitor Appforge from the Software category and returns its details list. */
    private AbsListView appforgeDetails() throws Exception {
        // Takes the same route as the category test, then returns the details screen's #listView
        // for the caller to scroll.
        open(app, "Exhibitors");
        assertTrue(app.waitFor("Software", 30000));
        app.tap("Software");
        assertTrue(app.waitFor("Appforge", 30000));
        app.tap("Appforge");
        assertNotNull(app.runUntil(ExhibitorDetailsFragmentActivity.class, 30000));
        return (AbsListView) AppDriver.find(app.top().getWindow().getDecorView(), "#listView");
    }
}
