package com.dralatix.conference.myschedule.dao;

import android.database.Cursor;

import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

public abstract class MyScheduleDAO extends QMBaseDAO<QMMySchedule> {

	protected QMQuickEvent qmQuickEvent;
	
	protected MyScheduleDAO(QMContext context,
			QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager dbmgr,
			QMQuickEvent qmQuickEvent) {
		super(context, QMLocaleAccessor, dbmgr);
		this.qmQuickEvent = qmQuickEvent;
	}
	
	/**
	 * @return the qmQuickEvent
	 */
	public QMQuickEvent getQMQuickEvent() {
		return qmQuickEvent;
	}

	/**
	 * @param qmQuickEvent
	 *            the qmQuickEvent to set
	 */
	public void setQMQuickEvent(QMQuickEvent qmQuickEvent) {
		this.qmQuickEvent = qmQuickEvent;
	}

	/**
	 * Selects the current users list of MySchedule objects from our database
	 */
	public abstract Cursor getListingData(String attendeeId);

	/**
	 * Selects the current users list of Event objects from database that users
	 * added to "MySchedule"
	 */
	public abstract Cursor getEventsListingData(String attendeeId);
	
	public abstract QMMySchedule init(String eventId, String attendeeId);

	public abstract QMMySchedule init(String objectId, String objectType,
			String attendeeId);

	public abstract QMMySchedule init(QMEvent event, String attendeeId);
	
	public abstract QMMySchedule init(QMMeeting meeting, String attendeeId);

	/**
	 * converts Event cursor to Event list
	 */
	public abstract ArrayList<QMEvent> convertToEventList(Cursor cursor);

	/**
	 * Deletes MySchedule information for an objectType
	 */
	public abstract void deleteMySchedulesByObjectType(String objectType);

}
