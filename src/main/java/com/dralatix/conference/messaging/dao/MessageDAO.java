/*
 * Abstract data access contract for messages, built on QMBaseDAO with the shared context, locale
 * accessor and database manager. It declares these operations: building a message from JSON or by
 * id within a folder, counting unread messages for a recipient, and cursors filtered by folder
 * with a constraint or by sender attendee.
 */
package com.dralatix.conference.messaging.dao;

import android.database.Cursor;

import com.dralatix.conference.messaging.model.QMMessage;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import org.json.JSONObject;

public abstract class MessageDAO extends QMBaseDAO<QMMessage> {
    public MessageDAO(QMContext context, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(context, localeAccessor, dbManager);
    }

    /**
     * Per its signature, this may throw UnknownTableColumnException while mapping the JSON.
     */
    public abstract QMMessage init(JSONObject json, String folderType) throws UnknownTableColumnException;

    public abstract int getNumberOfUnreadMessages(String recipientId);
    public abstract Cursor getMessagesListFilterByUniversalFilter(String folder,String constraint, String recipientId);
    public abstract QMMessage init(String messageId, String folder);
    public abstract Cursor getMessagesFrom(String folder, String attendeeId);
}
