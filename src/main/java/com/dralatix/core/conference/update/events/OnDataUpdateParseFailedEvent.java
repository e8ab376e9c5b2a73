/*
 * Stands apart from DataUpdateEvent: it holds a general QMContext instead of a database context,
 * plus a table name and message.
 */
package com.dralatix.core.conference.update.events;

import com.dralatix.core.QMContext;

public class OnDataUpdateParseFailedEvent {
    public String message;
    public String tableName;
    public QMContext qmContext;
    public OnDataUpdateParseFailedEvent(QMContext qmContext, String tableName, String message) {
        this.qmContext = qmContext;
        this.tableName = tableName;
        this.message = message;
    }
}
