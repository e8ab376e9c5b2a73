/*
 * Carries nothing beyond the database context inherited from DataUpdateEvent.
 */
package com.dralatix.core.conference.update.events;

import com.dralatix.core.data.QMDBContext;

public class OnDataUpdateCancelledEvent extends DataUpdateEvent {
    public OnDataUpdateCancelledEvent(QMDBContext qmContext) {
        super(qmContext);
    }
}
