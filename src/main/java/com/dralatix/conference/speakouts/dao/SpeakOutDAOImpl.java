/*
 * Runs the speak-out reads and the bulk delete against the UserInfoDB database, and builds
 * QMSpeakOut rows bound to this DAO's context and manager. The listing read and the limited read
 * return open cursors without closing them, so closing is left to the caller. hasSpeakOuts and
 * deleteAll close their own cursors before returning.
 */
package com.dralatix.conference.speakouts.dao;

import android.database.Cursor;

import com.dralatix.conference.speakouts.model.QMSpeakOut;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabase;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class SpeakOutDAOImpl extends SpeakOutDAO {

    public SpeakOutDAOImpl(QMContext dbContext,
                      QMLocaleAccessor localeAccessor, QMDatabaseManager qmDBManager) {
        super(dbContext, localeAccessor, qmDBManager);
    }

    /**
     * Each init overload forwards to the QMSpeakOut constructor of the same shape, supplying this
     * DAO's context and database manager.
     */
    @Override
    public QMSpeakOut init() {
        return new QMSpeakOut(getDbContext(), getDBManager());
    }

    @Override
    public QMSpeakOut init(Cursor dbCursor) {
        return new QMSpeakOut(getDbContext(), getDBManager(), dbCursor);
    }

    @Override
    public QMSpeakOut init(Cursor dbCursor, int cursorPosition) {
        return new QMSpeakOut(getDbContext(), getDBManager(), dbCursor, cursorPosition);
    }

    @Override
    public QMSpeakOut init(String _id) {
        return new QMSpeakOut(getDbContext(), getDBManager(), _id);
    }

    @Override
    public QMSpeakOut init(long _id) {
        return new QMSpeakOut(getDbContext(), getDBManager(), _id);
    }

    /**
     * Listing query: rows with qmActive "1", ordered by sortOrder, with no condition on
     * tableReference.
     */
    @Override
    public Cursor getListingData() {
        return createQuery(
                getDbContext(),
                "UserInfoDB")
                .setSelect("*").setFrom(QMSpeakOut.TABLE_NAME)
                .setWhereClause(QMSpeakOut.QmActive, "1")
                .setOrderBy(QMSpeakOut.SortOrder)
                .execute();
    }


    /**
     * Unlike the listing, this also passes an empty tableReference as a where condition and orders
     * newest first by sentTime.
     */
    @Override
    public Cursor getAllGeneralSpeakOutsWithLimit(int limit) {
        QMDatabaseQuery query = createQuery(getDbContext(), "UserInfoDB")
                .setSelect("*").setFrom(QMSpeakOut.TABLE_NAME)
                .setWhereClause(QMSpeakOut.QmActive, "1")
                .setWhereClause(QMSpeakOut.TableReference, "")
                .setOrderBy(QMSpeakOut.SentTime + " DESC");

        // Zero or a negative limit leaves the query unlimited; for example, a limit of 20 becomes
        // setLimit("20").
        if (limit > 0) {
            query.setLimit("" + limit);
        }
        return query.execute();
    }

    @Override
    public boolean hasSpeakOuts() {
        QMDatabaseQuery query = createQuery(getDbContext(), "UserInfoDB")
                .setSelect("COUNT(*)").setFrom(QMSpeakOut.TABLE_NAME)
                .setWhereClause(QMSpeakOut.QmActive, "1")
                .setWhereClause(QMSpeakOut.TableReference, "")
                .setOrderBy(QMSpeakOut.SentTime + " DESC");

        // Reads the single COUNT(*) column; the result is true only when the count is at least
        // one.
        Cursor cursor = query.execute();
        int count = cursor.getInt(0);
        cursor.close();
        return count > 0;
    }

    /**
     * Deletes every row of SpeakOuts whatever its qmActive value; any exception from opening the
     * database or running the statement yields false instead of propagating.
     */
    @Override
    public boolean deleteAll() {
        boolean deleteSuccess;
        try {
            String statement = "DELETE FROM " + QMSpeakOut.TABLE_NAME;
            QMDatabase db = getDBManager().getQMDatabase(getDbContext(), "UserInfoDB");
            Cursor c = db.runQuery(statement);
            c.close();
            deleteSuccess = true;
        } catch (Exception e) {
            deleteSuccess = false;
        }
        return deleteSuccess;
    }

}
