/*
 * Concrete data access object that builds QMAttendeeEventLink instances; every init overload hands
 * this DAO's database context and manager to the link constructor, together with a cursor, row
 * position, object id or row id.
 */
package com.dralatix.conference.myschedule.dao;

import android.database.Cursor;

import com.dralatix.conference.myschedule.model.QMAttendeeEventLink;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class AttendeeEventLinkDAOImpl extends AttendeeEventLinkDAO {

	public AttendeeEventLinkDAOImpl(QMContext context,
			QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager dbmgr) {
		super(context, QMLocaleAccessor, dbmgr);
	}

	/**
	 * Creates an empty link that is not loaded from any row.
	 */
	public QMAttendeeEventLink init() {
		return new QMAttendeeEventLink(getDbContext(), getDBManager());
	}

	public QMAttendeeEventLink init(Cursor cursor) {
		return new QMAttendeeEventLink(getDbContext(), getDBManager(), cursor);
	}

	public QMAttendeeEventLink init(Cursor cursor, int position) {
		return new QMAttendeeEventLink(getDbContext(), getDBManager(), cursor, position);
	}
	
	public QMAttendeeEventLink init(String objectId) {
		return new QMAttendeeEventLink(getDbContext(), getDBManager(), objectId);
	}
	
	public QMAttendeeEventLink init(long _id) {
		return new QMAttendeeEventLink(getDbContext(), getDBManager(), _id);
	}

	/**
     * {@inheritDoc}
     */
	public Cursor getListingData() {
		// Always returns null; no listing query is run for these links, so callers get no cursor.
		return null;
	}
	
}
