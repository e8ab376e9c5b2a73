/*
 * Follows one note on a session through its whole life: written from the session's details,
 * edited, exported from My Notes as an e-mail intent, and deleted. After each save or delete,
 * note() reads the server's copy over REST so the server's state is checked, not only the screen.
 * The app and its home screen come from the inherited test base, so the test starts with a login.
 */
package com.dralatix.conference.mynotes;

import android.content.Intent;

import com.dralatix.conference.EventHome;
import com.dralatix.conference.EventHomeJobTest;
import com.dralatix.conference.events.view.details.EventDetailsFragmentActivity;
import com.dralatix.conference.logon.LogonSteps;
import com.dralatix.conference.mynotes.view.details.MyNotesDetailsEditFragmentActivity;
import com.dralatix.conference.mynotes.view.details.MyNotesDetailsViewFragmentActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 14 (My Notes): a note written on a session is kept by the server, edited, exported by e-mail from My Notes and
 * deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class MyNotesJobTest extends EventHomeJobTest {

    @Test
    public void noteOnASessionIsWrittenEditedExportedAndDeleted() throws Exception {
        LogonSteps.logInFromHome(app, "chloe.dubois@example.com");
        EventHome.open(app, "Sessions");
        assertTrue(app.waitFor("Kotlin and Java Side by Side", 30000));
        app.tap("Kotlin and Java Side by Side");
        assertNotNull(app.runUntil(EventDetailsFragmentActivity.class, 30000));
        app.run(3000, 1000);
        // The note placeholder sits low in the details list, and a list lays out only rows in
        // sight, so every list is scrolled to its end first.
        scrollDown(app.top().getWindow().getDecorView());
        assertTrue("the session offers a note: " + app.text(), app.waitFor("#textPlaceholder", 10000));
        app.tap("#textPlaceholder");
        assertNotNull(app.runUntil(MyNotesDetailsEditFragmentActivity.class, 30000));
        app.run(2000, 1000);
        LogonSteps.fields(app).get(0).setText("Try the interop samples");
        LogonSteps.menu(app, "Save");
        assertNotNull(app.runUntil(EventDetailsFragmentActivity.class, 30000));
        assertTrue("the note shows under the session", app.waitFor("Try the interop samples", 30000));
        app.run(3000, 1000);
        // The server's copy must hold the exact text the field was given.
        assertEquals("Try the interop samples", note("ev-kotlin").get("note").getAsString());

        app.tap("Try the interop samples");
        assertNotNull(app.runUntil(MyNotesDetailsViewFragmentActivity.class, 30000));
        app.run(2000, 1000);
        LogonSteps.menu(app, "Edit");
        assertNotNull(app.runUntil(MyNotesDetailsEditFragmentActivity.class, 30000));
        app.run(2000, 1000);
        LogonSteps.fields(app).get(0).setText("Try the interop samples on Android");
        LogonSteps.menu(app, "Save");
        assertTrue("the edited note shows", app.waitFor("Try the interop samples on Android", 30000));
        app.run(3000, 1000);
        assertEquals("Try the interop samples on Android", note("ev-kotlin").get("note").getAsString());

        EventHome.open(app, "My Notes");
        assertTrue(app.waitFor("Try the interop samples on Android", 30000));
        app.run(2000, 1000);
        // Clears earlier started intents so the next one read is the export's.
        shadowOf(app.top()).clearNextStartedActivities();
        LogonSteps.menu(app, "Export");
        Intent mail = shadowOf(app.top()).getNextStartedActivity();
        assertNotNull("export starts an e-mail", mail);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue("the e-mail holds the note: " + mail.getStringExtra(Intent.EXTRA_TEXT),
                mail.getStringExtra(Intent.EXTRA_TEXT).contains("Try the interop samples on Android"));

        app.tap("Try the interop samples on Android");
        assertNotNull(app.runUntil(MyNotesDetailsViewFragmentActivity.class, 30000));
        app.run(2000, 1000);
        LogonSteps.menu(app, "Delete"); // the driver answers the confirmation
        app.run(8000, 2000);
        // The note is still returned after the delete, with qmActive "0", which is why note() does
        // not filter on that flag.
        assertEquals("the server drops the note", "0", note("ev-kotlin").get("qmActive").getAsString());
        EventHome.open(app, "My Notes");
        app.run(5000, 1500);
        assertFalse("My Notes no longer lists it: " + app.text(), app.text().contains("Try the interop samples"));
    }

    /** Scrolls the screen's lists to their ends (a list lays out only the rows in sight). */
    private static void scrollDown(android.view.View v) {
        // Sets every AbsListView in the tree to its last row, recursing into all children,
        // including views inside lists.
        if (v instanceof android.widget.AbsListView) {
            ((android.widget.AbsListView) v).setSelection(((android.widget.AbsListView) v).getCount() - 1);
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            scrollDown(((android.view.ViewGroup) v).getChildAt(i));
        }
    }

    /** Chloe's note on the session as the stand-in keeps it. */
    private static com.google.gson.JsonObject note(String eventId) throws Exception {
        // GETs all notes with timestamp=0 and this user's token, and returns the first note whose
        // entityReferenceId is the event. If there is none, it fails and shows the whole array.
        java.net.HttpURLConnection get = (java.net.HttpURLConnection) new java.net.URL(
                "http://127.0.0.1:18089/rest/devcon2026/component/mynotes/1/notes?timestamp=0").openConnection();
        get.setRequestProperty("auth-token", LogonSteps.token("chloe.dubois@example.com"));
        JsonArray notes = JsonParser.parseString(new String(get.getInputStream().readAllBytes(), "UTF-8")).getAsJsonArray();
        for (JsonElement n : notes) {
            if (eventId.equals(n.getAsJsonObject().get("entityReferenceId").getAsString())) {
                return n.getAsJsonObject();
            }
        }
        throw new AssertionError("no note on " + eventId + ": " + notes);
    }
}
