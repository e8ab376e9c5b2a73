/*
 * Base for update events; each subclass passes its database context through this constructor.
 */
package com.dralatix.core.conference.update.events;

import com.dralatix.core.data.QMDBContext;

public abstract class DataUpdateEvent {
    public QMDBContext qmContext;

    public DataUpdateEvent(QMDBContext qmContext) {
        this.qmContext = qmContext;
    }
}
