/*
 * Reads like-minded data from the local databases: sets and interests from ConferenceDB, and the
 * attendee's picks from the MyInterests table in UserInfoDB. The init overloads wrap rows or ids
 * in model objects. The listing queries return open cursors that the caller must close, while the
 * count methods close their own. createMyLikeMindedInterest builds on initMyInterest to return a
 * pick row that is not yet saved, and the caller then saves it.
 */
package com.dralatix.conference.likeminded.dao;

import android.database.Cursor;

import com.dralatix.conference.likeminded.model.QMInterest;
import com.dralatix.conference.likeminded.model.QMLikeMinded;
import com.dralatix.conference.likeminded.model.QMMyInterest;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public class LikeMindedDAOImpl extends LikeMindedDAO {

    public LikeMindedDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager databaseManager) {
        super(qmContext, localeAccessor, databaseManager);
    }

    @Override
    public QMLikeMinded init() {
        return new QMLikeMinded(getDbContext(), getDBManager());
    }

    @Override
    public QMLikeMinded init(Cursor cursor) {
        return new QMLikeMinded(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMLikeMinded init(Cursor cursor, int position) {
        return new QMLikeMinded(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMLikeMinded init(String objectId) {
        return new QMLikeMinded(getDbContext(), getDBManager(), objectId);
    }

    @Override
    public QMLikeMinded init(long id) {
        return new QMLikeMinded(getDbContext(), getDBManager(), id);
    }

    @Override
    public Cursor getListingData() {
        // Returns only active sets, ordered by sortOrder and then by name, ignoring case.
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("LikeMinded")
                .setWhereClause("qmActive", "1")
                .setOrderBy("sortOrder", QMDatabaseQuery.noCase("name"))
                .execute();
    }

    @Override
    public int getNumberOfSets() {
        // Runs the full listing query just to count its rows, and closes the cursor before
        // returning.
        Cursor cursor = getListingData();
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Override
    public Cursor getInterestListingData(String likeMindedId) {
        // Joins Interests to LikeMindedInterests on interestId, and both the link and the interest
        // must be active. The link's sortOrder is applied first, so a per-set order wins over the
        // interest's own sortOrder; name, ignoring case, breaks ties.
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("Interests.*")
                .setFrom("Interests")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "LikeMindedInterests", "interestId")
                .setWhereClause("LikeMindedInterests", "likeMindedId", likeMindedId)
                .setWhereClause("LikeMindedInterests", "qmActive", "1")
                .setWhereClause("Interests", "qmActive", "1")
                .setOrderByWithOverride("sortOrder", "LikeMindedInterests")
                .setOrderByWithOverride("sortOrder", "Interests")
                .setOrderByWithOverride(QMDatabaseQuery.noCase("name"), "Interests")
                .execute();
    }

    @Override
    public Cursor getMyInterestListingData(String likeMindedId, String attendeeId) {
        // The query below joins ConferenceDB.LikeMindedInterests from UserInfoDB, and it relies on
        // the attached-database connection that this call obtains first.
        getDBManager().getQPDatabaseWithAttachedDB(getDbContext(), "UserInfoDB");

        // A pick is returned only when both the set link and the MyInterests row are active, for
        // this attendee in this set.
        return createQuery(getDbContext(), "UserInfoDB")
                .setSelect("MyInterests.*")
                .setFrom("MyInterests")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "ConferenceDB.LikeMindedInterests", "interestId")
                .setWhereClause("LikeMindedInterests", "likeMindedId", likeMindedId)
                .setWhereClause("LikeMindedInterests", "qmActive", "1")
                .setWhereClause("MyInterests", "attendeeId", attendeeId)
                .setWhereClause("MyInterests", "qmActive", "1")
                .execute();
    }

    @Override
    public int getMyInterestListingCount(String attendeeId) {
        // Counts active picks across all sets, and closes the cursor itself.
        Cursor cursor = createQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom("MyInterests")
                .setWhereClause("attendeeId", attendeeId)
                .setWhereClause("qmActive", "1")
                .execute();
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Override
    public QMInterest initInterest(Cursor cursor) {
        return new QMInterest(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMMyInterest initMyInterest(Cursor cursor) {
        return new QMMyInterest(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMMyInterest initMyInterest(String interestId, String attendeeId) {
        // Matches whether or not the row is active, so an unpicked (inactive) row is still found
        // and can be reactivated instead of duplicated.
        Cursor cursor = createQuery(getDbContext(), "UserInfoDB")
                .setSelect("*")
                .setFrom("MyInterests")
                .setWhereClause("attendeeId", attendeeId)
                .setWhereClause("interestId", interestId)
                .execute();
        // Builds the model from the cursor, which is then closed; callers test exists() to learn
        // whether a row matched.
        QMMyInterest myInterest = new QMMyInterest(getDbContext(), getDBManager(), cursor);
        cursor.close();
        return myInterest;
    }

    @Override
    public QMMyInterest createMyLikeMindedInterest(String interestId, String attendeeId, boolean isActive) {
        QMMyInterest myInterest = initMyInterest(interestId, attendeeId);
        // No stored row: drop the empty lookup model and build a new one keyed
        // attendeeId_interestId; for example, attendee "a1" and interest "i9" give "a1_i9".
        if (!myInterest.exists()) {
            myInterest.invalidate();
            myInterest = new QMMyInterest(getDbContext(), getDBManager());
            myInterest.setMyInterestId(attendeeId + "_" + interestId);
            myInterest.setAttendeeId(attendeeId);
            myInterest.setInterestId(interestId);
        }
        // The active state is set on both paths; nothing is written here, because the caller
        // saves.
        myInterest.setIsActive(isActive);
        return myInterest;
    }
}
