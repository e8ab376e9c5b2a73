/*
 * Unit tests of the database layer for the rulesdb/en_US context, run on a freshly built
 * QMDatabaseManagerImpl. They cover how QMDatabaseQuery builds and runs SQL, and how a QMEvent
 * record saves, reloads, deactivates and deletes its row. They also cover how QMDeltaDBUpdaterImpl
 * applies a JSON delta and how swapDatabase puts a downloaded file in place. The event, events and
 * count helpers keep setup short. delta wires the updater with a fixed context provider, a network
 * helper that returns given text and a no-op log builder. The last-server-update DAO is read
 * afterwards to check the saved vintage.
 */
package com.dralatix.core.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.update.QMDeltaDBUpdaterImpl;
import com.dralatix.core.conference.update.service.DataUpdateNetworkHelper;
import com.dralatix.core.conference.update.service.QMDataUpdateStatusCheckResponse;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.data.dao.LastServerUpdateDAOImpl;
import com.dralatix.core.tools.qplog.QMRPCLogBuilder;
import com.dralatix.quickstart.configuration.QMContextProvider;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.*;

/** Query building, active-record writes and the full-DB swap on the stock ConferenceDB copied from the assets. */
@RunWith(RobolectricTestRunner.class)
public class QMDatabaseRulesTest {

    private QMDatabaseManagerImpl manager;
    private final QMDBContext ctx = new QMDBContext("rulesdb", "en_US");

    @Before
    public void setUp() {
        // Clearing the singleton gives each test a manager built for its own application, not one
        // cached from an earlier test.
        QMDatabaseManagerImpl.clearInstance();
        manager = QMDatabaseManagerImpl.getInstance(RuntimeEnvironment.getApplication());
    }

    private QMEvent event(String id, String title, String date, String start) throws Exception {
        // Sets key, title, date, start time and the active flag through the data mapper, then
        // saves; saving again with an existing eventId updates that row, as the second test
        // checks.
        QMEvent e = new QMEvent(ctx, manager);
        e.getDataMapper().setValue("eventId", id);
        e.getDataMapper().setValue("title", title);
        e.getDataMapper().setValue("eventDate", date);
        e.getDataMapper().setValue("startTime", start);
        e.getDataMapper().setValue("qmActive", 1);
        e.save();
        return e;
    }

    private QMDatabaseQuery events() {
        return new QMDatabaseQuery(ctx, "ConferenceDB", manager).setSelect("*").setFrom("Events");
    }

    /**
     * Takes the row count and then closes the cursor, so size checks leave no cursor open.
     */
    private int count(Cursor c) {
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void queryBindsValuesOrdersLimitsAndFailsSoftly() throws Exception {
        event("e1", "O'Brien keynote", "2026-12-18", "09:00");
        event("e2", "Lunch", "2026-12-18", "12:00");
        event("e3", "Closing", "2026-12-19", "17:00");

        // a bound value with a quote; the cursor stands on its first row
        Cursor c = events().setWhereClause("Events", "title", "O'Brien keynote").execute();
        // Exactly one row matches the title with the apostrophe, so the bound value was quoted
        // correctly.
        assertEquals(1, c.getCount());
        assertEquals("e1", c.getString(c.getColumnIndex("eventId")));
        c.close();
        // raw conditions take setArguments in order; OR group; bare ORDER BY names; offset/limit
        c = events().setWhere("eventDate = ?").setArguments("2026-12-18")
                .setWhereOr("startTime = '12:00'", "startTime = '09:00'")
                .setOrderBy("startTime DESC").execute();
        // Only e1 and e2 fall on that date, and each matches one OR term; descending start time
        // puts 12:00 (e2) before 09:00 (e1).
        assertEquals(2, c.getCount());
        assertEquals("e2", c.getString(c.getColumnIndex("eventId")));
        // a record copies the row it is given, so the cursor may close
        QMEvent second = new QMEvent(ctx, manager, c, 1);
        c.close();
        // Row index 1 of that cursor is e1, the second row in descending order.
        assertEquals("e1", second.getObjectId());
        assertEquals("O'Brien keynote", second.getDataMapper().getString("title"));
        // The row saved by event() never set sortOrder, and getLong reads it back as 0.
        assertEquals(0, second.getDataMapper().getLong("sortOrder"));
        // Ascending start times are 09:00, 12:00 and 17:00; setLimit(1, 1) keeps one row after
        // skipping one, which is e2.
        c = events().setOrderBy("startTime").setLimit(1, 1).execute();
        assertEquals("e2", c.getString(c.getColumnIndex("eventId")));
        c.close();
        // buildQueryString inlines the value with its quote doubled and qualifies the bare ORDER
        // BY column with the table name.
        assertEquals("SELECT * FROM Events WHERE Events.title = 'O''Brien keynote' ORDER BY Events.startTime",
                events().setWhereClause("Events", "title", "O'Brien keynote").setOrderBy("startTime").buildQueryString());
        // an SQL error gives an empty cursor, not an exception
        assertEquals(0, count(new QMDatabaseQuery(ctx, "ConferenceDB", manager).setFrom("NoSuchTable").execute()));
    }

    @Test
    public void activeRecordInsertsUpdatesByKeyInactivatesAndDeletes() throws Exception {
        event("k1", "First", "2026-12-18", "09:00");
        // a second object with the same key updates the row instead of adding one
        QMEvent again = event("k1", "Renamed", "2026-12-18", "10:00");
        // The second save changed the title and start time, yet a single k1 row remains, so that
        // save took the update path.
        assertEquals(1, count(events().setWhereClause("eventId", "k1").execute()));

        QMEvent loaded = new QMEvent(ctx, manager, "k1");
        assertTrue(loaded.exists());
        // getId is the row id, so the saved object and the reloaded one must agree.
        assertEquals(again.getId(), loaded.getId());
        assertEquals("Renamed", loaded.getDataMapper().getString("title"));
        // An unset text column reads back as the empty string.
        assertEquals("", loaded.getDataMapper().getString("description"));
        assertTrue(loaded.isActive());
        // Loading an unknown key gives an object whose exists() is false rather than an exception.
        assertFalse(new QMEvent(ctx, manager, "nope").exists());

        // inActivate keeps the row but makes it inactive, as the reload below shows; delete then
        // removes the row.
        loaded.inActivate();
        assertFalse(new QMEvent(ctx, manager, "k1").isActive());
        loaded.delete();
        assertEquals(0, count(events().setWhereClause("eventId", "k1").execute()));
    }

    private LastServerUpdateDAO lastUpdates() {
        return new LastServerUpdateDAOImpl(ctx, LOCALE, manager);
    }

    /**
     * A fixed en_US locale used by both the DAO and the delta updater, so vintages are written and
     * read under the same locale.
     */
    private static final QMLocaleAccessor LOCALE = new QMLocaleAccessor() {
        public String getLocaleName(String s) { return "English"; }
        public String getSelectedLocale() { return "en_US"; }
    };

    private boolean delta(final String json) {
        QMContextProvider provider = new QMContextProvider() {
            public QMContext getQMContext() { return ctx; }
            public QMLocaleAccessor getQMLocaleAccessor() { return LOCALE; }
        };
        DataUpdateNetworkHelper net = new DataUpdateNetworkHelper() {
            public QMDataUpdateStatusCheckResponse checkStatus(String locale) { return null; }
            public String getDeltaDB(String locale) { return json; }
        };
        // A dynamic proxy implements the log builder: methods returning the builder type return
        // the proxy, so chained calls keep working, and every other method returns null.
        QMRPCLogBuilder log = (QMRPCLogBuilder) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{QMRPCLogBuilder.class}, (p, m, a) -> m.getReturnType() == QMRPCLogBuilder.class ? p : null);
        // Passes a callback that does nothing and a supplier that answers false; update's boolean
        // result is what the tests assert on.
        return new QMDeltaDBUpdaterImpl((QMApplication) RuntimeEnvironment.getApplication(), provider, net, lastUpdates(), log,
                p -> { }, () -> false).update("en_US");
    }

    @Test
    public void deltaRowsUpsertByKeySkipUnknownTablesAndSaveTheVintage() throws Exception {
        // Both Events rows use key d1, so the second overwrites the first's title. The unknown
        // table is ignored, and the Tracks row with an unknown column leaves that table empty.
        // Vintage 777 becomes the saved dbUpdate timestamp.
        assertTrue(delta("{\"vintage\":777,\"delta\":{"
                + "\"Events\":[{\"eventId\":\"d1\",\"title\":\"Late\",\"qmActive\":1},{\"eventId\":\"d1\",\"title\":\"Moved\"}],"
                + "\"NoSuchTable\":[{\"a\":1}],"
                + "\"Tracks\":[{\"trackId\":\"t1\",\"noSuchColumn\":\"x\"}]}}"));
        Cursor c = events().setWhereClause("eventId", "d1").execute();
        assertEquals(1, c.getCount());
        assertEquals("Moved", c.getString(c.getColumnIndex("title")));
        c.close();
        assertEquals(0, count(new QMDatabaseQuery(ctx, "ConferenceDB", manager).setFrom("Tracks").execute()));
        assertEquals(777L, lastUpdates().getLastServerUpdate(null, "dbUpdate", "en_US"));
        // an answer that is not JSON fails and keeps the vintage
        assertFalse(delta("<html>"));
        assertEquals(777L, lastUpdates().getLastServerUpdate(null, "dbUpdate", "en_US"));
    }

    @Test
    public void fullDatabaseSwapNeedsTheIndicatorAndSavesTheVintage() throws Exception {
        // Opening the live database gives its path for the copy; its Events table starts empty.
        QMDatabase conference = manager.getQMDatabase(ctx, "ConferenceDB");
        assertEquals(0, count(events().execute()));
        // A downloaded full database waits in this temporary file; the test fills it with a copy
        // of the live file plus one new row.
        File temp = manager.getTemporaryDatabaseFile(ctx, "ConferenceDB");
        Files.copy(new File(conference.getDbPath()).toPath(), temp.toPath(), StandardCopyOption.REPLACE_EXISTING);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(temp.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues row = new ContentValues();
        row.put("eventId", "new1");
        row.put("qmActive", 1);
        db.insert("Events", null, row);
        db.close();

        QMSwapDatabaseIndicatorCore indicator = new QMSwapDatabaseIndicatorCore(RuntimeEnvironment.getApplication());
        manager.swapDatabase(ctx);   // no indicator: the downloaded file waits
        assertEquals(0, count(events().execute()));

        // Marking a vintage is what permits the swap; afterwards the indicator reads false and
        // 4242 is stored as the dbUpdate timestamp.
        indicator.markSwapDBNewVintageTimestamp(ctx, 4242L);
        assertTrue(indicator.isSwapDBAvailable(ctx));
        manager.swapDatabase(ctx);
        assertFalse(indicator.isSwapDBAvailable(ctx));
        assertEquals(1, count(events().setWhereClause("eventId", "new1").execute()));
        assertEquals(4242L, lastUpdates().getLastServerUpdate(null, "dbUpdate", "en_US"));

        // marked but no file: the swap fails, the indicator is cleared, the data stays
        indicator.markSwapDBNewVintageTimestamp(ctx, 5000L);
        manager.swapDatabase(ctx);
        assertFalse(indicator.isSwapDBAvailable(ctx));
        // Still one row: the failed swap left the database from the previous swap in place.
        assertEquals(1, count(events().execute()));
    }
}
