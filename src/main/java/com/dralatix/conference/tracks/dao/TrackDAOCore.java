/*
 * Builds QMTrack objects for each init form and runs the track listing query. getListingData
 * returns distinct active, published tracks that are linked by active EventTrackLinks to at least
 * one active event that passes EventDAO's limited-visibility filter. Results are ordered by
 * sortOrder, then by title ignoring case.
 */
package com.dralatix.conference.tracks.dao;

import android.database.Cursor;

import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.tracks.model.QMTrack;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class TrackDAOCore extends TrackDAO {

    public TrackDAOCore(QMContext dbContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager dbManager,
            QMQuickEvent qmQuickEvent) {
        super(dbContext, qmLocaleAccessor, dbManager, qmQuickEvent);
    }

    @Override
    public QMTrack init() {
        return new QMTrack(getDbContext(), getDBManager());
    }

    @Override
    public QMTrack init(Cursor data) {
        return new QMTrack(getDbContext(), getDBManager(), data);
    }

    @Override
    public QMTrack init(Cursor data, int dataIndex) {
        return new QMTrack(getDbContext(), getDBManager(), data, dataIndex);
    }

    @Override
    public QMTrack init(String qmObjectId) {
        return new QMTrack(getDbContext(), getDBManager(), qmObjectId);
    }

    @Override
    public QMTrack init(long _id) {
        return new QMTrack(getDbContext(), getDBManager(), _id);
    }

    @Override
    public Cursor getListingData() {
        // Called only for its effect of getting the database with ConferenceDB attached; the
        // return value is discarded, and the query below is created against ConferenceDB.
        getDBManager().getQPDatabaseWithAttachedDB(getDbContext(), "ConferenceDB");

        // The inner joins drop tracks with no link, or whose only events are inactive or filtered
        // out. addDistinct collapses the repeated rows that a track linked to several events would
        // produce; for example, a track on three events yields one row, not three.
        final Cursor cursor = createQuery(getDbContext(), "ConferenceDB")
                .setSelect("Tracks.*").addDistinct().setFrom("Tracks")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "EventTrackLinks",
                        "trackId", "trackId")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "Events", "eventId",
                        "EventTrackLinks", "eventId")
                .setWhere(EventDAO.getLimitedVisibilityQuery(qmQuickEvent))
                .setWhereClause("Tracks.qmActive", "1")
                .setWhereClause("Tracks.publish", "1")
                .setWhereClause("EventTrackLinks.qmActive", "1")
                .setWhereClause("Events.qmActive", "1")
                .setOrderBy("Tracks.sortOrder",
                        QMDatabaseQuery.noCase("title")).execute();
        return cursor;
    }
}
