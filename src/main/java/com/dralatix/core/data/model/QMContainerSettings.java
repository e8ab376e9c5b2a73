/*
 * Key-value row model for the Settings table in SnapAppDB, where each row pairs a settingId with a
 * string value held in the inherited data mapper. An instance can be bound to an existing row by
 * id, cursor, setting id or mapper, or it can be built fresh from an id and a value.
 */
package com.dralatix.core.data.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

public class QMContainerSettings extends QMObject {

    public static final String TABLE_NAME = "Settings";
    /**
     * The QMTestColumn annotations declare both columns as String-typed.
     */
    @QMTestColumn(type=String.class)
    public static final String SettingId = "settingId";
    @QMTestColumn(type=String.class)
    public static final String Value = "value";
    
    public QMContainerSettings(QMDBContext context, QMDatabaseManager qmDatabaseManager, long _id) {
        super(context, qmDatabaseManager, _id);
    }

    public QMContainerSettings(QMDBContext context, QMDatabaseManager qmDatabaseManager, Cursor setCursor) {
        super(context, qmDatabaseManager, setCursor);
    }

    public QMContainerSettings(QMDBContext context, QMDatabaseManager qmDatabaseManager, Cursor cursor, int cursorIndex) {
        super(context, qmDatabaseManager, cursor, cursorIndex);
    }

    public QMContainerSettings(QMDBContext context, QMDatabaseManager qmDatabaseManager, String settingId) {
        super(context, qmDatabaseManager, settingId);
    }

    public QMContainerSettings(QMDBContext context, QMDatabaseManager qmDatabaseManager) {
    	super(context, qmDatabaseManager);
    }
    
    public QMContainerSettings(QMDBContext context, QMDatabaseManager qmDatabaseManager, QMDatabaseDataMapper dataMapper) {
        super(context, qmDatabaseManager, dataMapper);
    }

    /**
     * Uses the table-and-database constructor with the same names that getTableName and getDbName
     * return, then writes both columns into the mapper; the setting id can be set but has no
     * getter in this class.
     */
    public QMContainerSettings(QMDBContext context, QMDatabaseManager manager, String settingId, String value) {
        super(context, manager, TABLE_NAME, "SnapAppDB");
        setSettingId(settingId);
        setValue(value);
    }
    
    @Override
	public String getTableName() {
		return TABLE_NAME;
	}
    
    @Override
	public String getDbName() {
		return "SnapAppDB";
	}

    public void setSettingId(String settingId) {
        getDataMapper().setValue(SettingId, settingId);
    }

    public void setValue(String value){
        getDataMapper().setValue(Value, value);
    }

    public String getValue(){
        return getDataMapper().getString(Value);
    }
}
