/*
 * Model for one CompletedSurveys row in UserInfoDB, recording a state and a numeric score for one
 * attendee in one survey session. The constructors forward to QMObject to start empty, read a
 * cursor row, load by unique or numeric id, or wrap an existing data mapper. Each getter and
 * setter reads or writes its column through the inherited mapper, using the matching constant as
 * the key.
 */
package com.dralatix.conference.surveys.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMCompletedSurvey extends QMObject {

    /**
     * Each constant serves as both the column name and the mapper key, so changing one changes
     * which column is read and written.
     */
    public static final String CompletedSurveyId = "completedSurveyId";
    public static final String SurveySessionId = "surveySessionId";
    public static final String AttendeeId = "attendeeId";
    public static final String State = "state";
    public static final String Score = "score";
    public static final String TABLE_NAME = "CompletedSurveys";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return "UserInfoDB";
    }

    public QMCompletedSurvey(QMDBContext mContext, QMDatabaseManager manager) {
        super(mContext, manager);
    }

    public QMCompletedSurvey(QMDBContext mContext, QMDatabaseManager manager, Cursor cursor) {
        super(mContext, manager, cursor);
    }

    public QMCompletedSurvey(QMDBContext mContext, QMDatabaseManager manager, Cursor cursor, int position) {
        super(mContext, manager, cursor, position);
    }

    public QMCompletedSurvey(QMDBContext mContext, QMDatabaseManager manager, String uniqueId) {
        super(mContext, manager, uniqueId);
    }

    public QMCompletedSurvey(QMDBContext mContext, QMDatabaseManager manager, long id) {
        super(mContext, manager, id);
    }

    /**
     * Wraps a mapper that already holds values instead of reading from the database.
     */
    public QMCompletedSurvey(QMDBContext mContext, QMDatabaseManager manager, QMDatabaseDataMapper dataMapper) {
        super(mContext, manager, dataMapper);
    }

    public String getCompletedSurveyId() {
        return getDataMapper().getString(CompletedSurveyId);
    }

    public void setCompletedSurveyId(String completedSurveyId) {
        getDataMapper().setValue(CompletedSurveyId, completedSurveyId);
    }

    public String getSurveySessionId() {
        return getDataMapper().getString(SurveySessionId);
    }

    public void setSurveySessionId(String surveySessionId) {
        getDataMapper().setValue(SurveySessionId, surveySessionId);
    }

    public String getAttendeeId() {
        return getDataMapper().getString(AttendeeId);
    }

    public void setAttendeeId(String attendeeId) {
        getDataMapper().setValue(AttendeeId, attendeeId);
    }

    public String getState() {
        return getDataMapper().getString(State);
    }

    public void setState(String state) {
        getDataMapper().setValue(State, state);
    }

    /**
     * Score is read and written as a double. State is a free string, since no allowed values are
     * enforced here.
     */
    public double getScore() {
        return getDataMapper().getDouble(Score);
    }

    public void setScore(double score) {
        getDataMapper().setValue(Score, score);
    }
}
