/*
 * Event payload identifying the database context, table and object id that a data change concerns.
 */
package com.dralatix.core.database.events;

import com.dralatix.core.data.QMDBContext;

public class OnDBTableDataChangedEvent {
    public QMDBContext dbContext;
    public String tableName;
    public String objectId;

    public OnDBTableDataChangedEvent(QMDBContext dbContext, String tableName, String objectId){
        this.dbContext = dbContext;
        this.tableName = tableName;
        this.objectId = objectId;
    }
}
