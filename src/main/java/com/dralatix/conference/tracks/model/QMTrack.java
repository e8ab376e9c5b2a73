/*
 * Maps a row of the Tracks table to an object that exposes its track id and title. Every
 * constructor passes straight through to QMObject, which loads or builds the row. The two getters
 * read columns by the name constants through the data mapper.
 */
package com.dralatix.conference.tracks.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

/**
 * A track groups sessions (Events, through EventTrackLinks); stored in the "Tracks" table of the
 * "ConferenceDB" database.
 */
public class QMTrack extends QMObject {

    public static final String TABLE_NAME = "Tracks";

    /**
     * Column keys; getTrackId and getTitle read these names, so changing a value changes which
     * column is read.
     */
    public static final String TrackId = "trackId";
    public static final String Title = "title";

    public QMTrack(QMDBContext qmDBContext, QMDatabaseManager dbManager) {
        super(qmDBContext, dbManager);
    }

    public QMTrack(QMDBContext qmDBContext, QMDatabaseManager dbManager, Cursor cursor) {
        super(qmDBContext, dbManager, cursor);
    }

    public QMTrack(QMDBContext qmDBContext, QMDatabaseManager dbManager, Cursor cursor, int startIndex) {
        super(qmDBContext, dbManager, cursor, startIndex);
    }

    public QMTrack(QMDBContext qmDBContext, QMDatabaseManager dbManager, String objectId) {
        super(qmDBContext, dbManager, objectId);
    }

    public QMTrack(QMDBContext qmDBContext, QMDatabaseManager dbManager, long _id) {
        super(qmDBContext, dbManager, _id);
    }

    public QMTrack(QMDBContext qmDBContext, QMDatabaseManager dbManager, QMDatabaseDataMapper databaseDataMapper) {
        super(qmDBContext, dbManager, databaseDataMapper);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        // Together with getTableName, this tells QMObject which database and table the row lives
        // in.
        return "ConferenceDB";
    }

    public String getTrackId() {
        return getDataMapper().getString(TrackId);
    }

    public String getTitle() {
        return getDataMapper().getString(Title);
    }
}
