/*
 * Singleton test manager that opens unencrypted Android databases named directly by dbName and
 * caches them in mDatabases. getQMDatabase creates or reopens a database, and
 * getQPDatabaseWithAttachedDB adds the ATTACH once per name. closeDatabases closes everything and
 * clears both caches, so later calls start fresh. createTable and insertIntoTable use a fixed
 * QMDBContext.
 */
package com.dralatix.core.database;

import android.content.ContentValues;
import android.content.Context;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.utility.TextUtility;

import java.util.Hashtable;

public class TestQMDatabaseManagerImpl extends QMDatabaseManagerImpl {

    private static TestQMDatabaseManagerImpl sInstance;

    public static TestQMDatabaseManagerImpl getInstance(Context context){
        // The first caller's Context is kept; later calls ignore their argument.
        if (sInstance == null){
            sInstance = new TestQMDatabaseManagerImpl(context);
        }
        return sInstance;
    }

    private TestQMDatabaseManagerImpl(Context context) {
        super(context);
    }

    @Override
    public QMDatabase getQMDatabase(QMDBContext qmContext, String dbName) {
        QMDatabase dralaTixDatabase = mDatabases.get(dbName);
        if (dralaTixDatabase != null) {
            // A cached but closed database is reopened; if that throws, the failure is logged and
            // the closed cached instance is returned.
            if (!dralaTixDatabase.isOpen()) {
                try {
                    dralaTixDatabase = getQPDatabase(qmContext, dbName, dbName, false);

                } catch (Exception e) {
                    QL.tag(qmContext, "QPDatabaseManager").d("---Unable to open database: " + dbName, e);
                }
            }
        } else {
            dralaTixDatabase = createQPDatabase(qmContext, dbName, dbName);
        }
        return dralaTixDatabase;
    }

    @Override
    public QMDatabase getQPDatabaseWithAttachedDB(QMDBContext qmContext, String dbName) {
        QMDatabase db = getQMDatabase(qmContext, dbName);
        // mAttachedDatabases prevents running ATTACH twice on the same connection, which SQLite
        // rejects when the alias is already in use.
        if (!mAttachedDatabases.containsKey(dbName) || !mAttachedDatabases.get(dbName)) {
            db.execSQL(getAttachDBSQL(mContext, qmContext, dbName));
            mDatabases.put(dbName, db);
            mAttachedDatabases.put(dbName, true);
        }
        return db;
    }

    @Override
    protected QMDatabase createQPDatabase(QMDBContext qmContext, String dbName, String alias) {
        QMDatabase db = getQPDatabase(qmContext, dbName, dbName, false);
        initializeDb(db);
        mDatabases.put(alias, db);
        return db;
    }

    @Override
    public String getQPDatabaseFileName(QMDBContext qmContext, String dbName) {
        return dbName;
    }

    @Override
    protected String getAttachDBSQL(Context context, QMDBContext qmContext, String dbName) {
        String attachSQL;
        // Each of the two databases attaches the other: ConferenceDB gets UserInfoDB, and every
        // other name, including UserInfoDB, gets ConferenceDB. The file path is the app database
        // path with ".db" appended.
        if(dbName.equals("ConferenceDB")) {
            String appDBPath = context.getDatabasePath("UserInfoDB").getAbsolutePath() + ".db";
            attachSQL = "attach database '" + appDBPath + "' as 'UserInfoDB';";
        } else {
            String appDBPath = context.getDatabasePath("ConferenceDB").getAbsolutePath() + ".db";
            attachSQL = "attach database '" + appDBPath + "' as 'ConferenceDB';";
        }
        return attachSQL;
    }

    @Override
    protected QMDatabase getQPDatabase(QMDBContext qmContext, String dbName, String dbPath, boolean isEncryptionEnabled) {
        // Every database here uses AndroidDatabaseWrapper; the encryption flag is only passed
        // through.
        return new QMDatabase(mContext, qmContext, dbName, dbPath, isEncryptionEnabled, new AndroidDatabaseWrapper());
    }

    public boolean createTable(String tableName, String createTableSqlString, String dbName){
        if(TextUtility.isEmpty(createTableSqlString)){
            return false;
        }
        QMDBContext qmContext = new QMDBContext("1", "a");
        QMDatabase db = getQMDatabase(qmContext, dbName);
        // createTableSqlString must hold the table name and column list, since only the CREATE
        // prefix is added here.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + createTableSqlString);
        // Clears any rows left from an earlier run, since IF NOT EXISTS keeps an existing table
        // and its data.
        db.execSQL("DELETE FROM " + tableName);
        return true;
    }

    public boolean insertIntoTable(String tableName, String dbName, ContentValues values){
        QMDBContext qmContext = new QMDBContext("1", "a");
        QMDatabase db = getQMDatabase(qmContext, dbName);
        boolean success = false;
        try {
            // Success means only that insert did not throw; its returned row id is not checked.
            db.insert(tableName, null, values);
            success = true;
        } catch(Exception ignored) {
            //don't care, return failure
        }
        return success;
    }

    public void closeDatabases(){

        Hashtable<String, QMDatabase> dbs = getDatabases();
        for (String dbName : dbs.keySet()){
            dbs.get(dbName).close();
        }
        // Clearing both maps makes the next request open a new database and attach again.
        mDatabases.clear();
        mAttachedDatabases.clear();

    }
}
