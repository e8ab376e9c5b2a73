/*
 * Implements contact-exchange data access over the MyContactExchanges table in UserInfoDB. The
 * generic init overloads wrap the matching QMMyContactExchange constructors with this DAO's
 * database context and manager. The pair lookup builds a query and passes the resulting cursor to
 * init(Cursor). The listing and existence queries each first call getQPDatabaseWithAttachedDB for
 * UserInfoDB, then inner-join ConferenceDB.Attendees and keep only rows active in both tables.
 */
package com.dralatix.conference.contactexchange.dao;

import android.database.Cursor;

import com.dralatix.conference.contactexchange.model.QMMyContactExchange;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class MyContactExchangeDAOImpl extends MyContactExchangeDAO {

    public MyContactExchangeDAOImpl(QMContext context, QMLocaleAccessor localeAccessor, QMDatabaseManager databaseManager) {
        super(context, localeAccessor, databaseManager);
    }

    @Override
    public QMMyContactExchange init() {
        return new QMMyContactExchange(getDbContext(), getDBManager());
    }

    @Override
    public QMMyContactExchange init(Cursor cursor) {
        return new QMMyContactExchange(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMMyContactExchange init(Cursor cursor, int position) {
        return new QMMyContactExchange(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMMyContactExchange init(String id) {
        return new QMMyContactExchange(getDbContext(), getDBManager(), id);
    }

    @Override
    public QMMyContactExchange init(long objectId) {
        return new QMMyContactExchange(getDbContext(), getDBManager(), objectId);
    }

    @Override
    public Cursor getListingData() {
        return null;
    }

    @Override
    public QMMyContactExchange init(String requesteeAttendeeId, String attendeeId) {

        // Three equality filters are applied: the owner, the other party, and the qmActive flag
        // set to 1. An inactive stored row is therefore not found by this lookup.
        QMDatabaseQuery query = createDatabaseQuery("UserInfoDB")
                .setSelect("*")
                .setFrom("MyContactExchanges")
                .setWhereClause(QMMyContactExchange.AttendeeId, attendeeId)
                .setWhereClause(QMMyContactExchange.RequesteeAttendeeId, requesteeAttendeeId)
                .setWhereClause("qmActive", "1");

        Cursor cursor = query.execute();
        // The cursor goes to the cursor-based constructor. The network helper calls exists() on
        // the result to tell a fresh record from a stored one.
        return init(cursor);
    }

    @Override
    public Cursor getMyContactExchangeContacts(String attendeeId) {

        getDBManager().getQPDatabaseWithAttachedDB(getDbContext(), "UserInfoDB");
        // The cursor carries only the joined Attendees columns, not the exchange columns. Rows are
        // ordered by the case-insensitive index letter of the last name, then by sortOrder, then
        // case-insensitively by last and first name.
        QMDatabaseQuery query = createQuery(getDbContext(), "UserInfoDB")
                .setSelect("Attendees.*")
                .setFrom("MyContactExchanges")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "ConferenceDB.Attendees", QMMyContactExchange.AttendeeId, QMMyContactExchange.RequesteeAttendeeId)
                .setWhereClause("MyContactExchanges", QMMyContactExchange.AttendeeId, attendeeId)
                .setWhereClause("MyContactExchanges","qmActive", "1")
                .setWhereClause("Attendees", "qmActive", "1")
                .setOrderByExact(new String[]{QMDatabaseQuery.indexLetter(QMDatabaseQuery.noCase(QMDatabaseQuery.createParameter("Attendees", "lastName")))})
                .setOrderBy("Attendees.sortOrder", QMDatabaseQuery.noCase("Attendees.lastName"), QMDatabaseQuery.noCase("Attendees.firstName"));

        Cursor cursor = query.execute();
        return cursor;
    }

    @Override
    public boolean hasExchangedContacts(String attendeeId) {

        getDBManager().getQPDatabaseWithAttachedDB(getDbContext(), "UserInfoDB");

        // The join and the active filters match the listing query, so this count agrees with the
        // number of rows getMyContactExchangeContacts returns for the same attendee.
        QMDatabaseQuery query = createQuery(getDbContext(), "UserInfoDB")
                .setSelect("COUNT(*)")
                .setFrom("MyContactExchanges")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "ConferenceDB.Attendees", QMMyContactExchange.AttendeeId, QMMyContactExchange.RequesteeAttendeeId)
                .setWhereClause("MyContactExchanges", QMMyContactExchange.AttendeeId, attendeeId)
                .setWhereClause("Attendees", "qmActive", "1")
                .setWhereClause("MyContactExchanges", "qmActive", "1");

        Cursor cursor = query.execute();
        // COUNT(*) yields a single row, read from column 0. The cursor is closed here because only
        // the number leaves the method.
        int count = cursor.getInt(0);
        cursor.close();

        return count > 0;
    }

    /**
     * Only init(String, String) goes through this hook; the other queries call createQuery
     * directly. Overriding it therefore changes only the pair lookup.
     */
    protected QMDatabaseQuery createDatabaseQuery(String dbName) {
        return createQuery(getDbContext(), dbName);
    }
}
