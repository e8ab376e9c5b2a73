/*
 * Holds one IDatabaseWrapper and routes the app's SQL work through it, logging failures through
 * QL. Construction injects the encryption helper from a Dagger object graph and, when asked,
 * encrypts the database file; initDb then opens the file with the helper's code and stores the
 * returned wrapper in mDb. Inserts, replaces, updates, deletes and transaction begin/end each hold
 * the single fair semaphore permit for the length of their one call, while queries, execSQL and
 * the other transaction calls go straight to the wrapper. Queries never return null: a closed
 * database or a SQLiteException yields an empty cursor.
 */
package com.dralatix.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.util.Pair;

import com.dralatix.app3914.R;
import com.dralatix.core.dagger.modules.DatabaseEncryptionDaggerModule;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.tools.log.QL;

import dagger.ObjectGraph;

import java.io.File;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.Semaphore;

import javax.inject.Inject;

import net.sqlcipher.AbstractCursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

public class QMDatabase {

    

	private Context mContext;
	private String mDbPath;
    private String mDbName;
    private QMDBContext mDBContext;
    private static final String TAG = "QPDatabase";
    /**
     * One permit makes this a mutex; fairness hands it to waiting threads in arrival order, and
     * each guarded method releases it in finally so an exception cannot leave it held.
     */
    Semaphore available = new Semaphore(1, true);
    @Inject
    QMDatabaseEncryptionHelper encryptionHelper;
    protected IDatabaseWrapper mDb;
    private ObjectGraph objectGraph;

    QMDatabase(Context ctx, QMDBContext conf, String dbName,
                      String dbPath, boolean encrypt, IDatabaseWrapper databaseWrapper)
            throws SQLiteException {
        mDbPath = dbPath;
        mDbName = dbName;
        mContext = ctx;
        mDBContext = conf;
        mDb = databaseWrapper;
        // Must come before the encrypt branch, which calls encryptionHelper.
        this.injectFields();

        if (encrypt) {
            boolean success = encryptionHelper.encryptDatabase(ctx, conf, new File(
                    mDbPath), mDbName);
            // A failed encryption is only logged; the object is still built.
            if (!success) {
                QL.with(mDBContext, this).e(
                        "Fatal error: Failed to encrypt database.");
            }
        }

    }

    QMDatabase(Context ctx, QMDBContext conf, String dbName, String dbPath, IDatabaseWrapper databaseWrapper) throws SQLiteException {
        // Whether to encrypt comes from the enableEncryption boolean resource.
        this(ctx, conf, dbName, dbPath, ctx.getResources().getBoolean(R.bool.enableEncryption), databaseWrapper);
    }

    public String getDbPath() {
        return mDbPath;
    }

    public String getDbName() {
        return mDbName;
    }

    public QMDBContext getDBContext() {
        return mDBContext;
    }

    protected void initDb() {
        String encryptionCode = encryptionHelper.retrieveEncryptionCode(mContext);
		// Replaces the wrapper given to the constructor with the one open returns, so later calls
		// use the opened handle.
		setDb(mDb.open(mContext, mDbPath, encryptionCode, SQLiteDatabase.OPEN_READWRITE));
	}

    public boolean isOpen() {
        return getDb().isOpen();
    }

    /**
     * Returns -1 on failure and only logs it at debug level, unlike replace which throws.
     */
    public long insert(String table, Object primaryKeyValue, ContentValues cv) throws Exception{
        long rowId = -1;
        available.acquire();
        try {
            rowId = getDb().insert(table, null, cv);

            if (rowId == -1) {
                QL.with(mDBContext, this).d("Failed to insert " + table + " " + cv.toString());
            }
        } finally {
            available.release();
        }
        return rowId;
    }

    public long replace(String table, Object primaryKeyValue, ContentValues cv) throws Exception{
        long rowId = -1;
        available.acquire();
        try {
            rowId = getDb().replace(table, null, cv);

            if (rowId == -1) {
                QL.with(mDBContext, this).w("Failed to replace " + table + " " + cv.toString());
                // Thrown inside try, so the finally block still releases the permit.
                throw new Exception("Error trying to insert/replace row into "+table);
            }
        } finally {
            available.release();
        }
        return rowId;
    }

    /**
     * Returns the number of rows changed; stays -1 when the wrapper throws SQLException, which is
     * logged and not rethrown.
     */
    public long update(String table, ContentValues cv, String whereClause, String[] whereArgs) throws Exception {
        long count = -1;
        available.acquire();
        try {
            count = getDb().update(table, cv, whereClause, whereArgs);

            if (count < 1) {
                QL.with(mDBContext, this).d("Failed to update " + table + " " + cv.toString());
            }
        } catch (SQLException e) {
            QL.with(mDBContext, this).d(e.getMessage());
        } finally {
            available.release();
        }
        return count;
    }

    public void delete(String table, String primaryKey, String primaryKeyValue) throws Exception {
        String tmp;
        available.acquire();
        try {
            // Table and column names go into the statement as given; only the value is quoted.
            tmp = "DELETE FROM " + table + " WHERE " + primaryKey + "= '%s'";
            // escape single quotes so the value stays inside the SQL string literal
            tmp = String.format(tmp, primaryKeyValue == null ? null : primaryKeyValue.replace("'", "''"));

            getDb().execSQL(tmp);

        } catch (SQLException e) {
            QL.with(mDBContext, this).d(e.getMessage());
            // Unlike update, the SQLException reaches the caller after logging.
            throw e;
        } finally {
            available.release();
        }
    }

    public void beginTransaction() throws InterruptedException {
        // The permit covers only the begin call, not the whole transaction, so other threads can
        // run guarded writes while it is open.
        available.acquire();
        try {
            getDb().beginTransaction();
        } finally {
            available.release();
        }
    }
    
    public boolean inTransaction() {
        // Checking isOpen first makes a closed database report false instead of querying it.
        if (getDb().isOpen()) {
            return getDb().inTransaction();
        }
        return false;
    }

    public void setTransactionSuccessful() {
        getDb().setTransactionSuccessful();
    }

    public void yieldIfContendedSafely() {
    	getDb().yieldIfContendedSafely();
    }

    public void yieldIfContendedSafely(long sleepAfterYieldDelay) {
    	getDb().yieldIfContendedSafely(sleepAfterYieldDelay);
    }

    public void endTransaction() throws InterruptedException {
        available.acquire();
        try {
            getDb().endTransaction();
        } finally {
            available.release();
        }
    }

    /**
     * A non-empty result is moved to its first row, so callers can read it without moveToFirst; an
     * empty one is left before the first row.
     */
    public Cursor runQuery(String query) {
        Cursor result = null;
        
        if (!getDb().isOpen()) {
            return new EmptyCursor();
        }

        try {
            result = getDb().rawQuery(query, null);
            
            if (result.getCount() > 0) {
                result.moveToFirst();
            }
        } catch (SQLiteException e) {            
            e.printStackTrace();
            result = new EmptyCursor();
            QL.with(mDBContext, this).e(e.getMessage());
        }
        return result;
    }

    /**
     * Same as runQuery(String), with filters bound to the query's placeholders.
     */
    public Cursor runQuery(String query, String[] filters) {
        Cursor result = null;
        
        if (!getDb().isOpen()) {
            return new EmptyCursor();
        }
        
        try {
            result = getDb().rawQuery(query, filters);
            
            if (result.getCount() > 0) {
                result.moveToFirst();
            }
        } catch (SQLiteException e) {            
            e.printStackTrace();
            result = new EmptyCursor();
            QL.with(mDBContext, this).e(e.getMessage());
        }
        return result;
    }

	public void parseTables() {
		getDb().parseTables(mDBContext);
	}

	public Hashtable<String, String> getTable(String tableName) {
		return getDb().getTable(mDBContext, tableName);
	}

	public void close() {
        getDb().close();
    }

    /**
     * Stands in for a real result: zero rows, one "_id" column, zero or empty-string values, and
     * every column null.
     */
    private class EmptyCursor extends AbstractCursor {
        @Override
        public int getType(int column) {
            return 0;
        }

        @Override
        public String[] getColumnNames() {
            String[] columnNames = { "_id" };
            return columnNames;
        }

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public double getDouble(int column) {
            return 0;
        }

        @Override
        public float getFloat(int column) {
            return 0;
        }

        @Override
        public int getInt(int column) {
            return 0;
        }

        @Override
        public long getLong(int column) {
            return 0;
        }

        @Override
        public short getShort(int column) {
            return 0;
        }

        @Override
        public String getString(int column) {
            return "";
        }

        @Override
        public boolean isNull(int column) {
            return true;
        }

        @Override
        public void setExtras(Bundle extras) {
            // IGNORE
            // DO NOTHING
        }
    }

	public IDatabaseWrapper getDb() {
		return mDb;
	}

	public void setDb(IDatabaseWrapper db) {
		this.mDb = db;
	}

	public void execSQL(String attachDBSQL) {
		// Goes through mDb directly without the semaphore.
		mDb.execSQL(attachDBSQL);
	}
	private void injectFields(){
        // Builds the graph once per instance; a later call does nothing since objectGraph is then
        // set.
        if(objectGraph == null){
            objectGraph = ObjectGraph.create(DatabaseEncryptionDaggerModule.class);
            objectGraph.inject(this);
        }
	}

	public List<Pair<String, String>> getAttachedDbs(){
		return mDb.getAttachedDbs();
	}
}
