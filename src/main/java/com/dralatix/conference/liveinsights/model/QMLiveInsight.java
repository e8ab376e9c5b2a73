/*
 * Describes one live-insights row in the LiveInsights table of ConferenceDB, with loading and
 * construction inherited from QMObject. Each getter and setter reads or writes one value in the
 * object's data mapper under a column-name constant. The strings below are therefore the keys that
 * both directions share.
 */
package com.dralatix.conference.liveinsights.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMLiveInsight extends QMObject {

    /**
     * These are the column keys passed to the data mapper. A setter and its getter must use the
     * same key, so renaming one of these changes which stored value both sides reach.
     */
    public static final String EventId = "eventId";
    public static final String SessionId = "sessionId";
    public static final String IsAnonymous = "isAnonymous";
    public static final String IsPoll = "isPoll";
    public static final String IsDiscussion = "isDiscussion";

    public static final String TABLE_NAME = "LiveInsights";

    /**
     * Returns the TABLE_NAME constant rather than repeating the literal, so the table name is
     * defined in one place.
     */
    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

    /**
     * Each constructor only forwards to the matching QMObject constructor. The extra argument
     * selects what the base receives: nothing, a cursor, a cursor with a row index, an object id
     * string, a numeric row id or an existing data mapper.
     */
    public QMLiveInsight(QMDBContext context, QMDatabaseManager databaseManager) {
        super(context, databaseManager);
    }

    public QMLiveInsight(QMDBContext context, QMDatabaseManager databaseManager, Cursor cursor) {
        super(context, databaseManager, cursor);
    }

    public QMLiveInsight(QMDBContext context, QMDatabaseManager databaseManager, Cursor cursor, int index) {
        super(context, databaseManager, cursor, index);
    }

    public QMLiveInsight(QMDBContext context, QMDatabaseManager databaseManager, String objId) {
        super(context, databaseManager, objId);
    }

    public QMLiveInsight(QMDBContext context, QMDatabaseManager databaseManager, long _id) {
        super(context, databaseManager, _id);
    }

    public QMLiveInsight(QMDBContext context, QMDatabaseManager databaseManager, QMDatabaseDataMapper databaseDataMapper) {
        super(context, databaseManager, databaseDataMapper);
    }

    public void setEventId(String eId) {
        getDataMapper().setValue(EventId, eId);
    }

    public String getEventId() {
        return getDataMapper().getString(EventId);
    }

    public void setSessionId(String sId) {
        getDataMapper().setValue(SessionId, sId);
    }

    public String getSessionId() {
        return getDataMapper().getString(SessionId);
    }

    /**
     * Boolean flags go through the mapper's boolean setter and getBoolean, so the stored form is
     * whatever that mapper uses for booleans.
     */
    public void setIsAnonymous(boolean flag) {
        getDataMapper().setValue(IsAnonymous, flag);
    }

    public boolean getIsAnonymous() {
        return getDataMapper().getBoolean(IsAnonymous);
    }

    public void setIsPoll(boolean flag) {
        getDataMapper().setValue(IsPoll, flag);
    }

    public boolean getIsPoll() {
        return getDataMapper().getBoolean(IsPoll);
    }

    public void setIsDiscussion(boolean flag) {
        getDataMapper().setValue(IsDiscussion, flag);
    }

    public boolean getIsDiscussion() {
        return getDataMapper().getBoolean(IsDiscussion);
    }
}
