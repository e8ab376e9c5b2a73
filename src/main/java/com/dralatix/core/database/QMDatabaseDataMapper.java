/*
 * Holds one table row as an ordered map from column name to value, filled by setValue or by
 * copying the cursor's current row, and writes it back through the QMDatabase that the manager
 * returns for the context and database name. The typed getters convert whatever value is stored
 * and fall back to 0, "" or false. save and delete find the row by _id first and by a key column
 * value second, and they keep mExists and the _id entry in step with the database. A cursor taken
 * with ownership is kept until invalidate() closes it.
 */
package com.dralatix.core.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.core.data.QMDBContext;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the column values of one row of a table and writes them back.
 * Values read from a cursor are copied, so the cursor may move on or close afterwards.
 */
public class QMDatabaseDataMapper {

    /**
     * Used as a key of mValues and in WHERE clauses; toContentValues leaves it out of the written
     * values.
     */
    public static final String ID_COLUMN = "_id";

    protected QMDBContext mDBContext;
    protected QMDatabaseManager mDatabaseManager;
    protected String mTableName;
    protected String mDbName;

    /**
     * Keys are bare column names, with no table prefix. Insertion order is kept, so toString and
     * toContentValues follow the column order. A SQL NULL is stored as a null entry, so hasColumn
     * is true for it.
     */
    private final LinkedHashMap<String, Object> mValues = new LinkedHashMap<String, Object>();
    /**
     * Set only by a copied row or by a successful save, and cleared by delete.
     */
    private boolean mExists = false;
    /**
     * Non-null only when ownsCursor was true; otherwise whoever passed the cursor closes it.
     */
    private Cursor mOwnedCursor;

    /**
     * A blank row of the table, not yet in the database.
     */
    public QMDatabaseDataMapper(QMDBContext context, QMDatabaseManager databaseManager, String tableName, String dbName) {
        mDBContext = context;
        mDatabaseManager = databaseManager;
        mTableName = tableName;
        mDbName = dbName;
    }

    /**
     * The row the cursor stands on (its first row when it stands before or after its rows).
     * The mapper takes the cursor over and closes it on invalidate().
     */
    public QMDatabaseDataMapper(QMDBContext context, QMDatabaseManager databaseManager, String tableName, String dbName, Cursor cursor) {
        this(context, databaseManager, tableName, dbName, cursor, -1, true);
    }

    /**
     * Position -1 keeps the cursor's current row, or its first row when it stands outside its
     * rows. ownsCursor false lets the caller close the cursor at once, because readRow copies the
     * values before returning.
     */
    QMDatabaseDataMapper(QMDBContext context, QMDatabaseManager databaseManager, String tableName, String dbName, Cursor cursor, int position, boolean ownsCursor) {
        this(context, databaseManager, tableName, dbName);
        if (ownsCursor) {
            mOwnedCursor = cursor;
        }
        readRow(cursor, position);
    }

    private void readRow(Cursor cursor, int position) {
        // Returns with mValues empty and mExists false, so a missing row gives a blank mapper.
        if (cursor == null || cursor.isClosed() || cursor.getCount() == 0) {
            return;
        }
        if (position >= 0) {
            // An out-of-range position, for example 5 on a three-row cursor, also gives a blank
            // mapper.
            if (!cursor.moveToPosition(position)) {
                return;
            }
        } else if (cursor.isBeforeFirst() || cursor.isAfterLast()) {
            cursor.moveToFirst();
        }
        int columnCount = cursor.getColumnCount();
        for (int i = 0; i < columnCount; i++) {
            String name = cursor.getColumnName(i);
            // Strips a table prefix, so "Events.title" is stored as "title".
            int dot = name.lastIndexOf('.');
            if (dot >= 0) {
                name = name.substring(dot + 1);
            }
            // The first column with a given bare name wins, so with two joined "_id" columns the
            // one earlier in the select list is kept.
            if (mValues.containsKey(name)) {
                continue;
            }
            Object value;
            // Integers are kept as Long and floats as Double; the default branch covers text
            // columns.
            switch (cursor.getType(i)) {
                case Cursor.FIELD_TYPE_NULL:
                    value = null;
                    break;
                case Cursor.FIELD_TYPE_INTEGER:
                    value = cursor.getLong(i);
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    value = cursor.getDouble(i);
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    value = cursor.getBlob(i);
                    break;
                default:
                    value = cursor.getString(i);
                    break;
            }
            mValues.put(name, value);
        }
        mExists = true;
    }

    void setDBContext(QMDBContext dbContext) {
        mDBContext = dbContext;
    }

    public String getTableName() {
        return mTableName;
    }

    public String getDbName() {
        return mDbName;
    }

    public boolean exists() {
        return mExists;
    }

    public boolean hasColumn(String columnName) {
        return mValues.containsKey(columnName);
    }

    public Object getValue(String columnName) {
        return mValues.get(columnName);
    }

    public long getId() {
        Object id = mValues.get(ID_COLUMN);
        // A missing _id gives -1, which save treats as a new row. A text "42" gives 42.
        return id instanceof Number ? ((Number) id).longValue() : parseLong(id, -1);
    }

    public String getString(String columnName) {
        Object value = mValues.get(columnName);
        if (value == null) {
            // A NULL column and a missing column both read as "".
            return "";
        }
        if (value instanceof byte[]) {
            // Decodes the bytes with the platform default charset.
            return new String((byte[]) value);
        }
        return value.toString();
    }

    public int getInt(String columnName) {
        // Narrowing cast, so a stored value above Integer.MAX_VALUE wraps around.
        return (int) getLong(columnName);
    }

    public long getLong(String columnName) {
        Object value = mValues.get(columnName);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        // Text goes through parseLong: "3.9" gives 3, and "abc" or "" gives 0.
        return parseLong(value, 0);
    }

    public double getDouble(String columnName) {
        Object value = mValues.get(columnName);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        if (value != null) {
            try {
                return Double.parseDouble(value.toString().trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    public boolean getBoolean(String columnName) {
        Object value = mValues.get(columnName);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // Any non-zero number is true, 0.5 included.
            return ((Number) value).doubleValue() != 0;
        }
        if (value != null) {
            String text = value.toString().trim();
            // Any other text, such as "no" or "2", is false.
            return text.equals("1") || text.equalsIgnoreCase("true") || text.equalsIgnoreCase("yes");
        }
        return false;
    }

    public void setValue(String columnName, Object value) {
        // Takes any name without checking it; toContentValues later drops names that are not
        // columns of a known table.
        mValues.put(columnName, value);
    }

    private static long parseLong(Object value, long defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        String text = value.toString().trim();
        if (TextUtils.isEmpty(text)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            try {
                // The double fallback accepts forms like "1e3" (giving 1000); the cast truncates
                // toward zero.
                return (long) Double.parseDouble(text);
            } catch (NumberFormatException e2) {
                return defaultValue;
            }
        }
    }

    QMDatabase getDatabase() {
        return mDatabaseManager.getQMDatabase(mDBContext, mDbName);
    }

    /**
     * The table's columns (name -> declared type); empty when the table is unknown.
     */
    Hashtable<String, String> getTableDefinition() {
        Hashtable<String, String> definition = getDatabase().getTable(mTableName);
        // An empty definition turns off column filtering in toContentValues and the key lookup in
        // save.
        return definition == null ? new Hashtable<String, String>() : definition;
    }

    /**
     * The values that belong to columns of the table (all of them when the table is unknown), without _id.
     */
    ContentValues toContentValues() {
        Hashtable<String, String> definition = getTableDefinition();
        ContentValues cv = new ContentValues();
        for (Map.Entry<String, Object> entry : mValues.entrySet()) {
            String column = entry.getKey();
            // _id is skipped here, so an update never rewrites it; save adds it back only when
            // re-inserting a known id.
            if (ID_COLUMN.equals(column) || (!definition.isEmpty() && !definition.containsKey(column))) {
                continue;
            }
            Object value = entry.getValue();
            if (value == null) {
                cv.putNull(column);
            } else if (value instanceof Long) {
                cv.put(column, (Long) value);
            } else if (value instanceof Integer) {
                cv.put(column, (Integer) value);
            } else if (value instanceof Short) {
                cv.put(column, (Short) value);
            } else if (value instanceof Byte) {
                cv.put(column, (Byte) value);
            } else if (value instanceof Double) {
                cv.put(column, (Double) value);
            } else if (value instanceof Float) {
                cv.put(column, (Float) value);
            } else if (value instanceof Boolean) {
                // Booleans are written as 1/0, which getBoolean reads back as true/false.
                cv.put(column, ((Boolean) value) ? 1 : 0);
            } else if (value instanceof byte[]) {
                cv.put(column, (byte[]) value);
            } else {
                // Any other type, such as String, is written as its toString text.
                cv.put(column, value.toString());
            }
        }
        return cv;
    }

    /**
     * Writes the row: updates it when it is known by _id or by a non-empty key column value that
     * matches a row, inserts it otherwise.
     */
    public void save(String keyColumn) throws Exception {
        QMDatabase database = getDatabase();
        ContentValues cv = toContentValues();
        long id = getId();
        String key = keyColumn == null ? "" : getString(keyColumn);
        // The lookup runs only with no positive id, a non-empty key, and a key column the table
        // declares. For example, id -1 and eventId "E7" match the row with _id 12, and that row is
        // then updated.
        if (id <= 0 && !TextUtils.isEmpty(key) && getTableDefinition().containsKey(keyColumn)) {
            Cursor cursor = database.runQuery("SELECT " + ID_COLUMN + " FROM " + mTableName + " WHERE " + keyColumn + " = ? LIMIT 1", new String[]{key});
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                id = cursor.getLong(0);
                mValues.put(ID_COLUMN, id);
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }
        if (id > 0) {
            long count = database.update(mTableName, cv, ID_COLUMN + " = ?", new String[]{String.valueOf(id)});
            if (count > 0) {
                mExists = true;
                return;
            }
            // The update touched no row, so the row is inserted keeping the same _id. For example,
            // id 12 with no row 12 inserts a row with _id 12.
            cv.put(ID_COLUMN, id);
        }
        long newId = database.insert(mTableName, key, cv);
        if (newId == -1) {
            // On failure mValues and mExists stay as they were.
            throw new Exception("Could not insert a row into " + mTableName);
        }
        // Storing the new _id makes the next save update this row instead of inserting again.
        mValues.put(ID_COLUMN, newId);
        mExists = true;
    }

    /**
     * Deletes the row, found by _id or else by the key column value.
     */
    public void delete(String keyColumn) throws Exception {
        long id = getId();
        if (id > 0) {
            getDatabase().delete(mTableName, ID_COLUMN, String.valueOf(id));
        } else if (keyColumn != null && !TextUtils.isEmpty(getString(keyColumn))) {
            getDatabase().delete(mTableName, keyColumn, getString(keyColumn));
        }
        // These run in every branch, even when neither _id nor key was given, so a later save
        // inserts unless the key column finds a row.
        mExists = false;
        mValues.remove(ID_COLUMN);
    }

    public void invalidate() {
        // Because the field is nulled afterwards, calling this again does nothing.
        if (mOwnedCursor != null && !mOwnedCursor.isClosed()) {
            mOwnedCursor.close();
        }
        mOwnedCursor = null;
    }

    @Override
    public String toString() {
        // For example, "Events{_id=12, title=Launch}".
        return mTableName + mValues.toString();
    }
}
