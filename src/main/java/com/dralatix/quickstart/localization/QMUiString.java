/*
 * Database record for one UI string, a key paired with a value, stored in the UiStrings table of
 * the ConferenceDB database. Every constructor hands its arguments unchanged to QMObject. The key
 * and value accessors read and write through the inherited data mapper, using the Key and Value
 * column constants as field names. UIStringDAOImpl builds instances of this class through its init
 * overloads.
 */
package com.dralatix.quickstart.localization;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMUiString extends QMObject {
    /**
     * Table name returned by getTableName; UIStringDAOImpl repeats the same literal in its own
     * query.
     */
    public static final String TABLE_NAME = "UiStrings";

    // database constants
    public static final String UiStringId = "uiStringId";
    public static final String Key = "key";
    public static final String Value = "value";


    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    public QMUiString(QMDBContext dbContext, QMDatabaseManager databaseManager) {
        super(dbContext, databaseManager);
    }

    public QMUiString(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor) {
        super(dbContext, databaseManager, cursor);
    }

    public QMUiString(QMDBContext dbContext, QMDatabaseManager databaseManager, Cursor cursor, int position) {
        super(dbContext, databaseManager, cursor, position);
    }

    public QMUiString(QMDBContext dbContext, QMDatabaseManager databaseManager, String inPrimaryKey) {
        super(dbContext, databaseManager, inPrimaryKey);
    }

    public QMUiString(QMDBContext dbContext, QMDatabaseManager databaseManager, long id) {
        super(dbContext, databaseManager, id);
    }

    public QMUiString(QMDBContext dbContext, QMDatabaseManager databaseManager, QMDatabaseDataMapper dataMapper) {
        super(dbContext, databaseManager, dataMapper);
    }

    @Override
    public String getDbName() {
        // Database name this record belongs to; getValue in UIStringDAOImpl queries the same name.
        return "ConferenceDB";
    }

    public void setKey(String key) {
        // Stored under the Key column name, so getKey reads back what this sets.
        getDataMapper().setValue(Key, key);
    }

    public String getKey() {
        return getDataMapper().getString(Key);
    }

    public void setValue(String value) {
        getDataMapper().setValue(Value, value);
    }

    public String getValue() {
        return getDataMapper().getString(Value);
    }
}
