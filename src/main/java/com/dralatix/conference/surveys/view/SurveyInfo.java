/*
 * Bundles a score survey session with its completion flag, the two DAOs used with it, and the
 * survey looked up from the session's survey id. The lookup runs once, in the constructor, so the
 * survey stays fixed for the object's life. invalidate passes through to the session and the
 * survey.
 */
package com.dralatix.conference.surveys.view;

import com.dralatix.conference.surveys.dao.CompletedSurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyDAO;
import com.dralatix.conference.surveys.model.QMScoreSurveySession;
import com.dralatix.conference.surveys.model.QMSurvey;

public class SurveyInfo {
    
    private QMScoreSurveySession mScoreSurveySession;
    
    /**
     * Snapshot taken by the caller at construction; it is not recomputed when completion data
     * later changes.
     */
    private boolean mComplete;
    
    private SurveyDAO mSurveyDAO;
    
    private CompletedSurveyDAO mCompletedSurveyDAO;
    
    private QMSurvey mSurvey;
    
    public SurveyInfo(QMScoreSurveySession scoreSurveySession, boolean completed, SurveyDAO surveyDAO, CompletedSurveyDAO completedSurveyDAO) {
        this.mScoreSurveySession = scoreSurveySession;
        this.mComplete = completed;
        this.mSurveyDAO = surveyDAO;
        this.mCompletedSurveyDAO = completedSurveyDAO;
        // Both surveyDAO and scoreSurveySession are dereferenced here, so neither may be null; the
        // looked-up survey itself may be null.
        this.mSurvey = this.mSurveyDAO.init(scoreSurveySession.getSurveyId());
    }

    public QMScoreSurveySession getSurveySession(){
        return mScoreSurveySession;
    }
    
    public boolean isComplete() {
        return mComplete;
    }
    
    public QMSurvey getSurvey(){
        return mSurvey;
    }
    
    public SurveyDAO getSurveyDAO(){
        return mSurveyDAO;
    }
    
    public CompletedSurveyDAO getCompletedSurveyDAO(){
        return mCompletedSurveyDAO;
    }

    /**
     * The null checks let this run when the survey lookup found nothing or no session was given.
     */
    public void invalidate() {
        if(null != mScoreSurveySession) {
            mScoreSurveySession.invalidate();
        }
        if(null != mSurvey) {
            mSurvey.invalidate();
        }
    }
}
