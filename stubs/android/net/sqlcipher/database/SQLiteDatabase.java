// Stand-in for net.sqlcipher.database.SQLiteDatabase (SQLCipher for Android). The served AAR's
// native library is built for Android and cannot load on the JVM, so this class hands every call on
// to android.database.sqlite.SQLiteDatabase. Keys are not applied (files stay plain SQLite): the
// "KEY '...'" part of ATTACH is dropped, PRAGMA key/rekey are ignored, and
// "SELECT sqlcipher_export('<db>')" copies the schema and rows of main into the attached database.
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SQLiteDatabase {

    public static final int OPEN_READWRITE = android.database.sqlite.SQLiteDatabase.OPEN_READWRITE;
    public static final int CREATE_IF_NECESSARY = android.database.sqlite.SQLiteDatabase.CREATE_IF_NECESSARY;

    private static final Pattern ATTACH_KEY = Pattern.compile("(?is)^(\\s*attach\\b.*?)\\s+key\\s+'(?:[^']|'')*'\\s*(;?)\\s*$");
    private static final Pattern PRAGMA_KEY = Pattern.compile("(?is)^\\s*pragma\\s+(?:\\w+\\.)?(key|rekey|cipher\\w*|kdf_iter)\\b.*");
    private static final Pattern EXPORT = Pattern.compile("(?is)^\\s*select\\s+sqlcipher_export\\s*\\(\\s*'([^']*)'\\s*(?:,\\s*'([^']*)'\\s*)?\\)\\s*;?\\s*$");
    private static final Pattern CREATE_NAME = Pattern.compile("(?is)^(\\s*CREATE\\s+(?:UNIQUE\\s+)?(?:TABLE|INDEX|VIEW|TRIGGER)\\s+(?:IF\\s+NOT\\s+EXISTS\\s+)?)");

    public interface CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase mDb;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        mDb = db;
    }

    public static void loadLibs(Context context) {
        // nothing to load: android.database.sqlite does the work
    }

    /**
     * The password and factory arguments are ignored and the file opens as plain SQLite, while
     * SQLCipher uses the password as the database key, so a file that SQLCipher has encrypted
     * cannot be read through this stub.
     */
    public static SQLiteDatabase openDatabase(String path, String password, CursorFactory factory, int flags) {
        try {
            return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(path, null, flags));
        } catch (android.database.sqlite.SQLiteException e) {
            throw wrap(e);
        }
    }

    /**
     * As in openDatabase, the password and factory are ignored here, whereas SQLCipher creates or
     * opens the file keyed with the password.
     */
    public static SQLiteDatabase openOrCreateDatabase(File file, String password, CursorFactory factory) {
        try {
            return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null));
        } catch (android.database.sqlite.SQLiteException e) {
            throw wrap(e);
        }
    }

    public boolean isOpen() {
        return mDb.isOpen();
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return mDb.insert(table, nullColumnHack, values);
    }

    public long replace(String table, String nullColumnHack, ContentValues initialValues) {
        return mDb.replace(table, nullColumnHack, initialValues);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        try {
            return mDb.update(table, values, whereClause, whereArgs);
        } catch (android.database.sqlite.SQLiteException e) {
            throw wrap(e);
        }
    }

    public void beginTransaction() {
        mDb.beginTransaction();
    }

    public boolean inTransaction() {
        return mDb.inTransaction();
    }

    public void setTransactionSuccessful() {
        mDb.setTransactionSuccessful();
    }

    public boolean yieldIfContendedSafely() {
        return mDb.yieldIfContendedSafely();
    }

    public boolean yieldIfContendedSafely(long sleepAfterYieldDelay) {
        return mDb.yieldIfContendedSafely(sleepAfterYieldDelay);
    }

    public void endTransaction() {
        mDb.endTransaction();
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        try {
            return mDb.rawQuery(sql, selectionArgs);
        } catch (android.database.sqlite.SQLiteException e) {
            throw wrap(e);
        }
    }

    public void execSQL(String sql) {
        try {
            run(sql, null);
        } catch (android.database.sqlite.SQLiteException e) {
            throw wrap(e);
        }
    }

    public void execSQL(String sql, Object[] bindArgs) {
        try {
            run(sql, bindArgs);
        } catch (android.database.sqlite.SQLiteException e) {
            throw wrap(e);
        }
    }

    public void rawExecSQL(String sql) {
        execSQL(sql);
    }

    public void close() {
        mDb.close();
    }

    private void run(String sql, Object[] bindArgs) {
        if (PRAGMA_KEY.matcher(sql).matches()) {
            return;
        }
        Matcher export = EXPORT.matcher(sql);
        if (export.matches()) {
            export(export.group(1), export.group(2) == null ? "main" : export.group(2));
            return;
        }
        Matcher attach = ATTACH_KEY.matcher(sql);
        if (attach.matches()) {
            sql = attach.group(1) + attach.group(2);
        }
        if (bindArgs == null) {
            mDb.execSQL(sql);
        } else {
            mDb.execSQL(sql, bindArgs);
        }
    }

    private void export(String target, String source) {
        List<String[]> entries = new ArrayList<String[]>();
        Cursor c = mDb.rawQuery("SELECT type, name, sql FROM " + source + ".sqlite_master"
                + " WHERE sql NOT NULL AND name NOT LIKE 'sqlite_%'"
                + " ORDER BY CASE type WHEN 'table' THEN 0 WHEN 'index' THEN 1 ELSE 2 END", null);
        try {
            while (c.moveToNext()) {
                entries.add(new String[]{c.getString(0), c.getString(1), c.getString(2)});
            }
        } finally {
            c.close();
        }
        for (String[] entry : entries) {
            mDb.execSQL(CREATE_NAME.matcher(entry[2]).replaceFirst("$1" + target + "."));
            if ("table".equals(entry[0])) {
                String name = entry[1].replace("\"", "\"\"");
                mDb.execSQL("INSERT INTO " + target + ".\"" + name + "\" SELECT * FROM " + source + ".\"" + name + "\"");
            }
        }
        long version = android.database.DatabaseUtils.longForQuery(mDb, "PRAGMA " + source + ".user_version", null);
        mDb.execSQL("PRAGMA " + target + ".user_version = " + version);
    }

    private static SQLiteException wrap(android.database.sqlite.SQLiteException e) {
        if (e instanceof SQLiteException) {
            return (SQLiteException) e;
        }
        return new SQLiteException(e.getMessage(), e);
    }
}
