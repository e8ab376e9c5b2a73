/*
 * Maps one row of the SpeakOuts table in UserInfoDB onto the QMObject base. Every accessor reads
 * or writes through getDataMapper(), keyed by the column-name constants below, so those constants
 * must match the table's columns exactly. The DAO's init overloads and the network parser both
 * create instances through these constructors, and the parser persists rows with save().
 */
package com.dralatix.conference.speakouts.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMSpeakOut extends QMObject{

    /**
     * Column names used as mapper keys and in DAO queries; SpeakOutDAOImpl filters on qmActive and
     * tableReference and orders by sortOrder or sentTime.
     */
    public static final String TABLE_NAME = "SpeakOuts";
    public static final String AttendeeId = "attendeeId";
    public static final String Content = "content";
    public static final String QmActive = "qmActive";
    public static final String SentTime = "sentTime";
    public static final String SortOrder = "sortOrder";
    public static final String SpeakoutId = "speakOutId";
    public static final String TableIdentifier = "tableIdentifier";
    public static final String TableReference = "tableReference";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * This is the same database name that the DAO queries and deleteAll open, so objects and
     * queries address one store.
     */
    @Override
    public String getDbName() {
        return "UserInfoDB";
    }


    /**
     * Each constructor forwards its arguments unchanged to the matching QMObject constructor. The
     * forms are: empty, from a cursor, a cursor plus position, a string or long id, or an existing
     * data mapper.
     */
    public QMSpeakOut(QMDBContext dbContext,
                                          QMDatabaseManager dbManager) {
        super(dbContext, dbManager);
    }

    public QMSpeakOut(QMDBContext dbContext,
                                          QMDatabaseManager dbManager,
                                          Cursor dbCursor) {
        super(dbContext, dbManager, dbCursor);
    }

    public QMSpeakOut(QMDBContext dbContext,
                                          QMDatabaseManager dbManager,
                                          Cursor dbCursor,
                                          int cursorPosition) {
        super(dbContext, dbManager, dbCursor, cursorPosition);
    }

    public QMSpeakOut(QMDBContext dbContext,
                                          QMDatabaseManager dbManager,
                                          String _id) {
        super(dbContext, dbManager, _id);
    }

    public QMSpeakOut(QMDBContext dbContext,
                                          QMDatabaseManager dbManager,
                                          long _id) {
        super(dbContext, dbManager, _id);
    }

    public QMSpeakOut(QMDBContext dbContext,
                                          QMDatabaseManager dbManager,
                                          QMDatabaseDataMapper mapper) {
        super(dbContext, dbManager, mapper);
    }


    public String getSpeakoutId() {
        return getDataMapper().getString(SpeakoutId);
    }

    public void setSpeakoutId(String speakoutId) {
        getDataMapper().setValue(SpeakoutId, speakoutId);
    }

    public String getTableIdentifier() {
        return getDataMapper().getString(TableIdentifier);
    }

    public void setTableIdentifier(String tableIdentifier) {
        getDataMapper().setValue(TableIdentifier, tableIdentifier);
    }

    public String getTableReference() {
        return getDataMapper().getString(TableReference);
    }

    public void setTableReference(String tableReference) {
        getDataMapper().setValue(TableReference, tableReference);
    }

    public String getAttendeeId() {
        return getDataMapper().getString(AttendeeId);
    }

    public void setAttendeeId(String attendeeId) {
        getDataMapper().setValue(AttendeeId, attendeeId);
    }

    public String getContent() {
        return getDataMapper().getString(Content);
    }

    public void setContent(String content) {
        getDataMapper().setValue(Content, content);
    }

    /**
     * Read back as a long through the mapper, while setSentTime stores whatever string it is
     * given.
     */
    public long getSentTime() {
        return getDataMapper().getLong(SentTime);
    }

    public void setSentTime(String sentTime) {
        getDataMapper().setValue(SentTime, sentTime);
    }

    public int getSortOrder() {
        return getDataMapper().getInt(SortOrder);
    }

    /**
     * Boxed to Integer before being stored; getSortOrder reads it back with getInt.
     */
    public void setSortOrder(int sortOrder) {
        getDataMapper().setValue(SortOrder, Integer.valueOf(sortOrder));
    }

    public int getQmActive() {
        return getDataMapper().getInt(QmActive);
    }

    /**
     * The DAO queries compare this column with "1", so only rows set to 1 appear in listings,
     * limited reads and counts.
     */
    public void setQmActive(int qmActive) {
        getDataMapper().setValue(QmActive, Integer.valueOf(qmActive));
    }

}
