/*
 * Speaker queries on the ConferenceDB database through the query builder, plus the init methods
 * that build QMSpeaker objects empty, from a cursor row, from a cursor position, from an object id
 * or from a row id. Every query keeps only rows whose qmActive is "1". The listing and the filter
 * share one ordering, so a filtered list keeps the same order as the full one.
 */
package com.dralatix.conference.speakers.dao;

import android.database.Cursor;

import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.ArrayList;

public class SpeakerDAOImpl extends SpeakerDAO {

    public SpeakerDAOImpl(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager databaseManager) {
        super(qmContext, localeAccessor, databaseManager);
    }

    @Override
    public QMSpeaker init() {
        return new QMSpeaker(getDbContext(), getDBManager());
    }

    @Override
    public QMSpeaker init(Cursor cursor) {
        return new QMSpeaker(getDbContext(), getDBManager(), cursor);
    }

    @Override
    public QMSpeaker init(Cursor cursor, int position) {
        return new QMSpeaker(getDbContext(), getDBManager(), cursor, position);
    }

    @Override
    public QMSpeaker init(String objectId) {
        return new QMSpeaker(getDbContext(), getDBManager(), objectId);
    }

    @Override
    public QMSpeaker init(long id) {
        return new QMSpeaker(getDbContext(), getDBManager(), id);
    }

    @Override
    public Cursor getListingData() {
        // Ordered first by the indexLetter of the case-insensitive last name, then by sortOrder,
        // last name and first name, all but sortOrder case-insensitive.
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("Speakers")
                .setWhereClause("qmActive", "1")
                .setOrderByExact(new String[]{QMDatabaseQuery.indexLetter(QMDatabaseQuery.noCase(QMDatabaseQuery.createParameter("Speakers", "lastName")))})
                .setOrderBy("sortOrder", QMDatabaseQuery.noCase("lastName"), QMDatabaseQuery.noCase("firstName"))
                .execute();
    }

    @Override
    public Cursor getSpeakersByEventId(String eventId) {
        // An inner join on speakerId returns only speakers linked to this session, with both the
        // link and the speaker active. Rows are ordered by the link's sortOrder, then by
        // case-insensitive last and first name.
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("Speakers.*")
                .setFrom("Speakers")
                .setJoinClause(QMDatabaseQuery.JOIN_TYPE.INNER_JOIN, "EventSpeakerLinks", "speakerId")
                .setWhereClause("EventSpeakerLinks", "eventId", eventId)
                .setWhereClause("EventSpeakerLinks", "qmActive", "1")
                .setWhereClause("Speakers", "qmActive", "1")
                .setOrderByWithOverride("sortOrder", "EventSpeakerLinks")
                .setOrderByWithOverride(QMDatabaseQuery.noCase("lastName"), "Speakers")
                .setOrderByWithOverride(QMDatabaseQuery.noCase("firstName"), "Speakers")
                .execute();
    }

    @Override
    public ArrayList<QMSpeaker> getSpeakers(Cursor cursor) {
        // Delegates to the base class's convertToList.
        return convertToList(cursor);
    }

    @Override
    public Cursor getUniversalSpeakersListFilter(String constraint) {
        // The constraint is wrapped in % for a substring match; any % or _ it contains also act as
        // LIKE wildcards.
        String like = "%" + constraint + "%";
        return createQuery(getDbContext(), "ConferenceDB")
                .setSelect("*")
                .setFrom("Speakers")
                .setWhereClause("qmActive", "1")
                .setWhereOr("firstName like ?", "lastName like ?", "firstName||' '||lastName like ?", "company like ?")
                .setArguments(like, like, like, like)
                .setOrderByExact(new String[]{QMDatabaseQuery.indexLetter(QMDatabaseQuery.noCase(QMDatabaseQuery.createParameter("Speakers", "lastName")))})
                .setOrderBy("sortOrder", QMDatabaseQuery.noCase("lastName"), QMDatabaseQuery.noCase("firstName"))
                .execute();
    }
}
