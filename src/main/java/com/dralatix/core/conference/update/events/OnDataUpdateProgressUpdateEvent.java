/*
 * Adds an integer progress value to the database context; the value is stored unchecked, with no
 * range enforced.
 */
package com.dralatix.core.conference.update.events;

import com.dralatix.core.data.QMDBContext;

public class OnDataUpdateProgressUpdateEvent extends DataUpdateEvent  {
    public int progress;

    public OnDataUpdateProgressUpdateEvent(QMDBContext qmContext, int progress) {
        super(qmContext);
        this.progress = progress;
    }
}
