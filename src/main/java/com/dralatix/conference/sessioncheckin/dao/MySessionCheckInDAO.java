/*
 * Abstract data-access layer for the attendee's session check-in records: it adds lookups by
 * attendee and event to the base DAO. MySessionCheckInDAOImpl implements it, and the component
 * creates that class in onPostSetup.
 */
package com.dralatix.conference.sessioncheckin.dao;

import android.database.Cursor;

import com.dralatix.conference.sessioncheckin.model.QMMySessionCheckIn;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class MySessionCheckInDAO extends QMBaseDAO<QMMySessionCheckIn> {

    public MySessionCheckInDAO(QMContext qmContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager qmDbManager) {
        super(qmContext, qmLocaleAccessor, qmDbManager);
    }

    public abstract QMMySessionCheckIn init(String eventId, String attendeeId);

    public abstract Cursor getMySessionCheckedInEvents(String attendeeId);

    public abstract boolean hasSessionCheckedInEvents(String attendeeId);

    public abstract boolean hasSessionCheckedInEvent(String attendeeId, String eventId);

    public abstract boolean hasCheckInWithEvent(String attendeeId, String eventId);

}
