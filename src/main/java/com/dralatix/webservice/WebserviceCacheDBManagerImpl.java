/*
 * Opens one SQLite database file in the app's root storage folder, creates the caches table on
 * first use, and lets callers delete the whole file. The handle is static, so every instance
 * shares it: getDB reuses it while open and otherwise reopens the file, and resetDB closes it
 * before deleting the file so the next getDB starts with an empty table.
 */
package com.dralatix.webservice;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;

import java.io.File;

public class WebserviceCacheDBManagerImpl implements WebserviceCacheDBManager {
    
    final static String TAG = WebserviceCacheDBManagerImpl.class.getName();
    /**
     * Shared by all instances; null until the first successful open, and left closed after
     * resetDB.
     */
    static SQLiteDatabase cacheDatabase;
    Context mContext;
    QMFileManager qmFileManager;

    public WebserviceCacheDBManagerImpl(Context context) {
        mContext = context;
        qmFileManager = new QMFileManagerCore(context);
    }

    public SQLiteDatabase getDB() {

        // Reuse the shared database while it is still open
        if (cacheDatabase != null) {
            if (cacheDatabase.isOpen()) {
                return cacheDatabase;
            }
        }

        // A SQLException is only logged; if opening failed, the previous value is returned, which
        // can be null or a closed handle.
        try {
            File file = getCacheDBFile();
            String myPath = file.getAbsolutePath();

            cacheDatabase = getCacheDatabase(myPath);

            String stmt = "CREATE TABLE IF NOT EXISTS "
                    + DB_TABLE_CACHE
                    + " ("
                    + "_id"
                    + " integer "
                    + " NOT NULL "
                    + " PRIMARY KEY AUTOINCREMENT DEFAULT 0"
                    + ", "
                    + URL
                    + " Varchar(150) "//url
                    + " NOT NULL"
                    + ", "
                    + COMPONENT_URL
                    + " Varchar(150)"//component url
                    + ", "
                    + NAME
                    + " Varchar(50) "//name
                    + " NOT NULL"
                    + ", "
                    + TYPE
                    + " integer"
                    + ", "
                    + PARAMS
                    + " Varchar(500)"//params
                    + ", "
                    + PRIORITY
                    + " integer"
                    + ", "
                    + ATTEMPT
                    + " integer"
                    + ", "
                    + CALLBACK_KEY
                    + " Varchar(500)"
                    + ", "
                    + APP_KEY
                    + " Varchar(50)"
                    + ", "
                    + USER_ID
                    + " Varchar(50)"
                    + ", "
                    + HEADERS
                    + " Varchar(150)"
                    + ", "
                    + PARAMETERS
                    + " Varchar(150)"
                    + ", "
                    + METHOD_TYPE
                    + " Varchar(150)"
                    + ")";

            // IF NOT EXISTS lets this run on every reopen without error, but an existing table
            // keeps its old columns even if this definition changes.
            cacheDatabase.execSQL(stmt);
        } catch (SQLException e) {
            Log.e(TAG, "FAILED TO INITIALIZE DATABASE!!! No webservice cache", e);
        }
        
        return cacheDatabase;
    }

    public boolean resetDB() {
        if (cacheDatabase != null && cacheDatabase.isOpen()) {
            cacheDatabase.close();
        }
        
        File file = getCacheDBFile();
        // The delete result is ignored, so true is returned even when the file was absent or not
        // removed.
        file.delete();
        return true;
    }

    File getCacheDBFile() {
        File file = qmFileManager.getFile(null, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, "QAcachedb.sql");

        return file;
    }

    SQLiteDatabase getCacheDatabase(String myPath) {
        // CREATE_IF_NECESSARY makes a new file when it is missing, for example right after resetDB
        // deleted it.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);

        return db;
    }

}
