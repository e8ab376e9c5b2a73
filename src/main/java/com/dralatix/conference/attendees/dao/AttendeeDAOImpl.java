/*
 * Implements the attendee DAO against the Attendees table of ConferenceDB, using the fluent query
 * builder. The listing queries keep only rows whose qmActive and publish are 1. All of them except
 * getAttendeesInList order first by an index-letter expression on a case-insensitive
 * Attendees.lastName, then by sortOrder and case-insensitive last and first names. Free-text
 * filters go through escapeSql and are spliced into LIKE patterns with a wildcard on both sides.
 * The current user's id comes from the injected user manager.
 */
package com.dralatix.conference.attendees.dao;

import android.database.Cursor;

import com.dralatix.conference.attendees.likeminded.model.QMAttendeeLikeMindedness;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.ArrayList;

import org.json.JSONObject;

public class AttendeeDAOImpl extends AttendeeDAO {

    /**
     * Supplies the logged-in user's attendee id, which is used to leave that user out of name
     * searches.
     */
    private QMUserManager mQMUserManager;

    public AttendeeDAOImpl(QMContext context, QMLocaleAccessor QMLocaleAccessor, QMDatabaseManager databaseManager, QMUserManager QMUserManager) {
        super(context, QMLocaleAccessor, databaseManager);
        mQMUserManager = QMUserManager;
    }

    @Override
    public QMAttendee init() {
        return new QMAttendee(getDbContext(),getDBManager());
    }

    @Override
    public QMAttendee init(Cursor cursor) {
        return new QMAttendee(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMAttendee init(Cursor cursor, int position) {
        return new QMAttendee(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMAttendee init(String objectId) {
        return new QMAttendee(getDbContext(), getDBManager(), objectId);
    }

    @Override
    public QMAttendee init(long id) {
        return  new QMAttendee(getDbContext(), getDBManager(), id);
    }

    /**
     * Builds an empty attendee through init() and then fills it from the JSON; an
     * UnknownTableColumnException from setWithJSONObject propagates to the caller.
     */
    @Override
    public QMAttendee init(JSONObject attendeeJSONObject) throws UnknownTableColumnException {

        QMAttendee attendee = init();
        attendee.setWithJSONObject(attendeeJSONObject);
        return attendee;
    }

    @Override
    public String[] getColumnNames() {
        return new String[]{
                "_id",
                "qmActive",
                "attendeeId",
                "firstName",
                "lastName",
                "sortOrder",
                "publish",
                "company",
                "title",
                "email",
                "phone",
                "bio",
                "website",
                "smallImageUrl",
                "mediumImageUrl",
                "largeImageUrl",
                "allowEmail",
                "allowPhone",
                "allowMessage",
                "pinId",
                "additionalField1",
                "additionalField2",
                "additionalField3",
                "additionalField3",
                "additionalField4",
                "additionalField5"
        };
    }

    // Escapes single quotes so the value can be embedded in a quoted SQL literal.
    private static String escapeSql(String value) {
        // For example, O'Neil becomes O''Neil, which SQLite reads back as O'Neil inside a quoted
        // literal.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public Cursor getListingData() {
        Cursor listingData = createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("Attendees")
                .setWhereClause("qmActive", "1")
                .setWhereClause("publish", "1")
                .setOrderByExact(new String[]{QMDatabaseQuery.indexLetter(QMDatabaseQuery.noCase(QMDatabaseQuery.createParameter("Attendees","lastName")))})
                .setOrderBy("sortOrder", QMDatabaseQuery.noCase("lastName"), QMDatabaseQuery.noCase("firstName"))
                .execute();
        return listingData;
    }

    /**
     * Uses the same name match as the other name searches, but only attendees whose allowMessage
     * is 1 qualify.
     */
    @Override
    public Cursor getAttendeesAvailableForMessagingFilterByName(String nameFilter) {
        // Escaping has to happen before the value is formatted into the WHERE text; otherwise a
        // quote in the filter would end the literal early.
        nameFilter = escapeSql(nameFilter);
        Cursor listingData = createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("Attendees")
                .setWhereClause("qmActive", "1")
                .setWhereClause("publish", "1")
                .setWhereClause("allowMessage", "1")
                .setWhere(
                        String.format("(%s like '%%%s%%' or %s like '%%%s%%' or (%s||' '||%s like '%%%s%%'))",
                                "firstName", nameFilter, "lastName", nameFilter,
                                "firstName", "lastName", nameFilter))
                .setOrderByExact(new String[]{QMDatabaseQuery.indexLetter(QMDatabaseQuery.noCase(QMDatabaseQuery.createParameter("Attendees", "lastName")))})
                .setOrderBy("sortOrder", QMDatabaseQuery.noCase("lastName"), QMDatabaseQuery.noCase("firstName"))
                .execute();
        return listingData;
    }

    /**
     * Returns active, published attendees whose chosen column contains the filter. A null
     * attribute adds no text condition and returns the whole listing in the same order.
     */
    @Override
    public Cursor getAttendeesFilterByAttribute(String nameFilter, final AttendeeAttribute AttendeeAttribute) {
        nameFilter = escapeSql(nameFilter);
        QMDatabaseQuery query = createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("Attendees")
                .setWhereClause("qmActive", "1")
                .setWhereClause("publish", "1")
                .setOrderByExact(new String[]{QMDatabaseQuery.indexLetter(QMDatabaseQuery.noCase(QMDatabaseQuery.createParameter("Attendees", "lastName")))})
                .setOrderBy("sortOrder", QMDatabaseQuery.noCase("lastName"), QMDatabaseQuery.noCase("firstName"));

        if(AttendeeAttribute != null) {
            switch (AttendeeAttribute) {
                case name:
                    query.setWhere(String.format(
                            "(%s LIKE '%%%s%%' OR %s LIKE '%%%s%%' OR (%s||' '||%s LIKE '%%%s%%'))",
                            "firstName", nameFilter, "lastName",
                            nameFilter, "firstName", "lastName", nameFilter));
                    break;
                // Title and company searches test a single column, for example title LIKE
                // '%engineer%'.
                case title:
                    query.setWhere(String.format(
                            "%s LIKE '%%%s%%'", "title", nameFilter));
                    break;
                case company:
                    query.setWhere(String.format(
                            "%s LIKE '%%%s%%'", "company", nameFilter));
                    break;
                // The default branch adds no condition, so only the base active and publish
                // filters apply.
                default:
                    break;
            }
        }
        return query.execute();
    }

    /**
     * Runs the name search over active, published attendees, leaving out the row whose attendeeId
     * equals the logged-in user's id.
     */
    @Override
    public Cursor getAttendeesFilterByNameWithoutCurrentUser(String nameFilter) {
        nameFilter = escapeSql(nameFilter);
        // The user's attendee id is escaped as well, because it is also placed between quotes.
        String attendeeId = escapeSql(mQMUserManager.getUserAttendeeId());
        Cursor listingData = createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("Attendees")
                .setWhereClause("qmActive", "1")
                .setWhereClause("publish", "1")
                .setWhere(String.format("%s != '%s'", "attendeeId",  attendeeId))
                .setWhere(
                        String.format("(%s like '%%%s%%' or %s like '%%%s%%' or (%s||' '||%s like '%%%s%%'))",
                                "firstName", nameFilter, "lastName", nameFilter,
                                "firstName", "lastName", nameFilter))
                .setOrderByExact(new String[]{QMDatabaseQuery.indexLetter(QMDatabaseQuery.noCase(QMDatabaseQuery.createParameter("Attendees", "lastName")))})
                .setOrderBy("sortOrder", QMDatabaseQuery.noCase("lastName"), QMDatabaseQuery.noCase("firstName"))
                .execute();
        return listingData;
    }

    /**
     * Looks up by any column and value. Only qmActive is checked, so unpublished attendees are
     * found too. The attendee is built straight from the returned cursor by init(Cursor).
     */
    @Override
    public QMAttendee getAttendeeFrom(String fieldName, String searchValue) {
        Cursor cursor = createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("Attendees")
                .setWhereClause("qmActive", "1")
                .setWhereClause(fieldName,searchValue)
                .execute();
                return init(cursor);

    }
    /**
     * Tests the constraint against first name, last name, full name and company. setWhereOr
     * receives these four LIKE tests; with the constraint acme, one of them becomes company like
     * '%acme%'.
     */
    @Override
    public Cursor getUniversalAttendeesFilter(String constraint) {
        constraint = escapeSql(constraint);

        Cursor universalAttendeeListData = createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("Attendees")
                .setWhereClause("qmActive", "1")
                .setWhereClause("publish", "1")
                .setWhereOr(String.format("firstName like '%%%s%%'", constraint),
                        String.format("lastName like '%%%s%%'", constraint),
                        String.format("firstName||' '||lastName like '%%%s%%'", constraint),
                        String.format("company like '%%%s%%'", constraint))
                .setOrderByExact(new String[]{QMDatabaseQuery.indexLetter(QMDatabaseQuery.noCase(QMDatabaseQuery.createParameter("Attendees", "lastName")))})
                .setOrderBy("sortOrder", QMDatabaseQuery.noCase("lastName"), QMDatabaseQuery.noCase("firstName"))
                .execute();
        return universalAttendeeListData;
    }

    /**
     * Fetches active, published attendees whose attendeeId appears in the given like-mindedness
     * list. They are ordered by sortOrder, then by case-insensitive last name, first name and
     * company, without the index-letter ordering used by the other listings.
     */
    @Override
    public Cursor getAttendeesInList(ArrayList<QMAttendeeLikeMindedness> attendeeIdList) {
        String attendeeList = generateAttendeeIdList(attendeeIdList);
        Cursor listingData = createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("Attendees")
                .setWhereClause("qmActive", "1")
                .setWhereClause("publish", "1")
                .setWhere("attendeeId IN (" + attendeeList + ") ")
                .setOrderBy("sortOrder", QMDatabaseQuery.noCase("lastName"), QMDatabaseQuery.noCase("firstName"), QMDatabaseQuery.noCase("company"))
                .execute();
        return listingData;
    }
    /**
     * Builds the value list for an IN clause: ids 7 and 12 give '7','12'. A null or empty list
     * gives an empty string.
     */
    protected String generateAttendeeIdList(ArrayList<QMAttendeeLikeMindedness> attendeeIdList){
        String attendeeList = "";
        if(attendeeIdList != null){
            for(int i = 0; i < attendeeIdList.size(); i++){
                QMAttendeeLikeMindedness item = attendeeIdList.get(i);
                // A comma goes before every item except the first, so no separator is left at the
                // end.
                if(i > 0){
                    attendeeList += ",";
                }
                // String.valueOf turns the id into text whatever its type; each id is then escaped
                // and wrapped in quotes before joining.
                attendeeList += "'" + escapeSql(String.valueOf(item.getAttendeeId())) + "'";
            }
        }
        return attendeeList;
    }
}
