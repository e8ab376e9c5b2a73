package com.dralatix.core.database;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;

import java.util.Hashtable;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Reads the table definitions of a database: table name -> (column name -> declared type).
 */
public class DatabaseParser {

    /**
     * The two SQLiteDatabase types arrive through separate overloads; this adapter gives the
     * private methods a single rawQuery to call.
     */
    private interface QueryRunner {
        Cursor rawQuery(String sql, String[] selectionArgs);
    }

    public static Hashtable<String, Hashtable<String, String>> parseTables(QMContext qp, final SQLiteDatabase db) {
        return parseTables(qp, new QueryRunner() {
            @Override
            public Cursor rawQuery(String sql, String[] selectionArgs) {
                return db.rawQuery(sql, selectionArgs);
            }
        });
    }

    public static Hashtable<String, String> parseTable(QMContext qp, final SQLiteDatabase db, String tableName) {
        return parseTable(qp, new QueryRunner() {
            @Override
            public Cursor rawQuery(String sql, String[] selectionArgs) {
                return db.rawQuery(sql, selectionArgs);
            }
        }, tableName);
    }

    public static Hashtable<String, Hashtable<String, String>> parseTables(QMContext qp, final android.database.sqlite.SQLiteDatabase db) {
        return parseTables(qp, new QueryRunner() {
            @Override
            public Cursor rawQuery(String sql, String[] selectionArgs) {
                return db.rawQuery(sql, selectionArgs);
            }
        });
    }

    public static Hashtable<String, String> parseTable(QMContext qp, final android.database.sqlite.SQLiteDatabase db, String tableName) {
        return parseTable(qp, new QueryRunner() {
            @Override
            public Cursor rawQuery(String sql, String[] selectionArgs) {
                return db.rawQuery(sql, selectionArgs);
            }
        }, tableName);
    }

    private static Hashtable<String, Hashtable<String, String>> parseTables(QMContext qp, QueryRunner db) {
        Hashtable<String, Hashtable<String, String>> tables = new Hashtable<String, Hashtable<String, String>>();
        Cursor cursor = null;
        try {
            // The object type is bound as a parameter. The NOT LIKE filter leaves out SQLite's
            // internal tables, such as sqlite_sequence.
            cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name NOT LIKE 'sqlite_%'", new String[]{"table"});
            while (cursor.moveToNext()) {
                String tableName = cursor.getString(0);
                // A table whose columns cannot be read still gets an entry, with an empty column
                // map.
                tables.put(tableName, parseTable(qp, db, tableName));
            }
        } catch (Exception e) {
            // On a failure part-way through, the tables read so far are kept and returned.
            QL.with(qp, DatabaseParser.class).e("Could not read the tables of the database", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tables;
    }

    private static Hashtable<String, String> parseTable(QMContext qp, QueryRunner db, String tableName) {
        Hashtable<String, String> columns = new Hashtable<String, String>();
        String schema = "";
        String table = tableName;
        int dot = tableName.indexOf('.');
        if (dot > 0) {
            schema = tableName.substring(0, dot) + ".";
            table = tableName.substring(dot + 1);
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA " + schema + "table_info(\"" + table.replace("\"", "\"\"") + "\")", null);
            int nameIndex = cursor.getColumnIndex("name");
            int typeIndex = cursor.getColumnIndex("type");
            while (cursor.moveToNext()) {
                String type = cursor.getString(typeIndex);
                // Types are upper-cased, so integer and INTEGER compare equal. A column with no
                // declared type maps to an empty string.
                columns.put(cursor.getString(nameIndex), type == null ? "" : type.toUpperCase());
            }
        } catch (Exception e) {
            QL.with(qp, DatabaseParser.class).e("Could not read the columns of table " + tableName, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return columns;
    }
}
