/*
 * Checks an attendee in by typing a session's code, then writes a note on that check-in and
 * confirms the note both on the server and on screen. The note screen is reached through a button
 * found by walking up from the hall's title. After saving, the test waits for the check-in list to
 * come back before it opens the note a second time.
 */
package com.dralatix.conference.sessioncheckin;

import android.view.View;
import android.widget.EditText;

import com.dralatix.conference.EventHomeJobTest;
import com.dralatix.conference.logon.LogonSteps;
import com.dralatix.conference.sessioncheckin.view.SessionCheckInFragmentActivity;
import com.dralatix.conference.sessioncheckin.view.details.SessionCheckInNotesActivity;
import com.dralatix.start.AppDriver;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 16 (session check-in): an attendee checks in to a session with its code and keeps a note on it. */
@RunWith(RobolectricTestRunner.class)
public class SessionCheckInJobTest extends EventHomeJobTest {

    @Test
    public void annaChecksInToTheExhibitionHallAndKeepsANoteOnIt() throws Exception {
        LogonSteps.logInFromHome(app, "anna.berg@example.com");
        LogonSteps.open(app, "Session Check-In");
        assertNotNull(app.runUntil(SessionCheckInFragmentActivity.class, 20000));
        assertTrue(app.waitFor("Scan QR Code", 20000));
        // Typing the code on the check-in screen is what checks her in; after that the hall must
        // appear among her current check-ins.
        LogonSteps.typePin(app, "EXPO");
        assertTrue("the hall is listed: " + app.text(), app.waitFor("Exhibition Hall Open", 20000));
        assertTrue("among her current check-ins: " + app.text(), app.text().toUpperCase().contains("CURRENTLY CHECKED IN"));

        // Opens the note for the hall's own row.
        noteButton(app).performClick();
        assertNotNull(app.runUntil(SessionCheckInNotesActivity.class, 20000));
        app.run(2000, 500);
        ((EditText) AppDriver.find(app.top().getWindow().getDecorView(), "#myNoteText")).setText("Ask Appforge for a demo");
        LogonSteps.menu(app, "Save");
        app.run(8000, 1500);
        // Reads the note back through her token; the first check-in in the answer is taken to be
        // the hall's.
        JsonObject checkIn = LogonSteps.rpc("getCheckedInEvents", LogonSteps.token("anna.berg@example.com"))
                .getAsJsonObject("result").getAsJsonArray("checkins").get(0).getAsJsonObject();
        assertEquals("the server keeps the note", "Ask Appforge for a demo", checkIn.get("note").getAsString());

        assertNotNull("the note screen closes once saved", app.runUntil(SessionCheckInFragmentActivity.class, 20000));
        app.run(2000, 500);
        // Opening the note again checks that the saved text is loaded back onto the screen.
        noteButton(app).performClick();
        assertNotNull(app.runUntil(SessionCheckInNotesActivity.class, 20000));
        assertTrue("the note shows when opened again", app.waitFor("Ask Appforge for a demo", 20000));
    }

    /** The note button of the hall's row. */
    private static View noteButton(AppDriver app) {
        View row = AppDriver.find(app.top().getWindow().getDecorView(), "Exhibition Hall Open");
        View button = null;
        // Climbs from the title's view one parent at a time and searches each ancestor for the
        // overflow button, so the first hit is the button nearest the title, the one in its own
        // row. The climb ends at the window's root, whose parent is not a View.
        while (button == null && row.getParent() instanceof View) {
            row = (View) row.getParent();
            button = AppDriver.find(row, "#rightOverflowMenu");
        }
        assertNotNull("the row has a note button", button);
        return button;
    }
}
