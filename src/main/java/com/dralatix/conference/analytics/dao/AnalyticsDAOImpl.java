/*
 * Implements analytics storage against the Analytics table of the UserInfoDB database, building
 * SELECTs through the query builder and running a raw DELETE for cleanup. Methods that return a
 * Cursor leave it open for the caller to close, while those returning a String or boolean close
 * theirs before returning.
 */
package com.dralatix.conference.analytics.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.dralatix.conference.analytics.QMAnalytics;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabase;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import org.json.JSONObject;

public class AnalyticsDAOImpl extends AnalyticsDAO {

    public AnalyticsDAOImpl(QMContext qmContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager databaseManager) {
        super(qmContext, qmLocaleAccessor, databaseManager);
    }

    @Override
    public QMAnalytics init() {
        return new QMAnalytics(getDbContext(), getDBManager());
    }

    @Override
    public QMAnalytics init(Cursor listCursor) {
        return new QMAnalytics(getDbContext(), getDBManager(), listCursor);
    }

    @Override
    public QMAnalytics init(Cursor listCursor, int position) {
        return new QMAnalytics(getDbContext(), getDBManager(), listCursor, position);
    }

    @Override
    public QMAnalytics init(String objectId) {
        return new QMAnalytics(getDbContext(), getDBManager(), objectId);
    }

    @Override
    public QMAnalytics init(long _id) {
        return new QMAnalytics(getDbContext(), getDBManager(), _id);
    }

    @Override
    public QMAnalytics init(JSONObject jsObject) throws UnknownTableColumnException {
        // The record starts empty and is then filled from the JSON, so any
        // UnknownTableColumnException raised while filling reaches the caller.
        QMAnalytics entity = init();
        entity.setWithJSONObject(jsObject);
        return entity;
    }

    @Override
    public Cursor getListingData() {
        QMDatabaseQuery qb = createQuery(getDbContext(), "UserInfoDB");
        // Returns every row whose sessionID is the single value kept by the inner subquery, which
        // selects distinct ids ordered by timestamp with limit 1.
        String query = "SELECT * FROM Analytics WHERE sessionID IN (SELECT DISTINCT sessionID FROM Analytics ORDER BY timestamp ASC LIMIT 1)";
        return qb.execute(query);
    }

    @Override
    public String getEarliestSessionId() {
        String earliestSessionID = null;
        QMDatabaseQuery qb = createQuery(getDbContext(), "UserInfoDB");
        // Reads at most one row; an empty table and an empty id in the first row both give null,
        // so callers must treat null as no session.
        Cursor cursor = qb.setSelect("sessionID").addDistinct().setFrom("Analytics").setOrderBy("timestamp ASC").setLimit("1").execute();
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            String sesID = cursor.getString(0);
            if (!TextUtils.isEmpty(sesID)) {
                earliestSessionID = sesID;
            }
        }
        cursor.close();
        return earliestSessionID;
    }

    @Override
    public Cursor getAllSessionIds() {
        QMDatabaseQuery qb = createQuery(getDbContext(), "UserInfoDB");
        Cursor cursor = qb.setSelect("sessionID").addDistinct().setFrom("Analytics").setOrderBy("timestamp ASC").execute();
        return cursor;
    }

    @Override
    public  String getEarliestTimeStampForSessionId(String sessionID) {
        String timeStamp = null;
        QMDatabaseQuery qb = createQuery(getDbContext(), "UserInfoDB");
        // Ascending order with limit 1 puts the earliest row for the session first; null means the
        // session has no rows.
        Cursor cursor = qb.setSelect("timestamp").setFrom("Analytics").setWhereClause("sessionID", sessionID).setOrderBy("timestamp ASC").setLimit("1").execute();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            timeStamp = cursor.getString(0);
        }
        cursor.close();
        return timeStamp;
    }

    @Override
    public boolean hasStartSessionAnalyticsForSessionId(String sessionID) {
        boolean hasStartSession = false;
        if(!TextUtils.isEmpty(sessionID)){
            QMDatabaseQuery qb = createQuery(getDbContext(), "UserInfoDB");
            // Only the row count is used, so any matching startSession row makes the result true.
            Cursor cursor = qb.setSelect("*").setFrom("Analytics").setWhereClause("sessionID", sessionID).setWhereClause("methodName", "startSession").setOrderBy("timestamp ASC").execute();
            hasStartSession = cursor.getCount() > 0;
            cursor.close();
        }
        return hasStartSession;
    }

    @Override
    public Cursor getAnalyticsForSessionId(String sessionID) {
        QMDatabaseQuery qb = createQuery(getDbContext(), "UserInfoDB");
        Cursor cursor = qb.setSelect("*").setFrom("Analytics").setWhereClause("sessionID", sessionID).setOrderBy("timestamp ASC").execute();
        return cursor;
    }

    @Override
    public void clearAnalytics(String sessionId, String... rowIds) {

        // A null or empty id list deletes nothing, so leaving out the ids never clears a whole
        // session.
        if(rowIds != null && rowIds.length != 0){
            String _ids = "";
            for(String _id : rowIds){
                if(!TextUtils.isEmpty(_ids)){
                    _ids += ", ";
                }
                // Each id is quoted through toSqlLiteral, and a comma goes in once the list is
                // non-empty; for example, ids 3 and 7 build ('3', '7').
                _ids += toSqlLiteral(_id);
            }
            _ids = "("+_ids+")";

            // Only rows of sessionId whose _id is in the list are removed; a null sessionId yields
            // = NULL, which matches no row in SQL.
            String deleteStatement = String.format("DELETE FROM %s WHERE %s = %s and %s in %s","Analytics","sessionID",toSqlLiteral(sessionId),"_id",_ids);
            QMDatabase qmDatabaseItem = getDBManager().getQMDatabase(getDbContext(), "UserInfoDB");
            try{
                qmDatabaseItem.execSQL(deleteStatement);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Null becomes the SQL keyword NULL; any other value is wrapped in single quotes with inner
     * quotes doubled by sqlEscapeString.
     */
    private static String toSqlLiteral(String value) {
        return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
    }
}
