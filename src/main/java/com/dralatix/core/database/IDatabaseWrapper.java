/*
 * Defines the operations the database layer runs on an opened database, so the calling code does
 * not depend on which implementation holds the handle. open returns the wrapper itself, so it can
 * be chained. parseTables and getTable give maps of table name to column type in the form
 * DatabaseParser produces.
 */
package com.dralatix.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Pair;

import com.dralatix.core.QMContext;

import java.util.Hashtable;
import java.util.List;

/**
 * The calls QMDatabase makes on an opened database, whatever library opens it.
 */
public interface IDatabaseWrapper {

    public IDatabaseWrapper open(Context context, String dbPath, String code, int flags);

    public boolean isOpen();

    public long insert(String table, String nullColumnHack, ContentValues values);

    public long replace(String table, String nullColumnHack, ContentValues initialValues);

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs);

    public void beginTransaction();

    public boolean inTransaction();

    public void setTransactionSuccessful();

    public boolean yieldIfContendedSafely();

    public boolean yieldIfContendedSafely(long sleepAfterYieldDelay);

    public void endTransaction();

    public Cursor rawQuery(String sql, String[] selectionArgs);

    public void execSQL(String sql);

    /**
     * Unlike the one-argument execSQL, this overload declares a checked Exception, which callers
     * must handle.
     */
    public void execSQL(String sql, Object[] bindArgs) throws Exception;

    public void close();

    public Hashtable<String, Hashtable<String, String>> parseTables(QMContext qp);

    public Hashtable<String, String> getTable(QMContext qp, String tableName);

    public List<Pair<String, String>> getAttachedDbs();
}
