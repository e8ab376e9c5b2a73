/*
 * Declares the data-access contract for contact-exchange records. Beyond the base DAO's
 * operations, a subclass must find one exchange by its two attendee ids, list an attendee's
 * exchanged contacts as a cursor, and say whether any exist.
 */
package com.dralatix.conference.contactexchange.dao;

import android.database.Cursor;

import com.dralatix.conference.contactexchange.model.QMMyContactExchange;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class MyContactExchangeDAO extends QMBaseDAO<QMMyContactExchange> {

    public MyContactExchangeDAO(QMContext context, QMLocaleAccessor localeAccessor, QMDatabaseManager databaseManager) {
        super(context, localeAccessor, databaseManager);
    }

    /**
     * The requestee id comes first and the owning attendee id second, the reverse of how the two
     * are usually read.
     */
    public abstract QMMyContactExchange init(String requesteeAttendeeId, String attendeeId);

    public abstract Cursor getMyContactExchangeContacts(String attendeeId);

    public abstract boolean hasExchangedContacts(String attendeeId);
}
