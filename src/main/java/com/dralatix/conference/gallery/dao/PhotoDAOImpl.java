/*
 * Implements PhotoDAO with queries on the Photos table of the ConferenceDB database. Every query
 * keeps only active, approved photos that have a large or medium image URL, so photos without an
 * image never reach the callers. Listings are ordered by sortOrder, then by newest creation first;
 * the timestamp and recent-photo queries order by modifiedTimestamp, newest first. Each init
 * overload wraps a new QMPhoto around the DAO's database context and manager.
 */
package com.dralatix.conference.gallery.dao;

import android.database.Cursor;

import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.utility.TextUtility;

public class PhotoDAOImpl extends PhotoDAO {

	public PhotoDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor,
			QMDatabaseManager databaseManager) {
		super(qmContext, localeAccessor, databaseManager);
	}
	
	@Override
	public QMPhoto init() {
		return new QMPhoto(getDbContext(), getDBManager());
	}

	@Override
	public QMPhoto init(Cursor cursor) {
		return new QMPhoto(getDbContext(), getDBManager(), cursor);
	}
	
	@Override
	public QMPhoto init(Cursor cursor, int startingPosition){
		return new QMPhoto(getDbContext(), getDBManager(), cursor, startingPosition);
	}

	@Override
	public QMPhoto init(String objectId) {
		return new QMPhoto(getDbContext(), getDBManager(), objectId);
	}
	
	@Override
	public QMPhoto init(long _id) {
		return new QMPhoto(getDbContext(), getDBManager(), _id);
	}
	
	@Override
	public Cursor getListingData() {
		QMDatabaseQuery query = createQuery(getDbContext(), "ConferenceDB")
				.setSelect("*")
				.setFrom("Photos")
				.setWhereClause("qmActive", "1")
				.setWhereClause("status", "Approved")
				.setWhere("(LENGTH(largeImageUrl) > 0 OR LENGTH(mediumImageUrl) > 0)")
				.setOrderBy("sortOrder", "created DESC");
		return query.execute();
	}

	@Override
	public Cursor getListingData(String galleryId) {
		QMDatabaseQuery query = createQuery(getDbContext(), "ConferenceDB")
				.setSelect("*")
				.setFrom("Photos")
				.setWhereClause("qmActive", "1")
				.setWhereClause("status", "Approved")
				.setWhereClause("galleryId", galleryId)
				.setWhere("(LENGTH(largeImageUrl) > 0 OR LENGTH(mediumImageUrl) > 0)")
				.setOrderBy("sortOrder", "created DESC");
		return query.execute();
	}

	@Override
	public String modifiedTimeOfGalleryBasedOnMostRecentPhoto(String galleryId) {
		QMDatabaseQuery query = createQuery(getDbContext(), "ConferenceDB")
				.setSelect("modifiedTimestamp")
				.setFrom("Photos")
				.setWhereClause("status", "Approved")
				.setWhereClause("qmActive", "1")
				.setWhereClause("galleryId", galleryId)
				.setWhere("(LENGTH(largeImageUrl) > 0 OR LENGTH(mediumImageUrl) > 0)")
				.setOrderBy("modifiedTimestamp DESC");
		Cursor cursor = query.execute();
		// An empty string is returned when the gallery has no qualifying photo.
		String toReturn = "";
		if(cursor.getCount() > 0){
			// Only the first row is read, which under the descending order holds the newest
			// timestamp.
			toReturn = cursor.getString(0);
		}
		cursor.close();
		return toReturn;
	}

	@Override
	public Cursor getRecentPhotos(String galleryId, int limit) {
		QMDatabaseQuery qb = createQuery(getDbContext(), "ConferenceDB");
		qb
		.setSelect("*")
		.setFrom("Photos")
		.setWhereClause("status", "Approved")
		.setWhereClause("qmActive",
				"1")
		.setWhere("(LENGTH(largeImageUrl) > 0 OR LENGTH(mediumImageUrl) > 0)")
		.setOrderBy("modifiedTimestamp DESC");

		// When TextUtility.isEmpty reports the gallery id as empty, no gallery filter is added and
		// recent photos are drawn from every gallery.
		if(!TextUtility.isEmpty(galleryId)){
			qb.setWhereClause("galleryId", galleryId);
		}
		// The offset is always 0, so limit caps how many of the newest photos are returned.
		qb.setLimit(0, limit);
		return qb.execute();
	}

}
