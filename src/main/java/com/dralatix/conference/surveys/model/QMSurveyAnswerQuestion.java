/*
 * Model for a SurveyAnswersQuestions row in ConferenceDB, linking one answer id to one question id
 * with an integer sortOrder. The constructors forward to QMObject to start empty, read a cursor
 * row, load by unique or numeric id, or wrap an existing data mapper. Each getter and setter reads
 * or writes its column through the inherited mapper, using the matching constant as the key.
 */
package com.dralatix.conference.surveys.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMSurveyAnswerQuestion extends QMObject {

    /**
     * Each constant serves as both the column name and the mapper key, so changing one changes
     * which column is read and written.
     */
    public static final String SurveyAnswerQuestionId = "surveyAnswerQuestionId";
    public static final String SurveyAnswerId = "surveyAnswerId";
    public static final String SurveyQuestionId = "surveyQuestionId";
    public static final String SortOrder = "sortOrder";
    public static final String TABLE_NAME = "SurveyAnswersQuestions";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

    public QMSurveyAnswerQuestion(QMDBContext mContext, QMDatabaseManager manager) {
        super(mContext, manager);
    }

    public QMSurveyAnswerQuestion(QMDBContext mContext, QMDatabaseManager manager, Cursor cursor) {
        super(mContext, manager, cursor);
    }

    public QMSurveyAnswerQuestion(QMDBContext mContext, QMDatabaseManager manager, Cursor cursor, int position) {
        super(mContext, manager, cursor, position);
    }

    public QMSurveyAnswerQuestion(QMDBContext mContext, QMDatabaseManager manager, String uniqueId) {
        super(mContext, manager, uniqueId);
    }

    public QMSurveyAnswerQuestion(QMDBContext mContext, QMDatabaseManager manager, long id) {
        super(mContext, manager, id);
    }

    /**
     * Wraps a mapper that already holds values instead of reading from the database.
     */
    public QMSurveyAnswerQuestion(QMDBContext mContext, QMDatabaseManager manager, QMDatabaseDataMapper dataMapper) {
        super(mContext, manager, dataMapper);
    }

    public String getSurveyAnswerQuestionId() {
        return getDataMapper().getString(SurveyAnswerQuestionId);
    }

    public void setSurveyAnswerQuestionId(String surveyAnswerQuestionId) {
        getDataMapper().setValue(SurveyAnswerQuestionId, surveyAnswerQuestionId);
    }

    public String getSurveyAnswerId() {
        return getDataMapper().getString(SurveyAnswerId);
    }

    public void setSurveyAnswerId(String surveyAnswerId) {
        getDataMapper().setValue(SurveyAnswerId, surveyAnswerId);
    }

    public String getSurveyQuestionId() {
        return getDataMapper().getString(SurveyQuestionId);
    }

    public void setSurveyQuestionId(String surveyQuestionId) {
        getDataMapper().setValue(SurveyQuestionId, surveyQuestionId);
    }


    /**
     * Read as an int through getInt. Nothing here sorts rows by it; it only holds the stored
     * value.
     */
    public int getSortOrder() {
        return getDataMapper().getInt(SortOrder);
    }

    public void setSortOrder(int sortOrder) {
        getDataMapper().setValue(SortOrder, sortOrder);
    }
}
