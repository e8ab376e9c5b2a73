package com.dralatix.core.database;

import com.dralatix.core.data.QMDBContext;

import org.json.JSONObject;

/**
 * One row of a delta update: the JSON object's keys are the columns of the named table.
 * A key naming no table throws NullPointerException (the updater then skips that key).
 * save() updates the row with the same key column value (or _id) and inserts it otherwise.
 */
public class QMObjectJSONPimper extends QMObject {

    public QMObjectJSONPimper(QMDBContext dbContext, QMDatabaseManager databaseManager, JSONObject jsonObject, String tableName, String dbName) throws UnknownTableColumnException {
        super(dbContext, databaseManager, tableName, dbName);
        if (getDataMapper().getTableDefinition().isEmpty()) {
            // the updater skips the rows of a key that names no table of the database
            throw new NullPointerException("No table " + tableName + " in " + dbName);
        }
        setWithJSONObject(jsonObject);
    }

    @Override
    protected void postTableChanged() {
        // rows of an update are announced by the update's own events, not one by one
    }
}
