/*
 * Declares the data-access contract for stored analytics records, built on the generic base DAO
 * for QMAnalytics. Factory methods create a record either empty or filled from JSON. Query methods
 * find session ids, a session's earliest timestamp, whether it logged a start, and its rows, and
 * one method deletes chosen rows of one session.
 */
package com.dralatix.conference.analytics.dao;

import android.database.Cursor;

import com.dralatix.conference.analytics.QMAnalytics;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import org.json.JSONObject;

public abstract class AnalyticsDAO extends QMBaseDAO<QMAnalytics> {

    public AnalyticsDAO(QMContext qmContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager databaseManager) {
        super(qmContext, qmLocaleAccessor, databaseManager);
    }

    @Override
    public abstract QMAnalytics init();
    public abstract QMAnalytics init(JSONObject jsObject) throws UnknownTableColumnException;
    public abstract String getEarliestSessionId();
    public abstract Cursor getAllSessionIds();
    public abstract String getEarliestTimeStampForSessionId(String sessionID);
    public abstract boolean hasStartSessionAnalyticsForSessionId(String sessionID);
    public abstract Cursor getAnalyticsForSessionId(String sessionID);
    /**
     * Row ids are varargs, so a caller can pass one id, several ids or an array, all scoped to the
     * same session.
     */
    public abstract void clearAnalytics(String sessionId, String... rowIds);
}
