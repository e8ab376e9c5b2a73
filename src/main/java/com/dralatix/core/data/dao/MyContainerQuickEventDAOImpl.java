/*
 * Keeps the user's copies of quick events in the MySnapEvents table of SnapAppDB and prepares them
 * for display. saveToMySnapEvent copies an existing source event unless a row with its app id is
 * already present. getListingData merges three queries on active rows, current, then future, then
 * past relative to today. convertToMixedObjectList sorts any cursor's rows into past, current and
 * future groups, each led by a localized Header. isMySnapEvent checks by id for a matching row.
 */
package com.dralatix.core.data.dao;

import android.database.Cursor;
import android.database.MergeCursor;
import android.text.format.Time;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Header;
import com.dralatix.utility.DateTimeExtensions;

import java.util.ArrayList;
import java.util.Calendar;

public class MyContainerQuickEventDAOImpl extends MyContainerQuickEventDAO {

	public MyContainerQuickEventDAOImpl(QMContext qmContext,
			QMLocaleAccessor locale, QMDatabaseManager dbManager) {
		super(qmContext, locale, dbManager);
	}

	@Override
	public QMMyContainerQuickEvent init() {
		return new QMMyContainerQuickEvent(getDbContext(), getDBManager());
	}

	@Override
	public QMMyContainerQuickEvent init(Cursor cursor) {
		return new QMMyContainerQuickEvent(getDbContext(), getDBManager(), cursor);
	}

	@Override
	public QMMyContainerQuickEvent init(Cursor cursor, int index) {
		return new QMMyContainerQuickEvent(getDbContext(), getDBManager(), cursor, index);
	}

	@Override
	public QMMyContainerQuickEvent init(String objectId) {
		return new QMMyContainerQuickEvent(getDbContext(), getDBManager(), objectId);
	}

	@Override
	public QMMyContainerQuickEvent init(long _id) {
		return new QMMyContainerQuickEvent(getDbContext(), getDBManager(), _id);
	}

	@Override
	public QMMyContainerQuickEvent init(QMContainerQuickEvent sourceCopy) {
		return new QMMyContainerQuickEvent(getDbContext(), getDBManager(), sourceCopy);
	}

    @Override
    public boolean saveToMySnapEvent(QMContainerQuickEvent qmQuickEvent) {
        // The result is true when the event was already saved or the save succeeded. It is false
        // when the source does not exist or the save throws.
        boolean result = false;
        if(qmQuickEvent.exists()) {
			/*
				Check to ensure that MySnapEvent does not already exist.
				If the MySnapEvent already exists (current record in MySnapEvents table)
				then there is no need to insert it again.
			 */
			QMMyContainerQuickEvent mySnapEvent = init(qmQuickEvent.getAppId());
			// Only the boolean is kept, and the lookup model is released right away.
			boolean exists = mySnapEvent.exists();
			mySnapEvent.invalidate();
			if(exists) {
				result = true;
			} else {
				// Builds a new record from the source event; it is invalidated after the save
				// attempt whatever the outcome.
				mySnapEvent = init(qmQuickEvent);
				try {
					mySnapEvent.save();
					result = true;
				} catch (Exception e) {
					e.printStackTrace();
					QL.with(getQMContext(), this).d("Failed to save MySnapEvent: " + mySnapEvent.toString());
				}
				mySnapEvent.invalidate();
			}
		}
        return result;
    }

	@Override
	public Cursor getListingData() {

		Calendar calendar = Calendar.getInstance();
		// Dates are compared below as text, which orders them by date only because zero-padded
		// year-month-day strings sort the same way as the dates they hold.
		String today = DateTimeExtensions.formatDate(calendar.getTime(), "yyyy-MM-dd");
		
		QMDatabaseQuery currentQuery = getQuickEventsQuery();
		// Current rows are those that start on or before today and end on or after today.
		currentQuery.setWhere("startDate" + "<=" + "'" + today + "'");
		currentQuery.setWhere("endDate" + ">=" + "'" + today + "'");
		Cursor currentCursor = currentQuery.execute();

		QMDatabaseQuery futureQuery = getQuickEventsQuery();
		// Each group uses a fresh base query, so conditions from one group do not carry into the
		// next. Future rows start after today, and past rows end before today.
		futureQuery.setWhere("startDate" + ">" + "'" + today + "'");
		Cursor futureCursor = futureQuery.execute();

		QMDatabaseQuery pastQuery = getQuickEventsQuery();
		pastQuery.setWhere("endDate" + "<" + "'" + today + "'");
		Cursor pastCursor = pastQuery.execute();

		Cursor[] cursors = new Cursor[] { currentCursor, futureCursor, pastCursor };
		// MergeCursor returns the rows of the cursors in array order, current then future then
		// past, and each part keeps the ordering of its own query.
		MergeCursor mergeCursor = new MergeCursor(cursors);
		return mergeCursor;
	}

	private QMDatabaseQuery getQuickEventsQuery() {
		// The base query takes only active rows (qmActive = 1), ordered by startDate, then
		// endDate, then name ignoring case.
		QMDatabaseQuery quickEventsQuery = createQuery(getDbContext(), "SnapAppDB").setSelect("*").setFrom("MySnapEvents")
				.setWhereClause("qmActive", "1")
				.setOrderBy("startDate", 
						"endDate", 
						QMDatabaseQuery.noCase("name"));
		return quickEventsQuery;
	}

	@Override
	public ArrayList<Object> convertToMixedObjectList(Cursor cursor) {
		// Each group starts with its Header, so a group of size 1 holds no events.
		ArrayList<Object> snapEventPast = new ArrayList<Object>();
		snapEventPast.add(new Header().setTitle(L.getString(L.LABEL_PAST)));


		ArrayList<Object> snapEventFuture = new ArrayList<Object>();
		snapEventFuture.add(new Header().setTitle(L.getString(L.LABEL_FUTURE)));

		ArrayList<Object> snapEventCurrent = new ArrayList<Object>();
		snapEventCurrent.add(new Header().setTitle(L.getString(L.LABEL_CURRENT)));

		Calendar calendar = Calendar.getInstance();
		// Today is set at midnight. Calendar.MONTH is zero-based, which matches what Time.set
		// expects.
		Time today = new Time();
		today.set(0, 0, 0,
				calendar.get(Calendar.DAY_OF_MONTH),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.YEAR));

        if(cursor.getCount() > 0) {
			for (int j = 0; j < cursor.getCount(); j++) {
				// Reads row j; rows whose model does not exist are skipped.
				QMMyContainerQuickEvent snapEvent = init(cursor, j);
				String[] tabStartDate;
				String[] tabEndDate;
				if (snapEvent.exists()) {
					try {
						// Dates are split on '-' into year, month and day parts, and the month is
						// lowered by one to be zero-based, so month text "03" becomes 2. A
						// non-numeric part throws NumberFormatException, a subclass of
						// IllegalArgumentException, so that row is dropped.
						tabStartDate = snapEvent.getStartDate().split("[-]");
						Time startDate = new Time();
						startDate.set(0, 0, 0, Integer.parseInt(tabStartDate[2]), Integer.parseInt(tabStartDate[1]) - 1, Integer.parseInt(tabStartDate[0]));

						tabEndDate = snapEvent.getEndDate().split("[-]");
						Time endDate = new Time();
						endDate.set(0, 0, 0, Integer.parseInt(tabEndDate[2]), Integer.parseInt(tabEndDate[1]) - 1, Integer.parseInt(tabEndDate[0]));

						// An event that ended before today is past; otherwise one that starts
						// after today is future; everything else, including events spanning today,
						// is current.
						if (endDate.before(today)) {
							snapEventPast.add(snapEvent);
						} else if (startDate.after(today)) {
							snapEventFuture.add(snapEvent);
						} else {
							snapEventCurrent.add(snapEvent);
						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
			}
		}
		ArrayList<Object> output = new ArrayList<Object>();
		// Only groups holding at least one event are output, in the order past, current, future.
		// This differs from the current, future, past order of getListingData.
		if(snapEventPast.size() > 1) {
			output.addAll(snapEventPast);
		}
		if(snapEventCurrent.size() > 1) {
			output.addAll(snapEventCurrent);
		}
		if(snapEventFuture.size() > 1) {
			output.addAll(snapEventFuture);
		}

		return output;
	}

	@Override
	public boolean isMySnapEvent(String snapEventId) {
		String select = "mySnapEventId";
		String from = "MySnapEvents";
		String where = "mySnapEventId";
		String limit = "1";
		// Filters on the mySnapEventId column with a limit of 1, since only whether a row exists
		// matters; the cursor is closed before returning.
		QMDatabaseQuery query = createQuery(getDbContext(), "SnapAppDB").setSelect(select).setFrom(from).setWhereClause(where, snapEventId).setLimit(limit);
		Cursor myEventCursor = query.execute();
		boolean result = false;
		if(myEventCursor.getCount() > 0) {
			result = true;
		}
		myEventCursor.close();
		return result;
	}
}
