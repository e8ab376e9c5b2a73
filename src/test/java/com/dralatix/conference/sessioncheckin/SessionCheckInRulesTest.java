/*
 * Checks the rule that splits an attendee's check-ins into current and previous ones by the clock.
 * The test moves the device's default zone, and the stored event zone, to one where the local hour
 * is five. It then saves two of today's sessions through the app's data classes and reads them
 * back through the check-in DAO. The default zone is restored in a finally block, so the steps
 * after it run with the device's own zone again.
 */
package com.dralatix.conference.sessioncheckin;

import android.database.Cursor;

import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.sessioncheckin.dao.MySessionCheckInDAOImpl;
import com.dralatix.conference.sessioncheckin.model.QMMySessionCheckIn;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManagerImpl;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.utility.QMSPManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** How the check-in screen splits an attendee's check-ins into current and previous ones by the device's clock. */
@RunWith(RobolectricTestRunner.class)
public class SessionCheckInRulesTest {

    /**
     * A fixed locale accessor: every name maps to English and the selected locale is always en_US.
     */
    private static final QMLocaleAccessor LOCALE = new QMLocaleAccessor() {
        public String getLocaleName(String s) { return "English"; }
        public String getSelectedLocale() { return "en_US"; }
    };

    /**
     * A session on now is current and one that ended earlier today is previous, in the morning too, when the hour has
     * one digit (the device and the event are put in a zone where it is five o'clock now).
     */
    @Test
    public void aSessionOnNowIsCurrentAndOneEndedTodayIsPreviousBeforeTen() throws Exception {
        TimeZone deviceZone = TimeZone.getDefault();
        // Finds the whole-hour offset that turns the current UTC hour into 5. For example, at
        // 20:00 UTC floorMod(5 - 20, 24) is 9, giving GMT+09:00. At 12:00 UTC it is 17, which the
        // next line turns into -7, giving GMT-07:00. The offset therefore stays between -9 and
        // +14.
        int offset = Math.floorMod(5 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY), 24);
        // %+03d writes a sign and two digits, so 9 becomes +09 and -7 becomes -07, the form that
        // custom GMT zone IDs take.
        String zone = String.format("GMT%+03d:00", offset > 14 ? offset - 24 : offset);
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        // the app reads the clock in the event's time zone, which it keeps in this setting
        new QMSPManagerImpl(RuntimeEnvironment.getApplication()).putStringSharedPreferences("globalTimeZone", zone);
        try {
            // Drops any database manager kept from before, so the one built next is made for this
            // test's application.
            QMDatabaseManagerImpl.clearInstance();
            QMDatabaseManagerImpl manager = QMDatabaseManagerImpl.getInstance(RuntimeEnvironment.getApplication());
            QMDBContext ctx = new QMDBContext("checkinrules", "en_US");
            // This is formatted after the zone change, so today is the date in the zone where it
            // is now five o'clock.
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            // At five, the all-day session is on now, while the one that ended at 02:00 is already
            // over though it is still today.
            checkIn(ctx, manager, "on-now", "Exhibition Hall Open", today, "00:00", "23:59");
            checkIn(ctx, manager, "ended", "Breakfast", today, "01:00", "02:00");
            MySessionCheckInDAOImpl dao = new MySessionCheckInDAOImpl(ctx, LOCALE, manager);

            // Both check-ins come back in one cursor, with the current ones ahead of the previous
            // ones.
            Cursor c = dao.getMySessionCheckedInEvents("a1");
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("the current check-ins come first", "on-now", c.getString(c.getColumnIndex("eventId")));
            c.moveToNext();
            assertEquals("ended", c.getString(c.getColumnIndex("eventId")));
            c.close();
            assertTrue("listed under Currently Checked In", dao.hasSessionCheckedInEvent("a1", "on-now"));
            assertFalse("listed under Previously Checked In", dao.hasSessionCheckedInEvent("a1", "ended"));
        } finally {
            // Restored even when an assertion above fails.
            TimeZone.setDefault(deviceZone);
        }
    }

    /**
     * Saves an active event row for the session and an active, checked-in row linking attendee a1
     * to it. The check-in id is the event id with a1 appended, so each session gets its own. The
     * date is written as yyyy-MM-dd and the times as HH:mm.
     */
    private static void checkIn(QMDBContext ctx, QMDatabaseManagerImpl manager, String eventId, String title, String date,
                                String start, String end) throws Exception {
        QMEvent e = new QMEvent(ctx, manager);
        e.getDataMapper().setValue("eventId", eventId);
        e.getDataMapper().setValue("title", title);
        e.getDataMapper().setValue("eventDate", date);
        e.getDataMapper().setValue("startTime", start);
        e.getDataMapper().setValue("endTime", end);
        e.getDataMapper().setValue("qmActive", 1);
        e.save();
        QMMySessionCheckIn checkIn = new QMMySessionCheckIn(ctx, manager);
        checkIn.getDataMapper().setValue("mySessionCheckInId", eventId + "a1");
        checkIn.getDataMapper().setValue("eventId", eventId);
        checkIn.getDataMapper().setValue("attendeeId", "a1");
        checkIn.getDataMapper().setValue("checkedIn", 1);
        checkIn.getDataMapper().setValue("qmActive", 1);
        checkIn.save();
    }
}
