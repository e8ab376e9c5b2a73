/*
 * Reads videos from the Videos table of ConferenceDB with the base DAO's query builder, and builds
 * each QMVideo on this DAO's database context and manager.
 */
package com.dralatix.conference.videos.dao;

import android.database.Cursor;

import com.dralatix.conference.videos.model.QMVideo;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class VideoDAOImpl extends VideoDAO {

	public VideoDAOImpl(QMContext qmContext, QMLocaleAccessor localer, QMDatabaseManager dbManager) {
		super(qmContext, localer, dbManager);
	}

	@Override
	public QMVideo init() {
		return new QMVideo(getDbContext(), getDBManager());
	}

	@Override
	public QMVideo init(Cursor cur) {
		return new QMVideo(getDbContext(), getDBManager(), cur);
	}

	@Override
	public QMVideo init(Cursor cur, int position) {
		// Positions the cursor by index rather than using its current row; QMVideosComponent
		// passes the clicked list position.
		return new QMVideo(getDbContext(), getDBManager(), cur, position);
	}

	@Override
	public QMVideo init(String objectId) {
		return new QMVideo(getDbContext(), getDBManager(), objectId);
	}

	@Override
	public QMVideo init(long id) {
		return new QMVideo(getDbContext(), getDBManager(), id);
	}

	@Override
	public Cursor getListingData() {
		// Only active rows, ordered by sortOrder and then by title without regard to case.
		return createQuery(getDbContext(), "ConferenceDB")
				.setSelect("*")
				.setFrom("Videos")
				.setWhere("qmActive = 1")
				.setOrderBy("sortOrder", QMDatabaseQuery.noCase("title"))
				.execute();
	}

	@Override
	public Cursor getVideosByTitle(String searchText) {
		// escape single quotes so the search text stays inside the SQL literal
		String escaped = searchText == null ? null : searchText.replace("'", "''");
		// Matches the text anywhere in description or title, e.g. O'Neil gives " title like
		// '%O''Neil%'"; a null text is formatted as the word null.
		return createQuery(getDbContext(), "ConferenceDB")
				.setSelect("*")
				.setFrom("Videos")
				.setWhereClause("qmActive", "1")
				.setWhereOr(
						String.format(" %s like '%%%s%%'", "description", escaped),
						String.format(" %s like '%%%s%%'", "title", escaped))
				.setOrderBy("sortOrder", QMDatabaseQuery.noCase("title"))
				.execute();
	}

}
