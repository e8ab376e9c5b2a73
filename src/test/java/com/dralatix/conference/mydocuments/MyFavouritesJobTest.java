/*
 * Checks favourites that are set on the server before login. Two favourites are placed directly on
 * the server, one for documents and one for exhibitors, so they can only reach the app through the
 * sync after login. The test checks that each favourite is listed, that My Documents exports its
 * entries as an e-mail intent, and that a context-menu delete removes an entry from the list and
 * from the server. The helper favourite() talks to the component REST endpoint as the same user,
 * with PUT to add and GET to read back; deleteRow does the long press.
 */
package com.dralatix.conference.mydocuments;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dralatix.conference.EventHome;
import com.dralatix.conference.logon.LogonSteps;
import com.dralatix.start.AppDriver;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 10/14 (My Documents, My Exhibitors): favourites Grace made on another device come with the sync after her
 * login; My Documents exports them by e-mail; a long-press Delete removes a favourite from the list and the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFavouritesJobTest {

    private static final String GRACE = "grace.kim@example.com";

    /** Leaves no app state in static fields for the next test of this JVM. */
    @After
    public void forgetThisTest() throws Exception {
        LogonSteps.forgetEarlierTests();
    }

    @Test
    public void favouritesFromTheServerAreListedExportedAndRemoved() throws Exception {
        // The favourites are placed before the app logs in, so the only way they can appear is
        // through the sync.
        AppDriver.startServers();
        favourite("PUT", "documents/1/my-documents/d1");
        favourite("PUT", "exhibitors/1/my-exhibitors/x2");
        AppDriver app = LogonSteps.home();
        LogonSteps.logInFromHome(app, GRACE);

        EventHome.open(app, "My Documents");
        assertTrue("the synced document is listed", app.waitFor("Conference Guide", 30000));
        app.run(2000, 1000);
        // Clears earlier started intents so the next one read is the export's.
        shadowOf(app.top()).clearNextStartedActivities();
        LogonSteps.menu(app, "Export");
        Intent mail = shadowOf(app.top()).getNextStartedActivity();
        assertNotNull("export starts an e-mail", mail);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The e-mail text must hold the document's title with its file link on the following line.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT),
                mail.getStringExtra(Intent.EXTRA_TEXT).contains("Conference Guide\nhttp://127.0.0.1:18089/files/documents/conference-guide.pdf"));
        deleteRow(app, "Conference Guide");
        EventHome.open(app, "My Documents"); // opening syncs again
        app.run(6000, 2000);
        assertFalse("the document stays removed after a sync: " + app.text(), app.text().contains("Conference Guide"));
        // The GET map is id to "true"/"false". An id the server no longer returns gives null,
        // which also fails this check.
        assertEquals("the server drops the document", "false", favourite("GET", "documents/1/my-documents").get("d1"));

        EventHome.open(app, "My Exhibitors");
        assertTrue("the synced exhibitor is listed", app.waitFor("Nimbus Partners", 30000));
        app.run(2000, 1000);
        deleteRow(app, "Nimbus Partners");
        EventHome.open(app, "My Exhibitors");
        app.run(6000, 2000);
        assertFalse("the exhibitor stays removed after a sync: " + app.text(), app.text().contains("Nimbus Partners"));
        assertEquals("the server drops the exhibitor", "false", favourite("GET", "exhibitors/1/my-exhibitors").get("x2"));
    }

    /** Long-presses the list row showing the text and picks Delete from its context menu. */
    private static void deleteRow(AppDriver app, String text) throws Exception {
        // Climbs from the text view to the row that is a direct child of the ListView, because the
        // context menu is opened for that child.
        View row = AppDriver.find(app.top().getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ((ListView) row.getParent()).showContextMenuForChild(row);
        // Idling the main looper lets the context-menu dialog show before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("the row has a context menu", menu);
        shadowOf(menu).clickOnItem(0); // Delete
        app.run(6000, 2000);
    }

    /**
     * Grace's favourites on the stand-in, as another device of hers changes (PUT) or reads (GET) them; a GET answers
     * id -> "true"/"false".
     */
    private static java.util.Map<String, String> favourite(String method, String path) throws Exception {
        // Both methods add timestamp=0 and the user's auth token. getInputStream sends the request
        // and reads the whole answer. A PUT returns an empty map. For a GET, each element is keyed
        // by documentId if present, else by exhibitorId. For example,
        // [{"documentId":"d1","isMyFavourite":false}] becomes {d1="false"}.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                "http://127.0.0.1:18089/rest/devcon2026/component/" + path + "?timestamp=0").openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("auth-token", LogonSteps.token(GRACE));
        String answer = new String(c.getInputStream().readAllBytes(), "UTF-8");
        java.util.Map<String, String> favourites = new java.util.HashMap<>();
        if ("GET".equals(method)) {
            for (JsonElement f : JsonParser.parseString(answer).getAsJsonArray()) {
                String id = f.getAsJsonObject().has("documentId") ? "documentId" : "exhibitorId";
                favourites.put(f.getAsJsonObject().get(id).getAsString(), f.getAsJsonObject().get("isMyFavourite").getAsString());
            }
        }
        return favourites;
    }
}
