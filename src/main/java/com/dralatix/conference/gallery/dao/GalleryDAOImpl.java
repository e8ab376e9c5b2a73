/*
 * Implements GalleryDAO with queries on the Gallerys table of the ConferenceDB database, built
 * through QMDatabaseQuery. Each init overload wraps a new QMGallery around the DAO's database
 * context and manager, built from nothing, a cursor row, an object id or a row id. The listing
 * query returns published galleries. The photo query keeps only galleries that have an active
 * activity-feed entry and at least one approved, active photo with an image URL. The user gallery
 * is recognised by the fixed object id in USER_GALLERY_ID.
 */
package com.dralatix.conference.gallery.dao;

import android.database.Cursor;

import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class GalleryDAOImpl extends GalleryDAO {

	public GalleryDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager databaseManager) {
		super(qmContext, localeAccessor, databaseManager);
	}
	
	@Override
	public QMGallery init() {
		return new QMGallery(getDbContext(), getDBManager());
	}

	@Override
	public QMGallery init(Cursor cursor) {
		return new QMGallery(getDbContext(), getDBManager(), cursor);
	}
	
	@Override
	public QMGallery init(Cursor cursor, int startingPosition){
		return new QMGallery(getDbContext(), getDBManager(), cursor, startingPosition);
	}

	@Override
	public QMGallery init(String objectId) {
		return new QMGallery(getDbContext(), getDBManager(), objectId);
	}
	
	@Override
	public QMGallery init(long _id) {
		return new QMGallery(getDbContext(), getDBManager(), _id);
	}
	
	@Override
	public Cursor getListingData() {
		// Results are sorted by sortOrder first, then by title without regard to case.
		QMDatabaseQuery dq = createQuery(getDbContext(), "ConferenceDB")
		.setSelect("*")
		.setFrom("Gallerys")
		.setWhereClause("publish", "1")
		.setOrderBy("sortOrder", QMDatabaseQuery.noCase("title"));
		return dq.execute();
	}
	
	@Override
	public boolean isUserGallery(QMGallery gallery){
		// All four checks must hold, so a gallery that exists but is unpublished or inactive is
		// not treated as the user gallery.
		return (
				gallery.exists() &&
				gallery.isActive() &&
				gallery.getPublish() &&
				USER_GALLERY_ID.equals(gallery.getObjectId())
				);
	}

	@Override
	public Cursor getGalleriesOrderbyTimeThatHavePhoto(boolean hasLimit, int start, int limit) {
		// DISTINCT collapses the rows that the joins multiply: a gallery with three matching
		// photos would otherwise appear three times.
		QMDatabaseQuery dq = createQuery(getDbContext(), "ConferenceDB")
								.setSelect("DISTINCT Gallerys.*")
								.setFrom("Gallerys")
								
								.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "ActivityFeed", QMDatabaseQuery.createParameter("ActivityFeed", "entityTableName", "Gallerys") + " and " + QMDatabaseQuery.createParameter("ActivityFeed", "entityId", "Gallerys", "galleryId"), true)
								.setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "Photos", "galleryId")
								
								.setWhereClause("Gallerys.publish", "1")
								.setWhereClause("Photos", "status", "Approved")
								.setWhereClause("Photos", "qmActive", "1")
								.setWhereClause("ActivityFeed", "qmActive", "1")
								.setWhereClause("Gallerys", "qmActive", "1")
								.setWhereOr("Photos.mediumImageUrl <> ''", "Photos.largeImageUrl <> ''")
								;
								

		// Without a limit, start and limit are ignored and all matching galleries are returned.
		if(hasLimit){
			dq.setLimit(start, limit);
		}

		return dq.execute();
	}
	
	public final String USER_GALLERY_ID = "userGallery";
	
	@Override
	public boolean isUserUploadEnabled() {
		QMDatabaseQuery query = createQuery(getDbContext(), "ConferenceDB")
				.setSelect("Gallerys._id")
				.setFrom("Gallerys")
				.setWhereClause("Gallerys.galleryId", USER_GALLERY_ID)
				.setWhereClause("Gallerys.publish", "1")
				;
		Cursor cursor = query.execute();
		// Upload counts as enabled when at least one published row carries the user gallery id.
		boolean hasGalleries = (cursor != null) && (cursor.getCount() > 0);
		cursor.close();
		return hasGalleries;
	}
}
