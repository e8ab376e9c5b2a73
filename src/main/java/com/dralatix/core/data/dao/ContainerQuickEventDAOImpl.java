/*
 * Reads public quick events from the SnapEvents table of SnapAppDB and groups them around today's
 * date. Both cursor methods run three queries built from one base query (current, future and past)
 * and chain them into one MergeCursor. convertToMixedObjectList then sorts each row again by
 * parsing its dates, returning past, current and future sections, each led by a localized header.
 * The init overloads build QMContainerQuickEvent objects against the shared database context and
 * manager, and deleteAll empties the table.
 */
package com.dralatix.core.data.dao;

import android.database.Cursor;
import android.database.MergeCursor;
import android.text.format.Time;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.database.QMDatabase;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Header;
import com.dralatix.utility.DateTimeExtensions;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class ContainerQuickEventDAOImpl extends ContainerQuickEventDAO {

    public ContainerQuickEventDAOImpl(QMContext qmContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager databaseManager) {
        super(qmContext, qmLocaleAccessor, databaseManager);
    }

    @Override
    public QMContainerQuickEvent init(JSONObject jsonObject) throws UnknownTableColumnException {
        // The event is built empty and then filled from the JSON; an UnknownTableColumnException
        // from setWithJSONObject reaches the caller.
        QMContainerQuickEvent qmQuickEvent = new QMContainerQuickEvent(getDbContext(), getDBManager());
        qmQuickEvent.setWithJSONObject(jsonObject);
        return qmQuickEvent;
    }

    @Override
    public QMContainerQuickEvent init() {
        return new QMContainerQuickEvent(getDbContext(), getDBManager());
    }

    @Override
    public QMContainerQuickEvent init(Cursor cursor) {
        return new QMContainerQuickEvent(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMContainerQuickEvent init(Cursor cursor, int index) {
        return new QMContainerQuickEvent(getDbContext(), getDBManager(), cursor, index);
    }

    @Override
    public QMContainerQuickEvent init(String objectId) {
        return new QMContainerQuickEvent(getDbContext(), getDBManager(), objectId);
    }

    @Override
    public QMContainerQuickEvent init(long _id) {
        return new QMContainerQuickEvent(getDbContext(), getDBManager(), _id);
    }

    @Override
    public Cursor getListingData() {

        Calendar currentDate = Calendar.getInstance();
        // Zero-padded yyyy-MM-dd strings sort in date order, so the SQL string comparisons below
        // work as date comparisons for dates stored in that format.
        String currentDateString = DateTimeExtensions.formatDate(currentDate.getTime(), "yyyy-MM-dd");
        QMDatabaseQuery currentQuery = getQuickEventsQuery();
        // Current means started on or before today and ending on or after today, so an event
        // ending today still counts as current.
        currentQuery.setWhere("startDate<='"+currentDateString+"'");
        currentQuery.setWhere("endDate>='"+currentDateString+"'");

        Cursor currentCursor = currentQuery.execute();

        QMDatabaseQuery futureQuery = getQuickEventsQuery();
        // Future events start strictly after today; the past query below takes events that end
        // strictly before today.
        futureQuery.setWhere("startDate>'"+currentDateString+"'");
        Cursor futureCursor = futureQuery.execute();
        QMDatabaseQuery pastQuery = getQuickEventsQuery();
        pastQuery.setWhere("endDate<'"+currentDateString+"'");
        Cursor pastCursor = pastQuery.execute();

        Cursor[] cursors = {currentCursor, futureCursor, pastCursor};
        // MergeCursor reads the cursors one after another, so rows come current first, then
        // future, then past, each in the base query's order.
        MergeCursor cursor = new MergeCursor(cursors);

        return cursor;
    }

    @Override
    public Cursor getQuickEventsFilterByName(String name) {

        // escape single quotes so the name cannot break out of the SQL literal
        String escapedName = name == null ? null : name.replace("'", "''");
        Calendar currentDate = Calendar.getInstance();
        String currentDateString = DateTimeExtensions.formatDate(currentDate.getTime(), "yyyy-MM-dd");
        QMDatabaseQuery currentQuery = getQuickEventsQuery();
        currentQuery.setWhere("startDate<='"+currentDateString+"'");
        currentQuery.setWhere("endDate>='"+currentDateString+"'");
        // In the format, %% emits a literal %, giving a substring LIKE match: "O'Neil" becomes
        // name like '%O''Neil%'. A null name formats as the text "null".
        currentQuery.setWhere(String.format("name like '%%%s%%'", escapedName));

        Cursor currentCursor = currentQuery.execute();

        QMDatabaseQuery futureQuery = getQuickEventsQuery();
        futureQuery.setWhere("startDate>'"+currentDateString+"'");
        futureQuery.setWhere(String.format("name like '%%%s%%'", escapedName));
        Cursor futureCursor = futureQuery.execute();
        QMDatabaseQuery pastQuery = getQuickEventsQuery();
        pastQuery.setWhere("endDate<'"+currentDateString+"'");
        pastQuery.setWhere(String.format("name like '%%%s%%'", escapedName));
        Cursor pastCursor = pastQuery.execute();

        Cursor[] cursors = {currentCursor, futureCursor, pastCursor};
        MergeCursor cursor = new MergeCursor(cursors);

        return cursor;
    }

    private QMDatabaseQuery getQuickEventsQuery(){
        // Base query for every listing: all columns of rows whose access is Public, ordered by
        // startDate, then endDate, then noCase("name").
        QMDatabaseQuery quickEventsQuery = createQuery(getDbContext(), "SnapAppDB")
                .setSelect("*")
                .setFrom("SnapEvents")
                .setWhereClause("access", "Public")
                .setOrderBy("startDate", "endDate", QMDatabaseQuery.noCase("name") );
        return quickEventsQuery;
    }

    @Override
    public ArrayList<Object> convertToMixedObjectList(Cursor cursor) {

        ArrayList<Object> past = new ArrayList<Object>();
        // Each section list starts with its header, so a size above 1 later means the section
        // holds at least one event.
        past.add(new Header().setTitle(L.getString(L.LABEL_PAST)));
        ArrayList<Object> future = new ArrayList<Object>();
        future.add(new Header().setTitle(L.getString(L.LABEL_FUTURE)));
        ArrayList<Object> current = new ArrayList<Object>();
        current.add(new Header().setTitle(L.getString(L.LABEL_CURRENT)));

        Calendar currentDate = Calendar.getInstance();
        Time currentTime = new Time();
        // Time.set takes second, minute, hour, day, month and year. Calendar.MONTH is already
        // zero-based, so this gives midnight of today.
        currentTime.set(0, 0, 0, currentDate.get(Calendar.DAY_OF_MONTH), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.YEAR));

        if(cursor.getCount() > 0) {

            cursor.moveToFirst();
            for(int i = 0; i < cursor.getCount(); i++) {
                // The one-argument init reads the row the cursor is on; moveToNext at the end of
                // each pass advances it.
                QMContainerQuickEvent snapEvent = init(cursor);
                if(snapEvent.exists()) {
                    try {
                        // A yyyy-MM-dd string splits into year, month and day; the month is
                        // lowered by one for Time, so a month part "03" becomes 2.
                        String[] tabStartDate = snapEvent.getStartDate().split("[-]");
                        Time startTime = new Time();
                        startTime.set(0, 0, 0, Integer.parseInt(tabStartDate[2]), Integer.parseInt(tabStartDate[1])-1, Integer.parseInt(tabStartDate[0]));
                        String[] tabEndDate = snapEvent.getEndDate().split("[-]");
                        Time endTime = new Time();
                        endTime.set(0,0,0, Integer.parseInt(tabEndDate[2]), Integer.parseInt(tabEndDate[1])-1, Integer.parseInt(tabEndDate[0]));

                        // Dates are compared at day precision: an event ending before today is
                        // past, else one starting after today is future. Anything else, including
                        // an event ending today, is current.
                        if(endTime.before(currentTime)) // end date before current => past event
                        {
                            past.add(snapEvent);
                        }
                        else if(startTime.after(currentTime)) // start date after current => future event
                        {
                            future.add(snapEvent);
                        }
                        else {
                            current.add(snapEvent);
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                cursor.moveToNext();
            }

        }

        // construct a list with Past -> Current -> Future sections (headers only added if at least 1 event in section)
        ArrayList<Object> snapEvents = new ArrayList<Object>();
        // Sections are joined in the order past, current, future, unlike the cursor's current,
        // future, past order; an empty section is dropped together with its header.
        if(past.size() > 1) snapEvents.addAll(past);
        if(current.size() > 1) snapEvents.addAll(current);
        if(future.size() > 1) snapEvents.addAll(future);
        return snapEvents;

    }

    @Override
    public boolean deleteAll() {
        boolean deleteSuccess = false;
        try{
            String stmt = "DELETE FROM SnapEvents";
            // Runs the DELETE on SnapAppDB through runQuery and closes the returned cursor; any
            // exception leaves the result false.
            QMDatabase db = getDBManager().getQMDatabase(getDbContext(), "SnapAppDB");
            Cursor cursor = db.runQuery(stmt);
            cursor.close();
            deleteSuccess = true;
        } catch (Exception e){
        }
        return deleteSuccess;
    }
}
