/*
 * Reads localized literals from the Literals table of the conference database and turns rows into
 * QMLiteral models. The init overloads build a model from nothing, a cursor row, a string id or a
 * numeric row id. getListingData returns the active rows. getLiteralByKey picks the first row for
 * a key, and getLiteralStringByKey resolves that row to text.
 */
package com.dralatix.conference.literals.dao;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.conference.literals.model.QMLiteral;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class LiteralDAOImpl extends LiteralDAO {

    public LiteralDAOImpl(QMContext qmContext, QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager databaseManager) {
        super(qmContext, QMLocaleAccessor, databaseManager);
    }

    @Override
    public QMLiteral init() {
        return new QMLiteral(getDbContext(), getDBManager());
    }

    @Override
    public QMLiteral init(Cursor c) {
        return new QMLiteral(getDbContext(), getDBManager(), c);
    }

    @Override
    public QMLiteral init(Cursor c, int pos) {
        return new QMLiteral(getDbContext(), getDBManager(), c, pos);
    }

    @Override
    public QMLiteral init(String id) {
        return new QMLiteral(getDbContext(), getDBManager(), id);
    }

    @Override
    public QMLiteral init(long _id) {
        return new QMLiteral(getDbContext(), getDBManager(), _id);
    }

    @Override
    public Cursor getListingData() {
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("Literals")
                .setWhereClause("qmActive", "1")
                .setOrderBy("")
                .execute();
    }

    @Override
    public QMLiteral getLiteralByKey(String key) {
        QMLiteral qmLiteral = null;
        // A null key skips the query and returns null.
        if (key != null) {
            Cursor c = createQuery(getDbContext(), "ConferenceDB")
                    .setSelect("*")
                    .setFrom("Literals")
                    .setWhereClause("literalKey", key)
                    .execute();
            if (c.getCount() > 0) {
                // Duplicates are logged but not rejected. With two rows for one key, the first in
                // cursor order wins, and the cursor passes to the model instead of being closed.
                if (c.getCount() > 1) {
                    QL.with(getQMContext(), this)
                            .e("Duplicate key found in table: " + key);
                }
                c.moveToFirst();
                qmLiteral = init(c);
            } else {
                // With no match, the cursor is closed here and null is returned.
                if (c != null) {
                    c.close();
                }
            }
        }
        return qmLiteral;
    }

    @Override
    public String getLiteralStringByKey(String key) {
        // A null or unknown key yields this empty string.
        String literalStr = "";
        QMLiteral qLiteral = getLiteralByKey(key);
        if (qLiteral != null) {
            literalStr = qLiteral.getDefaultStr();
            // Falls back to the platform-specific text. For example, a default of "" with an
            // Android text of "Save" returns "Save", while a default of "Submit" is returned as
            // is.
            if (TextUtils.isEmpty(literalStr)) {
                literalStr = qLiteral.getAndroidStr();
            }
            // Called only after the text has been read out of the model.
            qLiteral.invalidate();
        }
        return literalStr;
    }

}
