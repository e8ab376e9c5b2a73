/*
 * Adapts a SQLCipher SQLiteDatabase to IDatabaseWrapper by forwarding each call to the handle
 * opened in open(). It also keeps a per-wrapper cache of table definitions parsed by
 * DatabaseParser. open() must be called before any other method, since mDb stays null until then.
 */
package com.dralatix.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Pair;

import com.dralatix.core.QMContext;

import java.util.Hashtable;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * This class provides methods to wrap SQLiteDatabase
 */
public class SQLCipherDatabaseWrapper implements IDatabaseWrapper {

    private SQLiteDatabase mDb;
    /**
     * Maps each table name to its parsed definition; parseTables replaces it wholesale and
     * getTable fills it lazily.
     */
    private Hashtable<String, Hashtable<String, String>> mTables = new Hashtable<String, Hashtable<String, String>>();

    /***
     * Open and return a database wrapper
     */
    public SQLCipherDatabaseWrapper open(Context context, String dbPath, String code, int flags){
        // The code argument is passed as the SQLCipher passphrase, and a null cursor factory
        // selects the default one.
        mDb = SQLiteDatabase.openDatabase(dbPath, code, null, flags);
        return this;
    }

    public boolean isOpen(){
        return mDb.isOpen();
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return mDb.insert(table, nullColumnHack, values);
    }

    @Override
    public long replace(String table, String nullColumnHack, ContentValues initialValues) {
        return mDb.replace(table, nullColumnHack, initialValues);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return mDb.update(table, values, whereClause, whereArgs);
    }

    public void beginTransaction() {
        // Pair this with setTransactionSuccessful and endTransaction; without the success call,
        // endTransaction rolls the work back.
        mDb.beginTransaction();
    }

    public boolean inTransaction() {
        return mDb.inTransaction();
    }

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

    public void endTransaction() {
        mDb.endTransaction();
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return mDb.rawQuery(sql, selectionArgs);
    }

    public void execSQL(String sql) {
        mDb.execSQL(sql);
    }
    public void execSQL(String sql, Object[] bindArgs) throws Exception {
        mDb.execSQL(sql, bindArgs);
    }

    @Override
    public void close() {
        mDb.close();
    }

    @Override
    public Hashtable<String, Hashtable<String, String>> parseTables(QMContext qp) {
        // Reparsing the whole schema replaces every earlier cached entry, so tables added since
        // then are picked up.
        mTables = DatabaseParser.parseTables(qp, mDb);
        return mTables;
    }
    @Override
    public Hashtable<String, String> getTable(QMContext qp, String tableName) {
        Hashtable<String, String> tableDef;
        // A table is parsed only on its first request and then served from the cache, so later
        // schema changes are not seen until parseTables runs again.
        if (mTables.containsKey(tableName)) {
            tableDef = mTables.get(tableName);
        } else {
            tableDef = DatabaseParser.parseTable(qp, mDb, tableName);
            mTables.put(tableName, tableDef);
        }
        return tableDef;
    }

    @Override
    public List<Pair<String, String>> getAttachedDbs(){
        return null;
    }
}
