/*
 * Declares the lead-generation queries on top of the generic base DAO for QMMyLeadGeneration: load
 * one record by requestee and attendee pair, list an attendee's lead contacts as a cursor, and
 * check whether any exist.
 */
package com.dralatix.conference.leadgeneration.dao;

import android.database.Cursor;

import com.dralatix.conference.leadgeneration.model.QMMyLeadGeneration;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class MyLeadGenerationDAO extends QMBaseDAO<QMMyLeadGeneration> {

    public MyLeadGenerationDAO(QMContext context, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(context, localeAccessor, dbManager);
    }

    public abstract QMMyLeadGeneration init(String requesteeAttendeeId, String attendeeId);

    public abstract Cursor getMyLeadGenerationContacts(String attendeeId);

    public abstract boolean hasLeadGenerations(String attendeeId);
}
