/*
 * Implements IDatabaseWrapper over the platform SQLiteDatabase. open resolves the path and opens
 * or creates the file, and the data and transaction methods pass straight to that handle. It also
 * caches table definitions: parseTables replaces the whole cache from the schema, while getTable
 * fills it one table at a time on first request. open must run before any other method, since all
 * of them use mDb.
 */
package com.dralatix.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.dralatix.core.QMContext;

import java.io.File;
import java.util.Hashtable;
import java.util.List;

/**
 * This class provides methods to wrap android's own SQLiteDatabase (no encryption).
 * A path that is not absolute names a database in the app's databases folder ("<name>.db").
 */
public class AndroidDatabaseWrapper implements IDatabaseWrapper {

    private SQLiteDatabase mDb;
    /**
     * Cache of table name to (column name to declared type), shared by parseTables and getTable.
     */
    private Hashtable<String, Hashtable<String, String>> mTables = new Hashtable<String, Hashtable<String, String>>();

    @Override
    public AndroidDatabaseWrapper open(Context context, String dbPath, String code, int flags) {
        // A relative name such as events becomes the app's database path for events with ".db"
        // appended. An absolute path is used as given, without ".db".
        String path = dbPath;
        if (!new File(dbPath).isAbsolute()) {
            path = context.getDatabasePath(dbPath).getAbsolutePath() + ".db";
            // Creates the databases folder if it is missing, so the open below has a folder to
            // create the file in.
            new File(path).getParentFile().mkdirs();
        }
        // CREATE_IF_NECESSARY is always added to the caller's flags, so a missing file is created
        // instead of failing to open.
        mDb = SQLiteDatabase.openDatabase(path, null, flags | SQLiteDatabase.CREATE_IF_NECESSARY);
        return this;
    }

    @Override
    public boolean isOpen() {
        return mDb.isOpen();
    }

    @Override
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return mDb.insert(table, nullColumnHack, values);
    }

    @Override
    public long replace(String table, String nullColumnHack, ContentValues initialValues) {
        return mDb.replace(table, nullColumnHack, initialValues);
    }

    @Override
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return mDb.update(table, values, whereClause, whereArgs);
    }

    @Override
    public void beginTransaction() {
        mDb.beginTransaction();
    }

    @Override
    public boolean inTransaction() {
        return mDb.inTransaction();
    }

    @Override
    public void setTransactionSuccessful() {
        mDb.setTransactionSuccessful();
    }

    @Override
    public boolean yieldIfContendedSafely() {
        return mDb.yieldIfContendedSafely();
    }

    @Override
    public boolean yieldIfContendedSafely(long sleepAfterYieldDelay) {
        return mDb.yieldIfContendedSafely(sleepAfterYieldDelay);
    }

    @Override
    public void endTransaction() {
        mDb.endTransaction();
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return mDb.rawQuery(sql, selectionArgs);
    }

    @Override
    public void execSQL(String sql) {
        mDb.execSQL(sql);
    }

    @Override
    public void execSQL(String sql, Object[] bindArgs) throws Exception {
        mDb.execSQL(sql, bindArgs);
    }

    @Override
    public void close() {
        mDb.close();
    }

    @Override
    public Hashtable<String, Hashtable<String, String>> parseTables(QMContext qp) {
        mTables = DatabaseParser.parseTables(qp, mDb);
        return mTables;
    }

    @Override
    public Hashtable<String, String> getTable(QMContext qp, String tableName) {
        Hashtable<String, String> tableDef = mTables.get(tableName);
        if (tableDef == null) {
            tableDef = DatabaseParser.parseTable(qp, mDb, tableName);
            mTables.put(tableName, tableDef);
        }
        return tableDef;
    }

    @Override
    public List<Pair<String, String>> getAttachedDbs() {
        return mDb.getAttachedDbs();
    }
}
