/*
 * Event holding only the database context, with no further payload.
 */
package com.dralatix.core.conference.update.events;

import com.dralatix.core.data.QMDBContext;

public class OnDataUpdateAppArchivedEvent extends DataUpdateEvent {
    public OnDataUpdateAppArchivedEvent(QMDBContext qmContext) {
        super(qmContext);
    }
}
