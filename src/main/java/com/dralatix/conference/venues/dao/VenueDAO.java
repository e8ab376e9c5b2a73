/*
 * Declares the venue lookups that a QMVenue data access object must provide on top of QMBaseDAO:
 * venues linked to an event, venues filtered by title, and an event location string that includes
 * its venue names.
 */
package com.dralatix.conference.venues.dao;

import android.database.Cursor;

import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.venues.model.QMVenue;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class VenueDAO extends QMBaseDAO<QMVenue> {
	public VenueDAO(QMContext qmContext, QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager databaseManager) {
		super(qmContext, QMLocaleAccessor,databaseManager);
	}

	/**
	 * VenueDAOImpl returns the first row of findAllByEventId, or null when no venue is linked to
	 * the event.
	 */
	public abstract QMVenue findByEventId(String eventId);

	public abstract Cursor findAllByEventId(String eventId);

	public abstract Cursor getVenuesFilterByTitle(String filterText);
	
	public abstract String getEventLocationWithVenue(QMEvent event);
}
