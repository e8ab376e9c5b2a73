package com.dralatix.core.database;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.events.OnDBTableDataChangedEvent;
import com.dralatix.core.tools.bus.QMEventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * Active record over one row of a table of a QMDatabase. Subclasses name the table and the database
 * (getTableName/getDbName) and read and write their columns through getDataMapper().
 * The row's key column is lcfirst(singular(table)) + "Id" (Events -> eventId, Categorys -> categoryId).
 */
public class QMObject {

    public static final String QM_ACTIVE = "qmActive";

    protected QMDBContext mDBContext;
    protected String mTableName;
    protected String mDbName;
    private QMDatabaseManager mDatabaseManager;
    private QMDatabaseDataMapper mDataMapper;

    /**
     * A record with no database context yet.
     */
    public QMObject() {
    }

    /**
     * A new, blank record.
     */
    public QMObject(QMDBContext context, QMDatabaseManager databaseManager) {
        init(context, databaseManager, null, null);
        mDataMapper = new QMDatabaseDataMapper(context, databaseManager, mTableName, mDbName);
    }

    /**
     * A new, blank record of the given table and database.
     */
    public QMObject(QMDBContext context, QMDatabaseManager databaseManager, String tableName, String dbName) {
        init(context, databaseManager, tableName, dbName);
        mDataMapper = new QMDatabaseDataMapper(context, databaseManager, mTableName, mDbName);
    }

    /**
     * The record on the cursor's current row (its first row when it stands outside its rows).
     */
    public QMObject(QMDBContext context, QMDatabaseManager databaseManager, Cursor cursor) {
        init(context, databaseManager, null, null);
        mDataMapper = new QMDatabaseDataMapper(context, databaseManager, mTableName, mDbName, cursor, -1, false);
    }

    /**
     * The record on the given row of the cursor.
     */
    public QMObject(QMDBContext context, QMDatabaseManager databaseManager, Cursor cursor, int position) {
        init(context, databaseManager, null, null);
        mDataMapper = new QMDatabaseDataMapper(context, databaseManager, mTableName, mDbName, cursor, position, false);
    }

    /**
     * The record whose key column holds objectId (a blank record when there is none).
     */
    public QMObject(QMDBContext context, QMDatabaseManager databaseManager, String objectId) {
        init(context, databaseManager, null, null);
        mDataMapper = loadRow(getObjectIdColumnName(), objectId);
    }

    /**
     * The record with the given _id (a blank record when there is none).
     */
    public QMObject(QMDBContext context, QMDatabaseManager databaseManager, long _id) {
        init(context, databaseManager, null, null);
        mDataMapper = loadRow(QMDatabaseDataMapper.ID_COLUMN, String.valueOf(_id));
    }

    public QMObject(QMDBContext context, QMDatabaseManager databaseManager, QMDatabaseDataMapper dataMapper) {
        init(context, databaseManager, null, null);
        mDataMapper = dataMapper;
    }

    private void init(QMDBContext context, QMDatabaseManager databaseManager, String tableName, String dbName) {
        mDBContext = context;
        mDatabaseManager = databaseManager;
        mTableName = tableName != null ? tableName : getTableName();
        mDbName = dbName != null ? dbName : getDbName();
    }

    private QMDatabaseDataMapper loadRow(String column, String value) {
        QMDatabaseDataMapper mapper;
        if (TextUtils.isEmpty(value)) {
            mapper = new QMDatabaseDataMapper(mDBContext, mDatabaseManager, mTableName, mDbName);
        } else {
            Cursor cursor = new QMDatabaseQuery(mDBContext, mDbName, mDatabaseManager)
                    .setSelect("*")
                    .setFrom(mTableName)
                    .setWhereClause(column, value)
                    .setLimit("1")
                    .execute();
            mapper = new QMDatabaseDataMapper(mDBContext, mDatabaseManager, mTableName, mDbName, cursor, -1, false);
            cursor.close();
        }
        return mapper;
    }

    public String getTableName() {
        return mTableName;
    }

    public String getDbName() {
        return mDbName;
    }

    public QMDBContext getDBContext() {
        return mDBContext;
    }

    public QMDatabaseManager getDatabaseManager() {
        return mDatabaseManager;
    }

    public QMDatabaseDataMapper getDataMapper() {
        return mDataMapper;
    }

    public void setDataMapper(QMDatabaseDataMapper dataMapper) {
        if (mDataMapper != null && mDataMapper != dataMapper) {
            mDataMapper.invalidate();
        }
        mDataMapper = dataMapper;
    }

    /**
     * The key column of the table: lcfirst(singular(table)) + "Id"; when the table has no such column
     * but has the one with every word made singular (SurveyAnswersQuestions -> surveyAnswerQuestionId),
     * that one.
     */
    public String getObjectIdColumnName() {
        String table = mTableName == null ? "" : mTableName;
        int dot = table.lastIndexOf('.');
        if (dot >= 0) {
            table = table.substring(dot + 1);
        }
        if (table.isEmpty()) {
            return "";
        }
        String plain = keyColumn(table.endsWith("s") ? table.substring(0, table.length() - 1) : table);
        String[] words = table.split("(?=[A-Z])");
        StringBuilder singular = new StringBuilder();
        for (String word : words) {
            singular.append(word.length() > 1 && word.endsWith("s") ? word.substring(0, word.length() - 1) : word);
        }
        String perWord = keyColumn(singular.toString());
        if (!plain.equals(perWord)) {
            try {
                Hashtable<String, String> definition = mDataMapper != null ? mDataMapper.getTableDefinition()
                        : mDatabaseManager.getQMDatabase(mDBContext, mDbName).getTable(mTableName);
                if (definition != null && !definition.containsKey(plain) && definition.containsKey(perWord)) {
                    return perWord;
                }
            } catch (Exception e) {
                // database not available: keep the plain form
            }
        }
        return plain;
    }

    private static String keyColumn(String singular) {
        return Character.toLowerCase(singular.charAt(0)) + singular.substring(1) + "Id";
    }

    public String getObjectId() {
        return getDataMapper().getString(getObjectIdColumnName());
    }

    public long getId() {
        return getDataMapper().getId();
    }

    /**
     * Makes the record stand for the row with the given _id (save() then updates that row).
     */
    public void setId(long _id) {
        getDataMapper().setValue(QMDatabaseDataMapper.ID_COLUMN, _id);
    }

    public boolean exists() {
        return getDataMapper().exists();
    }

    public boolean isActive() {
        return getDataMapper().getBoolean(QM_ACTIVE);
    }

    public void setIsActive(boolean isActive) {
        getDataMapper().setValue(QM_ACTIVE, isActive ? 1 : 0);
    }

    /**
     * Inserts or updates the row, then tells loaders watching the table.
     */
    public void save() throws Exception {
        getDataMapper().save(getObjectIdColumnName());
        postTableChanged();
    }

    /**
     * Saves the record into the databases of the given app (same locale).
     */
    public void save(String appId) throws Exception {
        if (!TextUtils.isEmpty(appId) && !appId.equals(mDBContext.getAppId())) {
            mDBContext = new QMDBContext(appId, mDBContext.getLocale());
            getDataMapper().setDBContext(mDBContext);
        }
        save();
    }

    /**
     * Writes the changed columns of the record.
     */
    public void update() throws Exception {
        save();
    }

    /**
     * Marks the record inactive (qmActive = 0) and saves it.
     */
    public void inActivate() {
        setIsActive(false);
        try {
            save();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void delete() throws Exception {
        String objectId = getObjectId();
        getDataMapper().delete(getObjectIdColumnName());
        QMEventBus.getInstance().post(new OnDBTableDataChangedEvent(mDBContext, mTableName, objectId));
    }

    /**
     * Deletes the row of the table whose key column holds objectId.
     */
    public void delete(String objectId) throws Exception {
        if (!TextUtils.isEmpty(objectId)) {
            mDatabaseManager.getQMDatabase(mDBContext, mDbName).delete(mTableName, getObjectIdColumnName(), objectId);
            QMEventBus.getInstance().post(new OnDBTableDataChangedEvent(mDBContext, mTableName, objectId));
        }
    }

    protected void postTableChanged() {
        QMEventBus.getInstance().post(new OnDBTableDataChangedEvent(mDBContext, mTableName, getObjectId()));
    }

    /**
     * Releases what the record holds (a cursor it read from).
     */
    public void invalidate() {
        if (mDataMapper != null) {
            mDataMapper.invalidate();
        }
    }

    /**
     * Sets a value for every key of the JSON object; a key that is not a column of the table
     * throws UnknownTableColumnException.
     */
    public void setWithJSONObject(JSONObject jsonObject) throws UnknownTableColumnException {
        Hashtable<String, String> definition = getDataMapper().getTableDefinition();
        for (Iterator<String> keys = jsonObject.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!definition.isEmpty() && !definition.containsKey(key)) {
                throw new UnknownTableColumnException(mTableName, key);
            }
            Object value = jsonObject.opt(key);
            if (value == null || value == JSONObject.NULL) {
                value = null;
            } else if (value instanceof JSONObject || value instanceof JSONArray) {
                value = value.toString();
            }
            getDataMapper().setValue(key, value);
        }
    }

    /**
     * Saves the JSON object as a row of the table.
     */
    public void insertJSONObject(JSONObject jsonObject) {
        try {
            setWithJSONObject(jsonObject);
            save();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves each JSON object of the array as a row of the table.
     */
    public void insertJSONArray(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                QMObject row = new QMObject(mDBContext, mDatabaseManager, mTableName, mDbName);
                row.insertJSONObject(jsonArray.getJSONObject(i));
                row.invalidate();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        return String.valueOf(getDataMapper());
    }
}
