/*
 * Event carrying just the QMDBContext passed to its constructor, nothing else.
 */
package com.dralatix.core.conference.update.events;

import com.dralatix.core.data.QMDBContext;

public class OnDataUpdateNotFoundEvent extends DataUpdateEvent {
    public OnDataUpdateNotFoundEvent(QMDBContext qmContext) {
        super(qmContext);
    }
}
