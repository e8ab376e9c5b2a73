/*
 * Tests that event data reaches the app's SQLite files through three update paths. Picking Refresh
 * from the home menu fetches a delta, the periodic check fetches one with no tap, and a full
 * database replaces an outdated local one. Each test posts changes to the conference server's
 * admin endpoints or edits the local files, triggers or waits for the update, and then polls the
 * databases directly with query until the expected value appears or a wall-clock deadline passes.
 * The static helpers (servers, stopServers, post, menu, query) are also called from other test
 * classes.
 */
package com.dralatix.core.conference.update;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralatix.conference.start.ParentActivity;
import com.dralatix.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 4: the event's data update - getStatus, delta and full database update, project update (the home menu's Refresh), periodic check. */
@RunWith(RobolectricTestRunner.class)
public class DataUpdateJobTest {

    /**
     * Base URL for post; servers() starts the conference server on this same port.
     */
    static final String SERVER = "http://127.0.0.1:18089";

    @Before
    public void startServers() {
        servers();
    }

    @After
    public void stop() {
        stopServers();
    }

    @Test
    @Config(instrumentedPackages = "t1.update.refresh")
    public void refreshBringsAPublishedRowAndTheChangedProject() throws Exception {
        AppDriver app = new AppDriver(false);
        assertNotNull("DevCon 2026 opens", app.openEvent());
        app.run(5000, 2000);
        post("/admin/delta/devcon2026/Events", "{\"eventId\":\"ev-t1-late\",\"title\":\"T1 late addition\","
                + "\"eventDate\":\"2026-01-01\",\"startTime\":\"18:00\",\"endTime\":\"19:00\",\"qmActive\":1}");
        String project = post("/admin/project/devcon2026", "");
        // Removing every non-digit from the answer leaves the new modification time: an answer
        // whose only digits are 1234 gives 1234. The answer must therefore hold no other digits.
        long projectModTime = Long.parseLong(project.replaceAll("\\D+", ""));
        menu(app.top(), "Refresh");
        String title = null;
        // well before the periodic check's first run (a minute after the event opened)
        long end = System.currentTimeMillis() + 20000;
        // The assignment inside the condition keeps the last query result, so title is either the
        // found value or null once the 20-second deadline passes; the deadline follows the real
        // clock while app.run advances the app.
        while (System.currentTimeMillis() < end
                && (title = query("ConferenceDB_en_US.db", "SELECT title FROM Events WHERE eventId='ev-t1-late'")) == null) {
            app.run(1000, 500);
        }
        assertEquals("the published row reached the event's database", "T1 late addition", title);
        String vintage = null;
        end = System.currentTimeMillis() + 30000;
        // The values are compared as strings because query returns the first column as text;
        // vintage stays null until the row exists, and null never equals the expected string, so
        // the loop keeps waiting.
        while (System.currentTimeMillis() < end && !String.valueOf(projectModTime).equals(vintage = query("UserInfoDB.db",
                "SELECT lastServerUpdateTimestamp FROM LastServerUpdates WHERE type LIKE 'project%'"))) {
            app.run(1000, 500);
        }
        assertEquals("the changed project was taken", String.valueOf(projectModTime), vintage);
        assertNotNull("still on the home screen", app.runUntil(ParentActivity.class, 5000));
    }

    @Test
    @Config(instrumentedPackages = "t1.update.periodic")
    public void periodicCheckBringsAPublishedRowWithoutAnyTap() throws Exception {
        AppDriver app = new AppDriver(false);
        assertNotNull("DevCon 2026 opens", app.openEvent());
        app.run(5000, 2000); // the update the home screen starts is over
        post("/admin/delta/devcon2026/Events", "{\"eventId\":\"ev-t1-periodic\",\"title\":\"T1 periodic\","
                + "\"eventDate\":\"2026-01-01\",\"startTime\":\"20:00\",\"endTime\":\"21:00\",\"qmActive\":1}");
        String title = null;
        long end = System.currentTimeMillis() + 100000; // the first check runs a minute after the event opened
        // The loop polls once per run round, so the test ends as soon as the row appears rather
        // than at the deadline.
        while (System.currentTimeMillis() < end
                && (title = query("ConferenceDB_en_US.db", "SELECT title FROM Events WHERE eventId='ev-t1-periodic'")) == null) {
            app.run(1000, 500);
        }
        assertEquals("T1 periodic", title);
    }

    @Test
    @Config(instrumentedPackages = "t1.update.full")
    public void outdatedDatabaseIsReplacedByTheFullOne() throws Exception {
        AppDriver app = new AppDriver(false);
        assertNotNull("DevCon 2026 opens", app.openEvent());
        app.run(5000, 2000);
        // an install whose data is older than the server's database: a row the server never had, an old vintage
        exec("ConferenceDB_en_US.db", "INSERT INTO Events (eventId, title, qmActive) VALUES ('ev-t1-stale', 'T1 stale', 1)");
        // A vintage of 1 makes the local data older than the server's, and the test expects this
        // to bring a full database rather than a delta.
        exec("UserInfoDB.db", "UPDATE LastServerUpdates SET lastServerUpdateTimestamp = 1 WHERE type LIKE 'dbUpdate%'");
        menu(app.top(), "Refresh");
        String stale = "T1 stale";
        long end = System.currentTimeMillis() + 30000;
        // Unlike the other loops, this one waits for a null: it ends once query no longer finds
        // the stale row.
        while (System.currentTimeMillis() < end && (stale = query("ConferenceDB_en_US.db",
                "SELECT title FROM Events WHERE eventId='ev-t1-stale'")) != null) {
            app.run(1000, 500);
        }
        assertEquals("the full database replaced the outdated one", null, stale);
        assertEquals("Keynote: The Future of Event Apps",
                query("ConferenceDB_en_US.db", "SELECT title FROM Events WHERE eventId='ev-keynote'"));
        String vintage = query("UserInfoDB.db", "SELECT lastServerUpdateTimestamp FROM LastServerUpdates WHERE type LIKE 'dbUpdate%'");
        // The saved vintage must now be above the 1 written before the refresh.
        assertTrue("new vintage " + vintage, Long.parseLong(vintage) > 1);
    }

    /** Picks the options-menu item with that title, as a person does from the toolbar's overflow. */
    public static void menu(android.app.Activity activity, String title) {
        // A fresh MenuBuilder is filled by onCreateOptionsMenu and then onPrepareOptionsMenu, so
        // items get the state the app sets for them; the first item whose title matches exactly is
        // selected.
        android.view.Menu menu = new android.support.v7.view.menu.MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (title.contentEquals(String.valueOf(menu.getItem(i).getTitle()))) {
                activity.onOptionsItemSelected(menu.getItem(i));
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Shared by servers() and stopServers(): it collects whatever was started and is emptied after
     * each stop.
     */
    private static final java.util.List<Object> started = new java.util.ArrayList<>();

    /**
     * Starts the server stand-ins for one test, unless they are running already (started by a test in another
     * sandbox: each of these tests runs in a sandbox of its own, so that the app's singletons start afresh).
     */
    public static void servers() {
        try {
            // The three servers start in order inside one try. If one fails, the ones after it are
            // not attempted, and any started before it stay in the list to be stopped.
            started.add(standin.conference.ConferenceServer.start(18089));
            started.add(standin.twitter.TwitterServer.start(18090));
            started.add(standin.reactor.ReactorServer.start(18091));
        } catch (Exception e) {
            // Any start failure is taken to mean the servers are already up, and the exception is
            // only printed.
            System.out.println("== servers already up: " + e);
        }
    }

    /** Stops what servers() started, so that the next test (in whatever sandbox) can start its own. */
    public static void stopServers() {
        for (Object s : started) {
            // The list holds Objects, so each entry is dispatched by type; an entry that is
            // neither of the first two types is cast to ReactorServer.
            if (s instanceof standin.conference.ConferenceServer) {
                ((standin.conference.ConferenceServer) s).stop();
            } else if (s instanceof standin.twitter.TwitterServer) {
                ((standin.twitter.TwitterServer) s).stop();
            } else {
                ((standin.reactor.ReactorServer) s).stop();
            }
        }
        // Emptied so that the next servers() call starts from an empty list and no server is
        // stopped twice.
        started.clear();
    }

    /**
     * POSTs body as JSON to the conference server and returns the answer as UTF-8 text.
     * HttpURLConnection's getInputStream throws IOException on an error status, which fails the
     * calling test.
     */
    public static String post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** First column of the first row, from devcon2026's database file of that name (null: no row or no file). */
    public static String query(String dbFile, String sql) {
        // The search starts at the parent of the app's files directory, so sibling directories
        // such as databases are searched as well.
        File db = find(RuntimeEnvironment.getApplication().getFilesDir().getParentFile(), dbFile);
        if (db == null) {
            return null;
        }
        SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = d.rawQuery(sql, null)) {
            // moveToFirst is false for an empty result, giving null.
            return c.moveToFirst() ? c.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            d.close();
        }
    }

    /**
     * Opens the file read-write for one statement; unlike query, it uses find's result without a
     * null check, so the file must already exist.
     */
    private static void exec(String dbFile, String sql) {
        SQLiteDatabase d = SQLiteDatabase.openDatabase(
                find(RuntimeEnvironment.getApplication().getFilesDir().getParentFile(), dbFile).getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        try {
            d.execSQL(sql);
        } finally {
            d.close();
        }
    }

    /**
     * Depth-first in listFiles order. A file matches only when its name is equal and its path
     * contains devcon2026, so same-named files outside those paths are skipped. listFiles returns
     * null for a directory it cannot list, which ends that branch.
     */
    private static File find(File dir, String name) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory()) {
                File f = find(files[i], name);
                if (f != null) {
                    return f;
                }
            } else if (files[i].getName().equals(name) && files[i].getPath().contains("devcon2026")) {
                return files[i];
            }
        }
        return null;
    }
}
