/*
 * Represents a row of the SurveySessions table in ConferenceDB: a survey placed on its own or
 * against an event, with a title, url, publish value, start and end times and a
 * multiple-submission flag, all held in the QMObject data mapper. Beyond the accessors,
 * isCompleted and getState ask CompletedSurveyDAO for the given attendee's completion record for
 * this session, and getSurveyHeaderType builds a heading from a survey and an event looked up
 * through their DAOs. Each record fetched through a DAO is invalidated after its values are read,
 * on both the found and not-found paths.
 */
package com.dralatix.conference.surveys.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.surveys.dao.CompletedSurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyDAO;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;
import com.dralatix.quickstart.localization.L;

public class QMSurveySession extends QMObject {
    
    public static final String TABLE_NAME = "SurveySessions";
    @Override
    public String getTableName() {
    	return TABLE_NAME;
    }
    @Override
    public String getDbName() {
    	return "ConferenceDB";
    }

    /**
     * The three id columns carry QMTestColumn with a String type; the remaining columns are not
     * annotated.
     */
    @QMTestColumn(type = String.class)
    public static final String SurveySessionId 					= "surveySessionId";
    @QMTestColumn(type = String.class)
	public static final String SurveyId							= "surveyId";
    @QMTestColumn(type = String.class)
	public static final String EventId							= "eventId";
	public static final String Title							= "title";
	public static final String SortOrder						= "sortOrder";
	public static final String Url								= "url";
	public static final String Publish							= "publish";
	public static final String MultipleSubmission				= "multipleSubmission";
	public static final String StartTime						= "startTime";
	public static final String EndTime							= "endTime";

	 /**
	  * Constant names are lowercase and are compared with stored state strings through name() and
	  * valueOf, so "sent" matches sent but "Sent" does not.
	  */
	 public enum SURVEY_STATE {
		 none,
		 pending,
		 sent;
		 
		    public static final SURVEY_STATE getValue(String state) {
		        return getValue(state, none);
		    }
		    
		    /**
		     * Falls back to defaultValue for null or empty input and for any string valueOf
		     * rejects; for example getValue("pending") gives pending, getValue("done") gives the
		     * default, and the one-argument form uses none as that default.
		     */
		    public static final SURVEY_STATE getValue(String state, SURVEY_STATE defaultValue) {
		    	SURVEY_STATE value = defaultValue;
		    	if (!TextUtils.isEmpty(state)) {
		            try {
		                value = SURVEY_STATE.valueOf(state);
		            } catch (Exception e) {}
		        }
		        return value;
		    }	
	 };

	 public QMSurveySession(QMDBContext context, QMDatabaseManager dbManager) {
		 super(context, dbManager);
	 }

	 public QMSurveySession(QMDBContext context, QMDatabaseManager dbManager,
			 Cursor cursor) {
		 super(context, dbManager, cursor);
	 }

	 public QMSurveySession(QMDBContext context, QMDatabaseManager dbManager,
			 Cursor cursor, int flags) {
		 super(context, dbManager, cursor, flags);
	 }

	 public QMSurveySession(QMDBContext context, QMDatabaseManager dbManager,
			 String linkId) {
		 super(context, dbManager, linkId);
	 }

	 public QMSurveySession(QMDBContext context, QMDatabaseManager dbManager,
			 long id) {
		 super(context, dbManager, id);
	 }

	 public QMSurveySession(QMDBContext context, QMDatabaseManager dbManager,
			 QMDatabaseDataMapper dataMapper) {
		 super(context, dbManager, dataMapper);
	 }


	 public String getSurveySessionId() {
		 return getDataMapper().getString(SurveySessionId);
	 }

	 public void setSurveySessionId(String objectId) {
		 getDataMapper().setValue(SurveySessionId, objectId);
	 } 



	 public String getSurveyId() {
		 return getDataMapper().getString(SurveyId);
	 }

	 public void setSurveyId(String objectId) {
		 getDataMapper().setValue(SurveyId, objectId);
	 } 


	 public String getEventId() {
		 return getDataMapper().getString(EventId);
	 }

	 public void setEventId(String objectId) {
		 getDataMapper().setValue(EventId, objectId);
	 } 


	 public String getTitle() {
		 return getDataMapper().getString(Title);
	 }

	 public void setTitle(String objectId) {
		 getDataMapper().setValue(Title, objectId);
	 } 


	 public int getSortOrder() {
		 return getDataMapper().getInt(SortOrder);
	 }

	 public void setSortOrder(int objectId) {
		 getDataMapper().setValue(SortOrder, objectId);
	 } 


	 public String getUrl() {
		 return getDataMapper().getString(Url);
	 }

	 public void setUrl(String objectId) {
		 getDataMapper().setValue(Url, objectId);
	 } 


	 /**
	  * publish is an int column, not a boolean like multipleSubmission.
	  */
	 public int getPublish() {
		 return getDataMapper().getInt(Publish);
	 }

	 public void setPublish(int objectId) {
		 getDataMapper().setValue(Publish, objectId);
	 } 


	 public boolean getMultipleSubmission() {
		 return getDataMapper().getBoolean(MultipleSubmission);
	 }

	 public void setMultipleSubmission(boolean objectId) {
		 getDataMapper().setValue(MultipleSubmission, objectId);
	 } 


	 public String getStartTime() {
		 return getDataMapper().getString(StartTime);
	 }

	 public void setStartTime(String objectId) {
		 getDataMapper().setValue(StartTime, objectId);
	 } 


	 public String getEndTime() {
		 return getDataMapper().getString(EndTime);
	 }

	 public void setEndTime(String objectId) {
		 getDataMapper().setValue(EndTime, objectId);
	 } 

	 
	 /**
	  * Returns true only when this row has an object id, multiple submission is off, cachedValue
	  * is empty and the attendee has a completion record whose state is sent or pending; any
	  * non-empty cachedValue makes it return false without a lookup.
	  */
	 public boolean isCompleted(String cachedValue, 
			 SurveyDAO surveyDAO, 
			 CompletedSurveyDAO completedDAO, 
			 String attendeeId) {
		 boolean isCompleted = false;
		 
		 // Uses the QMObject id from getObjectId, not the surveySessionId column, as the session
		 // key for the lookup.
		 String surveySessionId = getObjectId();
		 
		 if (!TextUtils.isEmpty(surveySessionId) && 
				 !getMultipleSubmission() &&
				 TextUtils.isEmpty(cachedValue)) {
			 QMSurvey survey = surveyDAO.init(getSurveyId());
			 survey.invalidate();
			 QMCompletedSurvey completedSurvey = completedDAO.getCompletedSurveysWithSurveySessionId(surveySessionId, attendeeId);
			 if (completedSurvey.exists()) {
				String state = completedSurvey.getState();
				completedSurvey.invalidate();
				// State is compared as an exact string, so a null or unrecognised state leaves the
				// result false.
				if (SURVEY_STATE.sent.name().equals(state) ||
					SURVEY_STATE.pending.name().equals(state)) {
					isCompleted = true;
				}				
			 } else {
				 completedSurvey.invalidate();
			 }
		 }
		 
		 return isCompleted;
	 }

    /**
     * True when eventId is set; an empty string counts the same as null.
     */
    public boolean isEventSurveySession() {
        return !TextUtils.isEmpty(getEventId());
    }
	 
	 /**
	  * Gives none for an empty object id, for multiple-submission sessions, for a non-empty
	  * cachedValue and when no completion record exists; otherwise it returns the stored state, so
	  * a record with state "sent" yields sent.
	  */
	 public SURVEY_STATE getState(String cachedValue, 
			 SurveyDAO surveyDAO, 
			 CompletedSurveyDAO completedDAO, 
			 String attendeeId) {
		
		 SURVEY_STATE surveyState = SURVEY_STATE.none;
		 String surveySessionId = getObjectId();
		 if (TextUtils.isEmpty(surveySessionId))
				surveyState = SURVEY_STATE.none;	 
		 else if (getMultipleSubmission())
			 surveyState = SURVEY_STATE.none;
		 else if (TextUtils.isEmpty(cachedValue)) {
			 QMSurvey survey = surveyDAO.init(getSurveyId());
			 survey.invalidate();
			 QMCompletedSurvey completedSurvey = completedDAO.getCompletedSurveysWithSurveySessionId(surveySessionId, attendeeId);
			 if (completedSurvey.exists()) {
				String state = completedSurvey.getState();
				completedSurvey.invalidate();
				// SURVEY_STATE.valueOf throws IllegalArgumentException for an unrecognised name
				// and NullPointerException for null, unlike getValue, which falls back to a
				// default.
				surveyState = SURVEY_STATE.valueOf(state);
			 } else {
				 completedSurvey.invalidate();
			 }
		 }
		 
		 return surveyState;
	 }
	 
	 /**
	  * Returns an empty string when the survey does not exist, the localized general label when
	  * sessionId is empty, and otherwise the title of the event whose id is sessionId; it uses its
	  * arguments, not this row's surveyId or eventId.
	  */
	 public String getSurveyHeaderType(String surveyId,
			 String sessionId, 
			 SurveyDAO surveyDAO, 
			 EventDAO eventDAO) {
		 String surveyType = "";
		 // lookup the survey
		 QMSurvey survey = surveyDAO.init(surveyId);
		 if (!survey.exists()) {
			 survey.invalidate();
		 } else {
			 survey.invalidate();
			 // lookup the event
			if (TextUtils.isEmpty(sessionId)) {
				surveyType = L.getString(L.LABEL_GENERAL); 
			} else {
				QMEvent event = eventDAO.init(sessionId);
				surveyType = event.getTitle();
				event.invalidate();
			}
		 }
		 
		return surveyType; 
	 }
}
