/*
 * Event with no fields of its own beyond the database context.
 */
package com.dralatix.core.conference.update.events;

import com.dralatix.core.data.QMDBContext;

public class OnDataUpdateFailedEvent extends DataUpdateEvent {
    public OnDataUpdateFailedEvent(QMDBContext qmContext) {
        super(qmContext);
    }
}
