package com.dralatix.conference.venues.dao;

import android.database.Cursor;
import android.database.MergeCursor;
import android.text.TextUtils;

import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.venues.model.QMVenue;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.utility.TextUtility;

public class VenueDAOImpl extends VenueDAO {
	
	public VenueDAOImpl(QMContext qmContext, QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager databaseManager) {
		super(qmContext, QMLocaleAccessor, databaseManager);
	}

	@Override
	public QMVenue init() {
		return new QMVenue(getDbContext(), getDBManager());
	}

	@Override
	public QMVenue init(Cursor c) {
		return new QMVenue(getDbContext(), getDBManager(), c);
	}

	@Override
	public QMVenue init(Cursor c, int cursorOffset) {
		return new QMVenue(getDbContext(), getDBManager(), c, cursorOffset);
	}

	@Override
	public QMVenue init(String id) {
		return new QMVenue(getDbContext(), getDBManager(), id);
	}

	@Override
	public QMVenue init(long id) {
		return new QMVenue(getDbContext(), getDBManager(), id);
	}

	@Override
	public Cursor getListingData() {
		//create a query grouping columns in the Venues table by the "venueType"
		QMDatabaseQuery query = createQuery(getDbContext(), "ConferenceDB")
		.setSelect("*")
		.setFrom(QMVenue.TABLE_NAME)
		.setGroupBy(QMVenue.VenueType)
		.setOrderByExact(false, new String[]{QMVenue.VenueOrder});
		//run the query in order to fetch distinct venueTypes
		Cursor typesCursor = createQuery(getDbContext(), "ConferenceDB")
		.setSelect("DISTINCT (" + QMVenue.VenueType + ")")
		.setFrom("(" + query.buildQueryString() + ")")
		.setOrderByExact(false, new String[]{QMVenue.VenueOrder})
		.execute();
		//move the cursor to the first record in the results list
		typesCursor.moveToFirst();
		//create an array of Cursor objects having an entry for each distinct
		//venueType received back from our query
		Cursor[] c = new Cursor[typesCursor.getCount()];
		for (int i = 0; i < typesCursor.getCount(); i++) { //for each distinct venueType record returned from typesCursor
			//run a query to fetch all records where the venueType column matches the current
			//distinct venue type value and the qmActive and publish columns have a value of 1
			Cursor dataCursor = createQuery(getDbContext(), "ConferenceDB")
			.setSelect("*")
			.setFrom(QMVenue.TABLE_NAME)
			.setWhereClause(QMVenue.VenueType, typesCursor.getString(0))
			.setWhereClause(QMVenue.QmActive, "1")
			.setWhereClause(QMVenue.Publish, "1")
			.setOrderBy(QMVenue.VenueOrder,QMDatabaseQuery.noCase(QMVenue.VenueType),QMVenue.SortOrder,QMDatabaseQuery.noCase(QMVenue.Name))
			.execute();
			//put the cursor we just requested into our array of Cursor objects
			c[i] = dataCursor;
			//move the typesCursor's pointer one spot up, so we can iterate over the entire typesCursor
			typesCursor.moveToNext();
		}
		//create a new MergeCursor for returning our requested data.
		MergeCursor mergeCursor = new MergeCursor(c);
		//close our distinct typesCursor
		typesCursor.close();
		//return the merged data
		return mergeCursor;
	}

	@Override
	public QMVenue findByEventId(String eventId) {
		QMVenue venue = null;
		Cursor c = findAllByEventId(eventId);
		if(c.getCount() > 0){
			c.moveToFirst();
			venue = init(c);
		}
		if(c != null) c.close();
		return venue;
	}

	@Override
	public Cursor findAllByEventId(String eventId) {
		
		/*
		 * select * 
		 * from Venues 
		 * inner join EventVenueLinks v on Venues.venueId = v.venueId 
		 * inner join Events e on e.eventId=v.eventId 
		 * where Venues.qmActive = 1 
		 * and v.qmActive = 1 
		 * and v.eventId = '<event_id>'
		 * order by Venues.sortOrder ASC, Venues.name COLLATE NOCASE ASC
		 *
		 */
		
		Cursor c = createQuery(getDbContext(), "ConferenceDB")
			.setSelect("*")
			.setFrom(QMVenue.TABLE_NAME)
			.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "EventVenueLinks", QMVenue.VenueId)
			.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "Events", "eventId", "EventVenueLinks", "eventId")
			.setWhereClause(QMVenue.TABLE_NAME + ".qmActive", "1")
			.setWhereClause("EventVenueLinks.qmActive", "1")
			.setWhereClause("EventVenueLinks.eventId", eventId)
			.setOrderBy(QMVenue.SortOrder, QMDatabaseQuery.noCase(QMVenue.Name))
			.execute();
		return c;
	}

	@Override
	public Cursor getVenuesFilterByTitle(String filterText) {
		// escape single quotes so the filter text stays inside the SQL literal
		String escapedText = filterText == null ? null : filterText.replace("'", "''");
		Cursor c = createQuery(getDbContext(), "ConferenceDB")
			.setSelect("*")
			.setFrom(QMVenue.TABLE_NAME)
			.setWhere(QMVenue.QmActive + " = 1", QMVenue.Publish + " = 1", String.format("name like  '%%%s%%'", escapedText))
			.setOrderBy(QMDatabaseQuery.noCase(QMVenue.Name))
			.execute();
		return c;
	}

	@Override
	public String getEventLocationWithVenue(QMEvent event) {
		String location = "";
		String venuesName = "";
		Cursor venuesCursor = findAllByEventId(event.getEventId());
		venuesCursor.moveToFirst();
		while(!venuesCursor.isAfterLast()){
			QMVenue venueItem = init(venuesCursor);
			venuesName += venueItem.getName();
			if(!venuesCursor.isLast()){
				venuesName += ", ";
			}
			venuesCursor.moveToNext();
		}
		venuesCursor.close();
		if(!TextUtility.isEmpty(event.getLocation())){
			location = event.getLocation();
		}
		if(!TextUtils.isEmpty(location) && !TextUtils.isEmpty(venuesName)){
			location += " - " + venuesName;
		} else if(!TextUtils.isEmpty(venuesName)){
			location += venuesName;
		}
		return location;
	}

}
