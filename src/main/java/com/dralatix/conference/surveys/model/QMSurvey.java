/*
 * Model for a Surveys row in ConferenceDB, exposing the survey's id, its title and a type column
 * mapped onto SURVEY_TYPE. The enum ties each type to a localized label key and to the simple
 * class name of the list fragment for that type. That lets callers pick a heading and a screen
 * from a survey's type. isPoll and isQuiz both go through getSurveyType.
 */
package com.dralatix.conference.surveys.model;

import android.database.Cursor;

import com.dralatix.conference.surveys.view.PollListLoaderFragment;
import com.dralatix.conference.surveys.view.QuizListLoaderFragment;
import com.dralatix.conference.surveys.view.SurveyListLoaderFragment;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.quickstart.localization.L;

public class QMSurvey extends QMObject {

    public static final String SurveyId = "surveyId";
    public static final String Title = "title";
    public static final String Type = "type";
    public static final String TABLE_NAME = "Surveys";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
        return "ConferenceDB";
    }

    public QMSurvey(QMDBContext mContext, QMDatabaseManager manager) {
        super(mContext, manager);
    }

    public QMSurvey(QMDBContext mContext, QMDatabaseManager manager, Cursor cursor) {
        super(mContext, manager, cursor);
    }

    public QMSurvey(QMDBContext mContext, QMDatabaseManager manager, Cursor cursor, int position) {
        super(mContext, manager, cursor, position);
    }

    public QMSurvey(QMDBContext mContext, QMDatabaseManager manager, String uniqueId) {
        super(mContext, manager, uniqueId);
    }

    public QMSurvey(QMDBContext mContext, QMDatabaseManager manager, long id) {
        super(mContext, manager, id);
    }

    public QMSurvey(QMDBContext mContext, QMDatabaseManager manager, QMDatabaseDataMapper dataMapper) {
        super(mContext, manager, dataMapper);
    }

    public String getSurveyId() {
        return getDataMapper().getString(SurveyId);
    }

    public void setSurveyId(String surveyId) {
        getDataMapper().setValue(SurveyId, surveyId);
    }

    public String getTitle() {
        return getDataMapper().getString(Title);
    }

    public void setTitle(String title) {
        getDataMapper().setValue(Title, title);
    }

    /**
     * valueOf matches the constant name exactly, so the stored type must be "Survey", "Poll" or
     * "Quiz" in that case. Any other text throws IllegalArgumentException, and a null column value
     * throws NullPointerException, which isPoll and isQuiz pass on.
     */
    public SURVEY_TYPE getSurveyType() {
        return SURVEY_TYPE.valueOf(getDataMapper().getString(Type));
    }

    public boolean isPoll() {
        return getSurveyType() == SURVEY_TYPE.Poll;
    }

    public boolean isQuiz() {
        return getSurveyType() == SURVEY_TYPE.Quiz;
    }

    /**
     * Each constant's type string equals its name, so valueOf(toString()) returns the same
     * constant.
     */
    public enum SURVEY_TYPE {
        Survey("Survey", L.LABEL_SURVEYS, SurveyListLoaderFragment.class.getSimpleName()),
        Poll("Poll", L.LABEL_POLLS, PollListLoaderFragment.class.getSimpleName()),
        Quiz("Quiz", L.LABEL_QUIZZES, QuizListLoaderFragment.class.getSimpleName());

            private final String type;
            private final L labelKey;
            /**
             * Holds the value of getSimpleName, so it carries no package prefix.
             */
            private final String className;

            private SURVEY_TYPE(String type, L labelKey, String canonicalName) {
                this.type = type;
                this.labelKey = labelKey;
                this.className = canonicalName;
            }

            @Override
            public String toString() {
                return type;
            }
            public L getLabelKey() {
                return labelKey;
            }
            public String getClassName() {
                return className;
            }
    }

}
