/*
 * Runs the lead-generation queries against UserInfoDB through the query builder and builds
 * QMMyLeadGeneration objects that share the DAO's database context and manager. The pair lookup
 * filters the lead table alone and wraps its cursor in a model object. The contact listing and the
 * existence check join the lead table to ConferenceDB.Attendees, so both first call
 * getQPDatabaseWithAttachedDB for UserInfoDB. Only the pair lookup builds its query through the
 * overridable createDatabaseQuery method.
 */
package com.dralatix.conference.leadgeneration.dao;

import android.database.Cursor;

import com.dralatix.conference.leadgeneration.model.QMMyLeadGeneration;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class MyLeadGenerationDAOImpl extends MyLeadGenerationDAO {

    public MyLeadGenerationDAOImpl(QMContext context, QMLocaleAccessor localeAccessor, QMDatabaseManager dbManager) {
        super(context, localeAccessor, dbManager);
    }

    /**
     * Each init overload passes the DAO's database context and manager to the matching
     * QMMyLeadGeneration constructor, so every model built here is tied to the DAO's database.
     */
    @Override
    public QMMyLeadGeneration init() {
        return new QMMyLeadGeneration(getDbContext(), getDBManager());
    }

    @Override
    public QMMyLeadGeneration init(Cursor cursor) {
        return new QMMyLeadGeneration(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMMyLeadGeneration init(Cursor cursor, int startColumn) {
        return new QMMyLeadGeneration(getDbContext(), getDBManager(), cursor, startColumn);
    }

    @Override
    public QMMyLeadGeneration init(String objectId) {
        return new QMMyLeadGeneration(getDbContext(), getDBManager(), objectId);
    }

    @Override
    public QMMyLeadGeneration init(long id) {
        return new QMMyLeadGeneration(getDbContext(), getDBManager(), id);
    }

    @Override
    public Cursor getListingData() {
        return null;
    }

    /**
     * Returns the active {@link QMMyLeadGeneration} stored for the given requestee and attendee.
     *
     * @param requesteeAttendeeId
     * @param attendeeId
     * @return {@link QMMyLeadGeneration}
     */
    @Override
    public QMMyLeadGeneration init(String requesteeAttendeeId, String attendeeId) {
        // The qmActive = 1 condition means a stored but inactive record for the pair is not found,
        // and the caller gets a model with no matching row; parseLeadGenerationContacts relies on
        // exists() to tell the two cases apart.
        QMDatabaseQuery query = createDatabaseQuery("UserInfoDB")
                .setSelect("*")
                .setFrom(QMMyLeadGeneration.TABLE_NAME)
                .setWhereClause(QMMyLeadGeneration.AttendeeId, attendeeId)
                .setWhereClause(QMMyLeadGeneration.RequesteeAttendeeId, requesteeAttendeeId)
                .setWhereClause("qmActive", "1");

        Cursor cursor = query.execute();
        // The cursor is not closed here; it is handed to the cursor-based constructor.
        return init(cursor);
    }

    @Override
    public Cursor getMyLeadGenerationContacts(String attendeeId) {
        // This call comes before building the query because the join below names a table in
        // ConferenceDB while the query is created for UserInfoDB.
        getDBManager().getQPDatabaseWithAttachedDB(getDbContext(), "UserInfoDB");
        QMDatabaseQuery query = createQuery(getDbContext(), "UserInfoDB")
                .setSelect("Attendees.*")
                .setFrom(QMMyLeadGeneration.TABLE_NAME)
                .setJoinClause(
                        QMDatabaseQuery.JOIN_TYPE.INNER_JOIN,
                        "ConferenceDB.Attendees",
                        QMMyLeadGeneration.AttendeeId,
                        QMMyLeadGeneration.RequesteeAttendeeId
                )
                .setWhereClause(QMMyLeadGeneration.TABLE_NAME, QMMyLeadGeneration.AttendeeId, attendeeId)
                .setWhereClause(QMMyLeadGeneration.TABLE_NAME, "qmActive", "1")
                .setWhereClause("Attendees", "qmActive", "1")
                .setOrderByExact(new String[]{QMDatabaseQuery.indexLetter(QMDatabaseQuery.noCase(QMDatabaseQuery.createParameter(
                        "Attendees", "lastName")))}) // on first letter of last name
                .setOrderBy(
                        "Attendees.sortOrder",
                        QMDatabaseQuery.noCase("Attendees.lastName"),
                        QMDatabaseQuery.noCase("Attendees.firstName")
                ); // then by sort order and name
        // The cursor is returned open, and the caller must close it.
        Cursor cursor = query.execute();
        return cursor;
    }

    @Override
    public boolean hasLeadGenerations(String attendeeId) {
        getDBManager().getQPDatabaseWithAttachedDB(getDbContext(), "UserInfoDB");
        // The count uses the same join and the same three filters as getMyLeadGenerationContacts,
        // so it is true exactly when that listing would return at least one row.
        QMDatabaseQuery query = createQuery(getDbContext(), "UserInfoDB")
                .setSelect("COUNT(*)")
                .setFrom(QMMyLeadGeneration.TABLE_NAME)
                .setJoinClause(
                        QMDatabaseQuery.JOIN_TYPE.INNER_JOIN,
                        "ConferenceDB.Attendees",
                        QMMyLeadGeneration.AttendeeId,
                        QMMyLeadGeneration.RequesteeAttendeeId
                )
                .setWhereClause(QMMyLeadGeneration.TABLE_NAME, QMMyLeadGeneration.AttendeeId, attendeeId)
                .setWhereClause("Attendees", "qmActive", "1")
                .setWhereClause(QMMyLeadGeneration.TABLE_NAME, "qmActive", "1");

        Cursor cursor = query.execute();
        int count = cursor.getInt(0);
        // The cursor is closed here because only the count leaves this method.
        cursor.close();
        return count > 0;
    }

    /******************* HOOK ************************/

    protected QMDatabaseQuery createDatabaseQuery(String dbName) {
        // Only the single-record init uses this method, so overriding it changes that lookup
        // alone; the other two queries call createQuery directly.
        return createQuery(getDbContext(), dbName);
    }
}
