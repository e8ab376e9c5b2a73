/*
 * Event payload naming the database context and the database name whose swap finished.
 */
package com.dralatix.core.database.events;

import com.dralatix.core.data.QMDBContext;

public class OnDatabaseSwapCompleteEvent {

    public QMDBContext qmContext;
    public String dbName;

    public OnDatabaseSwapCompleteEvent(QMDBContext qmContext, String dbName) {
        this.qmContext = qmContext;
        this.dbName = dbName;
    }
}
