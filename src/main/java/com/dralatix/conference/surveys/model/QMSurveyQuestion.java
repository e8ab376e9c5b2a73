/*
 * Represents one row of the SurveyQuestions table in ConferenceDB on top of QMObject. Every getter
 * and setter passes one of the column-name constants to the mapper from getDataMapper(), so the
 * mapper holds the row's state and these methods only choose the key and the value type. The
 * constructors forward unchanged to the matching QMObject overloads, so a question can be built
 * empty, from a cursor row, from an id or link id, or around an existing mapper.
 */
package com.dralatix.conference.surveys.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;

public class QMSurveyQuestion extends QMObject {
    
    /**
     * Also returned by getTableName, so code can name the table without an instance.
     */
    public static final String TABLE_NAME = "SurveyQuestions";
    @Override
    public String getTableName() {
    	return TABLE_NAME;
    }
    @Override
    public String getDbName() {
    	// Questions share ConferenceDB with the survey link and session rows, while user responses
    	// are kept in UserInfoDB.
    	return "ConferenceDB";
    }
    
	/**
	 * Column keys: each accessor passes one of these strings to the mapper, so changing one
	 * changes which column is read and written.
	 */
	public static final String SurveyQuestionId 		= "surveyQuestionId";
	public static final String Question 						= "question";
	public static final String Type									= "type";
	public static final String Feedback							= "feedback";
	public static final String SortOrder						= "sortOrder";



	/**
	 * Question kinds with display labels; toString returns the label, so CHECK_BOXES prints as
	 * "Check Boxes" while name() still gives "CHECK_BOXES".
	 */
	public enum SURVEY_QUESTION_TYPE {
        CHECK_BOXES("Check Boxes"),
        RADIO_BUTTONS("Radio Buttons"),
        OPEN_ENDED("Open Ended");
        
        private final String type;
        
        SURVEY_QUESTION_TYPE(String type) {
            this.type = type;
        }
        
        @Override
        public String toString() {
            return type;
        }
    };

    public QMSurveyQuestion(QMDBContext context, QMDatabaseManager dbManager) {
        super(context, dbManager);
    }

    public QMSurveyQuestion(QMDBContext context, QMDatabaseManager dbManager,
                            Cursor cursor) {
        super(context, dbManager, cursor);
    }

    public QMSurveyQuestion(QMDBContext context, QMDatabaseManager dbManager,
                            Cursor cursor, int flags) {
        super(context, dbManager, cursor, flags);
    }

    public QMSurveyQuestion(QMDBContext context, QMDatabaseManager dbManager,
                            String linkId) {
        super(context, dbManager, linkId);
    }

    public QMSurveyQuestion(QMDBContext context, QMDatabaseManager dbManager,
                            long id) {
        super(context, dbManager, id);
    }

    public QMSurveyQuestion(QMDBContext context, QMDatabaseManager dbManager,
                            QMDatabaseDataMapper dataMapper) {
        super(context, dbManager, dataMapper);
    }


    public String getSurveyQuestionId() {
        return getDataMapper().getString(SurveyQuestionId);
    }

    public void setSurveyQuestionId(String objectId) {
        getDataMapper().setValue(SurveyQuestionId, objectId);
    }

    public String getQuestion() {
        return getDataMapper().getString(Question);
    }

    public void setQuestion(String objectId) {
        getDataMapper().setValue(Question, objectId);
    }

    /**
     * Returns the raw type string; no conversion to SURVEY_QUESTION_TYPE happens here, so callers
     * compare it themselves.
     */
    public String getType() {
        return getDataMapper().getString(Type);
    }

    public void setType(String objectId) {
        getDataMapper().setValue(Type, objectId);
    }

    public String getFeedback() {
        return getDataMapper().getString(Feedback);
    }

    public void setFeedback(String objectId) {
        getDataMapper().setValue(Feedback, objectId);
    }

    /**
     * Sort order is kept as an int column, while the id, text, type and feedback are strings.
     */
    public int getSortOrder() {
        return getDataMapper().getInt(SortOrder);
    }

    public void setSortOrder(int objectId) {
        getDataMapper().setValue(SortOrder, objectId);
    }
}
