/*
 * Reads check-in rows from MySessionCheckIns in the user info database and, where needed, joins
 * them to Events in the conference database; the attach call must run before each such join.
 * Single-row lookups build a QMMySessionCheckIn from the cursor and then close it. The yes/no
 * checks read a COUNT(*) and test whether it is above zero. Time-dependent queries compare the
 * stored event date and end time as text against the device's current time, formatted as
 * yyyy-MM-dd and HH:mm:ss, so string order matches time order.
 */
package com.dralatix.conference.sessioncheckin.dao;

import android.database.Cursor;
import android.database.MergeCursor;
import android.text.TextUtils;

import com.dralatix.conference.sessioncheckin.model.QMMySessionCheckIn;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.utility.DateTimeExtensions;

import java.util.Date;

public class MySessionCheckInDAOImpl extends MySessionCheckInDAO {

    public MySessionCheckInDAOImpl(QMContext qmContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager qmDatabaseManager) {
        super(qmContext, qmLocaleAccessor, qmDatabaseManager);
    }

    /**
     * Each init overload builds a model bound to this DAO's context and database manager, and they
     * differ only in the extra argument handed to the model constructor.
     */
    @Override
    public QMMySessionCheckIn init() {
        return new QMMySessionCheckIn(getDbContext(), getDBManager());
    }

    @Override
    public QMMySessionCheckIn init(Cursor cursor) {
        return new QMMySessionCheckIn(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMMySessionCheckIn init(Cursor cursor, int position) {
        return new QMMySessionCheckIn(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMMySessionCheckIn init(String serverId) {
        return new QMMySessionCheckIn(getDbContext(), getDBManager(), serverId);
    }

    @Override
    public QMMySessionCheckIn init(long id) {
        return new QMMySessionCheckIn(getDbContext(), getDBManager(), id);
    }

    public QMMySessionCheckIn getMySessionCheckIn(String mySessionCheckInId, String eventId, String attendeeId) {
        // Attaches the user info database so the join with the conference database works
        getDBManager().getQPDatabaseWithAttachedDB(getDbContext(), "UserInfoDB");
        // Filters on the record id first. The ORDER BY only matters when several joined rows
        // match, because the model is built from the cursor as returned.
        QMDatabaseQuery query = createQuery(getDbContext(), "UserInfoDB")
                .setSelect("MySessionCheckIns.*")
                .setFrom("MySessionCheckIns")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, QMDatabaseQuery.createParameter("ConferenceDB", "Events"), "eventId", "eventId")
                .setWhereClause("MySessionCheckIns", "mySessionCheckInId", mySessionCheckInId)
                .setOrderBy("Events.eventDate", "Events.startTime", "Events.endTime", QMDatabaseQuery.noCase("Events.title"));
        // TextUtils.isEmpty is true for null and "", so either value leaves that filter out
        // instead of matching an empty id.
        if (!TextUtils.isEmpty(attendeeId)) {
            query.setWhereClause("MySessionCheckIns", "attendeeId", attendeeId);
        }
        if (!TextUtils.isEmpty(eventId)) {
            query.setWhereClause("MySessionCheckIns", "eventId", eventId);
        }
        Cursor cursor = query.execute();
        // The cursor is closed straight after the model is built from it, so the model must read
        // what it needs in its constructor.
        QMMySessionCheckIn mySessionCheckIn = new QMMySessionCheckIn(getDbContext(), getDBManager(), cursor);
        cursor.close();
        return mySessionCheckIn;
    }

    @Override
    public QMMySessionCheckIn init(String eventId, String attendeeId) {
        // No join here, so no attach step is needed; only active rows (qmActive = 1) for this
        // attendee and event are read.
        QMDatabaseQuery query = createQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom("MySessionCheckIns")
                .setWhereClause("attendeeId", attendeeId)
                .setWhereClause("eventId", eventId)
                .setWhereClause("qmActive", "1");
        Cursor cursor = query.execute();
        QMMySessionCheckIn mySessionCheckIn = new QMMySessionCheckIn(getDbContext(), getDBManager(), cursor);
        cursor.close();
        return mySessionCheckIn;
    }

    @Override
    public Cursor getListingData() {
        return null;
    }

    @Override
    public Cursor getMySessionCheckedInEvents(String attendeeId) {

        // Date and time are taken from one Date, so both strings describe the same instant even if
        // the call straddles midnight.
        Date currentEventTime = new Date();
        String currentDate = DateTimeExtensions.formatTime(currentEventTime, "yyyy-MM-dd");
        String currentTime = DateTimeExtensions.formatTime(currentEventTime, "HH:mm:ss");

        // Attaches the user info database so the join with the conference database works
        getDBManager().getQPDatabaseWithAttachedDB(getDbContext(), "UserInfoDB");
        // The first query returns checked-in events that have not ended, soonest first. The second
        // returns events that are not checked in or have already ended, latest first. For example,
        // at 14:00:00 a checked-in event ending today at 15:00:00 lands in the first list, while
        // one that ended at 13:00:00 lands in the second. A checked-in event ending exactly at the
        // current second today matches neither query.
        Cursor[] cursors = new Cursor[]{
                createQuery(getDbContext(), "UserInfoDB")
                        .setSelect("Events.*")
                        .setFrom("MySessionCheckIns")
                        .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, QMDatabaseQuery.createParameter("ConferenceDB", "Events"), "eventId", "eventId")
                        .setWhereClause("MySessionCheckIns", "attendeeId", attendeeId)
                        .setWhereClause("MySessionCheckIns", "qmActive", "1")
                        .setWhere("(" + QMDatabaseQuery.createParameter("MySessionCheckIns", "checkedIn") + " = 1 AND ("
                                + QMDatabaseQuery.createParameter("Events", "eventDate") + " > '" + currentDate + "' OR ("
                                + QMDatabaseQuery.createParameter("Events", "eventDate") + " = '" + currentDate + "' AND "
                                + QMDatabaseQuery.createParameter("Events", "endTime") + " > '" + currentTime + "')"
                                + "))")
                        .setOrderBy(QMDatabaseQuery.createParameter("Events", "eventDate"), QMDatabaseQuery.createParameter("Events", "startTime"),
                                QMDatabaseQuery.createParameter("Events", "endTime"), QMDatabaseQuery.noCase(QMDatabaseQuery.createParameter("Events", "title")))
                        .execute(),
                createQuery(getDbContext(), "UserInfoDB")
                        .setSelect("Events.*")
                        .setFrom("MySessionCheckIns")
                        .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, QMDatabaseQuery.createParameter("ConferenceDB", "Events"), "eventId", "eventId")
                        .setWhereClause("MySessionCheckIns", "attendeeId", attendeeId)
                        .setWhereClause("MySessionCheckIns", "qmActive", "1")
                        .setWhere("(" + QMDatabaseQuery.createParameter("MySessionCheckIns", "checkedIn") + " = 0 OR ("
                                + QMDatabaseQuery.createParameter("Events", "eventDate") + " < '" + currentDate + "' OR ("
                                + QMDatabaseQuery.createParameter("Events", "eventDate") + " = '" + currentDate + "' AND "
                                + QMDatabaseQuery.createParameter("Events", "endTime") + " < '" + currentTime + "')"
                                + "))")
                        .setOrderBy(QMDatabaseQuery.createParameter("Events", "eventDate") + " DESC", QMDatabaseQuery.createParameter("Events", "startTime") + " DESC",
                                QMDatabaseQuery.createParameter("Events", "endTime") + " DESC", QMDatabaseQuery.noCase(QMDatabaseQuery.createParameter("Events", "title")))
                        .execute()
        };
        // MergeCursor returns the first cursor's rows, then the second's. The caller owns the
        // returned cursor, and closing it closes both underlying cursors.
        return new MergeCursor(cursors);
    }

    @Override
    public boolean hasSessionCheckedInEvents(String attendeeId) {
        // Counts active rows for the attendee without looking at checkedIn or event times, so a
        // record that is not checked in still makes this true.
        QMDatabaseQuery query = createQuery(getDbContext(), "UserInfoDB")
                .setSelect("COUNT(*)")
                .setFrom("MySessionCheckIns")
                .setWhereClause("attendeeId", attendeeId)
                .setWhereClause("qmActive", "1");
        Cursor cursor = query.execute();
        int hasCheckedInEvents = cursor.getInt(0);
        cursor.close();
        return (hasCheckedInEvents > 0);
    }

    @Override
    public boolean hasSessionCheckedInEvent(String attendeeId, String eventId) {

        Date currentEventTime = new Date();
        String currentDate = DateTimeExtensions.formatTime(currentEventTime, "yyyy-MM-dd");
        String currentTime = DateTimeExtensions.formatTime(currentEventTime, "HH:mm:ss");

        // Attaches the user info database so the join with the conference database works
        getDBManager().getQPDatabaseWithAttachedDB(getDbContext(), "UserInfoDB");
        // Uses the same "checked in and not yet ended" condition as the first list in
        // getMySessionCheckedInEvents, narrowed to one event. The eventId column is qualified with
        // its table because both joined tables have it.
        QMDatabaseQuery query = createQuery(getDbContext(), "UserInfoDB")
                .setSelect("COUNT(*)")
                .setFrom("MySessionCheckIns")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, QMDatabaseQuery.createParameter("ConferenceDB", "Events"), "eventId", "eventId")
                .setWhereClause("attendeeId", attendeeId)
                .setWhereClause(QMDatabaseQuery.createParameter("MySessionCheckIns", "eventId"), eventId)
                .setWhere("(" + QMDatabaseQuery.createParameter("MySessionCheckIns", "checkedIn") + " = 1 AND ("
                        + QMDatabaseQuery.createParameter("Events", "eventDate") + " > '" + currentDate + "' OR ("
                        + QMDatabaseQuery.createParameter("Events", "eventDate") + " = '" + currentDate + "' AND "
                        + QMDatabaseQuery.createParameter("Events", "endTime") + " > '" + currentTime + "')"
                        + "))")
                .setWhereClause(QMDatabaseQuery.createParameter("MySessionCheckIns", "qmActive"), "1");
        Cursor cursor = query.execute();
        int hasEventCheckedInEvents = cursor.getInt(0);
        cursor.close();
        return (hasEventCheckedInEvents > 0);
    }

    @Override
    public boolean hasCheckInWithEvent(String attendeeId, String eventId) {
        // Counts every row for this attendee and event with no qmActive, checkedIn or time filter,
        // so an inactive record also makes this true.
        QMDatabaseQuery query = createQuery(getDbContext(), "UserInfoDB")
                .setSelect("COUNT(*)")
                .setFrom("MySessionCheckIns")
                .setWhereClause("attendeeId", attendeeId)
                .setWhereClause(QMDatabaseQuery.createParameter("MySessionCheckIns", "eventId"), eventId);
        Cursor cursor = query.execute();
        int hasEventCheckedInEvents = cursor.getInt(0);
        cursor.close();
        return (hasEventCheckedInEvents > 0);
    }
}
