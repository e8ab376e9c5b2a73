// Stand-in for net.sqlcipher.database.SQLiteException (SQLCipher for Android): thrown by the
// SQLiteDatabase stand-in in place of android.database.sqlite.SQLiteException.
package net.sqlcipher.database;

public class SQLiteException extends android.database.sqlite.SQLiteException {

    public SQLiteException() {
        super();
    }

    public SQLiteException(String error) {
        super(error);
    }

    public SQLiteException(String error, Throwable cause) {
        super(error, cause);
    }
}
