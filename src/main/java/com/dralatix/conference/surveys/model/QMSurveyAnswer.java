/*
 * Model for a SurveyAnswers row in ConferenceDB, holding an id, a title and an isCorrect flag
 * stored as an int. Each accessor reads or writes its column through the inherited data mapper,
 * using the matching constant as the key. The two public fields beside them are plain in-memory
 * state for the answering screen.
 */
package com.dralatix.conference.surveys.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMSurveyAnswer extends QMObject {

    public static final String SurveyAnswerId  = "surveyAnswerId";
    public static final String Title  = "title";
    public static final String IsCorrect  = "isCorrect";

    /**
     * selected and response are ordinary fields, not mapper values, so saving through the mapper
     * does not store them, and loading does not fill them.
     */
    public boolean selected;
    public String response;

    public static final String TABLE_NAME = "SurveyAnswers";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

    public QMSurveyAnswer(QMDBContext mContext, QMDatabaseManager manager) {
        super(mContext, manager);
    }

    public QMSurveyAnswer(QMDBContext mContext, QMDatabaseManager manager, Cursor cursor) {
        super(mContext, manager, cursor);
    }

    public QMSurveyAnswer(QMDBContext mContext, QMDatabaseManager manager, Cursor cursor, int position) {
        super(mContext, manager, cursor, position);
    }

    public QMSurveyAnswer(QMDBContext mContext, QMDatabaseManager manager, String uniqueId) {
        super(mContext, manager, uniqueId);
    }

    public QMSurveyAnswer(QMDBContext mContext, QMDatabaseManager manager, long id) {
        super(mContext, manager, id);
    }

    public QMSurveyAnswer(QMDBContext mContext, QMDatabaseManager manager, QMDatabaseDataMapper dataMapper) {
        super(mContext, manager, dataMapper);
    }

    public String getSurveyAnswerId() {
        return getDataMapper().getString(SurveyAnswerId);
    }

    public void setSurveyAnswerId(String surveyAnswerId) {
        getDataMapper().setValue(SurveyAnswerId, surveyAnswerId);
    }

    public String getTitle() {
        return getDataMapper().getString(Title);
    }

    public void setTitle(String title) {
        getDataMapper().setValue(Title, title);
    }

    /**
     * Returns the raw int column, not a boolean, so callers decide how to treat each value.
     */
    public int isCorrect() {
        return getDataMapper().getInt(IsCorrect);
    }

    public void setIsCorrect(int isCorrect) {
        getDataMapper().setValue(IsCorrect, isCorrect);
    }
}
