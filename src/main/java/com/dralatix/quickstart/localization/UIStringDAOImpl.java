/*
 * Concrete UiStrings access: the init overloads build QMUiString objects bound to this DAO's
 * database context and manager, and getValue runs a direct query for one key.
 */
package com.dralatix.quickstart.localization;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.ArrayList;

public class UIStringDAOImpl extends UIStringDAO {

    public static final String TABLE_NAME = "UiStrings";

    public static final String Key = "key";
    public static final String Value = "value";


    public UIStringDAOImpl(QMContext QMContext, QMLocaleAccessor localeAccessor, QMDatabaseManager databaseManager) {
        super(QMContext, localeAccessor, databaseManager);
    }

    @Override
    public QMUiString init() {
        return new QMUiString(getDbContext(), getDBManager());
    }
    @Override
    public QMUiString init(Cursor cursor) {
        return new QMUiString(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMUiString init(Cursor cursor, int position) {
        return new QMUiString(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMUiString init(String inPrimaryKey) {
        return new QMUiString(getDbContext(), getDBManager(), inPrimaryKey);
    }

    @Override
    public QMUiString init(long id) {
        return new QMUiString(getDbContext(), getDBManager(), id);
    }

    @Override
    public Cursor getListingData() {
        return null;
    }

    @Override
    public ArrayList<QMUiString> convertToList(Cursor cursor) {
        return null;
    }

    @Override
    public String getValue(String key) {
        // Selects every column from UiStrings in ConferenceDB where the key column equals the
        // given key.
        Cursor cursor = createQuery(getDbContext(), "ConferenceDB")
                        .setSelect("*")
                        .setFrom(TABLE_NAME)
                        .setWhereClause(Key, key)
                        .execute();
        // Empty string is the result when the query yields no cursor or no rows, so callers such
        // as LocalerCore fall back to the key itself.
        String result = "";
        // Only the first matching row is read; with duplicate keys the other rows are ignored.
        if (cursor != null && cursor.moveToFirst()){
            result = cursor.getString(cursor.getColumnIndex(Value));
        }
        // The cursor is closed whether or not a row was found.
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

}
