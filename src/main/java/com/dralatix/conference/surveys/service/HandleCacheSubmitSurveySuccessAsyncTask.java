/*
 * Finishes a cached survey submission on a background thread once its delivery status is known.
 * doInBackground reads the status, app id, attendee id and cached request params from the bundle.
 * It makes sure the matching QuickEvent is loaded, then walks from the survey session to its
 * survey and on to the attendee's completed-survey record. That record is marked sent, pending or
 * inactive according to the status, and on success a UI-update broadcast goes out and gamification
 * events may be posted. All DAOs share one lazily created database manager, and when the work ends
 * the databases of any event other than the current one are closed.
 */
package com.dralatix.conference.surveys.service;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.dralatix.application.QMApplication;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.gamification.QMGamificationComponent;
import com.dralatix.conference.gamification.dao.GameCenterDAO;
import com.dralatix.conference.gamification.model.QMGameActivity;
import com.dralatix.conference.gamification.model.QMGameQuizLink;
import com.dralatix.conference.surveys.dao.CompletedSurveyDAO;
import com.dralatix.conference.surveys.dao.CompletedSurveyDAOImpl;
import com.dralatix.conference.surveys.dao.SurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyDAOImpl;
import com.dralatix.conference.surveys.dao.SurveySessionDAO;
import com.dralatix.conference.surveys.dao.SurveySessionDAOImpl;
import com.dralatix.conference.surveys.event.QMQuizSubmittedEvent;
import com.dralatix.conference.surveys.event.QMSurveySubmittedEvent;
import com.dralatix.conference.surveys.model.QMCompletedSurvey;
import com.dralatix.conference.surveys.model.QMSurvey;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.DatabaseManagerAccessor;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMGlobalsXMLParser;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.configuration.WEBSERVICE_CACHE_SEND_STATUS;
import com.dralatix.utility.TextUtility;

import dagger.ObjectGraph;

import java.util.HashMap;

import org.json.JSONArray;

class HandleCacheSubmitSurveySuccessAsyncTask extends AsyncTask<Void, Void, Void> {

    static final String TAG = HandleCacheSubmitSurveySuccessAsyncTask.class.getName();
    /**
     * Set on first use by getDatabaseManager, then shared by every DAO and by the database close
     * in doInBackground.
     */
    private QMDatabaseManager mDatabaseManager;
    private Context mContext;
    private Bundle mBundle;

    private final QMMultiEventManager mMultiEventManager;

    /**
     * The bundle must hold the params, attendee id, app id and retry status strings that
     * doInBackground reads. The context is used to load events and to send the UI broadcast.
     */
    public HandleCacheSubmitSurveySuccessAsyncTask(Context context, Bundle bundle, QMMultiEventManager multiEventManager) {
        this.mContext = context;
        this.mBundle = bundle;
        this.mMultiEventManager = multiEventManager;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            String webserviceParams = mBundle.getString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_CACHED_PARAMS);
            String attendeeId = mBundle.getString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_ATTENDEE_ID);
            String cachedAppId = mBundle.getString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_APP_ID);
            String retryStatus = mBundle.getString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_RETRY_STATUS);
            // valueOf throws on a null or unknown name, so the outer catch logs it and nothing is
            // updated.
            WEBSERVICE_CACHE_SEND_STATUS retryStatusEnum = WEBSERVICE_CACHE_SEND_STATUS.valueOf(retryStatus);
            JSONArray webserviceParamsJSONArray = new JSONArray(webserviceParams);
            // submitSurvey adds the auth token first, then the session id, then the answers, which
            // puts the session id at index 1.
            String surveySessionId = webserviceParamsJSONArray.getString(1);  // 1 is the index in the JSONArray, where the surveySessionId is located

            QMMultiEventManager meManager = getMultiEventManager();
            // Decides whether the finally block closes this event's databases. For example, a
            // submit cached under app id "B" while "A" is current gives false, so B's databases
            // are closed afterwards.
            boolean cachedSubmitIsInSameSnapEvent = meManager.getCurrentQuickEvent().getAppId().equals(cachedAppId);
            QMContext qmContext = new QMContext(cachedAppId);
            QMQuickEvent qmQuickEvent = meManager.getQuickEvent(cachedAppId);
            // The cached event may not be loaded yet. Loading it and looking it up again gives one
            // more chance before giving up.
            if (qmQuickEvent == null) {
                mMultiEventManager.loadQuickEvent(mContext, qmContext);
                qmQuickEvent = meManager.getQuickEvent(cachedAppId);
            }
            // When this branch runs, the finally block below is never reached, so no databases are
            // closed.
            if (qmQuickEvent == null) {
                Log.w(TAG, String.format("Could not update the cached survey submit because the QuickEvent could not be found or created. %s", TextUtility.removeCRLF(cachedAppId)));
            } else {
                // The try/finally closes the other event's databases even when a DAO call throws.
                try {
                SurveySessionDAO surveySessionDAO = createSurveySessionDAO(qmQuickEvent);
                QMSurveySession qSurveySession = surveySessionDAO.init(surveySessionId, cachedAppId);

                if (!qSurveySession.exists()) {
                    QL.with(qmContext, HandleCacheSubmitSurveySuccessAsyncTask.this).w("Could not find SurveySession with Id " + surveySessionId);
                    qSurveySession.invalidate();
                } else {
                    String surveyId = qSurveySession.getSurveyId();
                    qSurveySession.invalidate();

                    SurveyDAO surveyDAO = createSurveyDAO(qmQuickEvent);
                    QMSurvey qSurvey = surveyDAO.init(surveyId);
                    if (!qSurvey.exists()) {
                        QL.with(qmContext, HandleCacheSubmitSurveySuccessAsyncTask.this).w("Could not find Survey with Id " + surveyId);
                        qSurvey.invalidate();
                    } else {
                        qSurvey.invalidate();

                        CompletedSurveyDAO completedSurveyDAO = createCompletedSurveyDAO(qmQuickEvent);
                        // The record is keyed by session id and attendee id. If none exists, the
                        // status is dropped and only the invalidate below runs.
                        QMCompletedSurvey cs = completedSurveyDAO.init(surveySessionId, attendeeId);
                        if (cs.exists()) {
                            // successful marks the record sent and triggers the broadcast and game
                            // points. fail_but_will_retry_again sets it back to pending. Any other
                            // status inactivates it.
                            if (WEBSERVICE_CACHE_SEND_STATUS.successful.equals(retryStatusEnum)) {
                                cs.setState(QMSurveySession.SURVEY_STATE.sent.name());
                                // Saved under the cached app id, not under the current event's id.
                                cs.save(cachedAppId);

                                // The intent carries no extras, so receivers learn only that some
                                // cached submit went through.
                                Intent intent = new Intent(SurveyCallbackReceiver.UI_UPDATE_KEY);
                                mContext.sendBroadcast(intent);
                                // submitGamePoints re-inits the session and survey because both
                                // models were already invalidated above.
                                submitGamePoints(qmQuickEvent, surveySessionDAO, surveyDAO, surveySessionId, cachedAppId, surveyId);

                            } else if (WEBSERVICE_CACHE_SEND_STATUS.fail_but_will_retry_again.equals(retryStatusEnum)) {
                                cs.setState(QMSurveySession.SURVEY_STATE.pending.name());
                                cs.save(cachedAppId);
                            } else {
                                cs.inActivate();
                            }
                        }

                        cs.invalidate();
                    }
                }
                } finally {
                    //If this was completed on a different snap
                    //close this snaps databases as soon as completed
                    if (!cachedSubmitIsInSameSnapEvent) {
                        QMDBContext dbContext = new QMDBContext(cachedAppId, "");
                        getDatabaseManager().closeDBsForContext(dbContext);
                    }
                }
            }
        } catch (Exception e) {
            // Every failure, including bad JSON or an unknown status, ends here with a log entry,
            // and the task reports no result.
            Log.e(TAG, "Error occurred while trying to handle a successful survey submit.", e);
        }
        return null;
    }

    /**
     * Posts at most one gamification event, and only when the QuickEvent has a gamification
     * component. A survey posts QMSurveySubmittedEvent if the allSurvey activity exists. A quiz
     * posts QMQuizSubmittedEvent only if both the quiz activity and a quiz link for the session
     * exist. Any other type posts nothing.
     */
    private void submitGamePoints(QMQuickEvent qmQuickEvent, SurveySessionDAO surveySessionDAO, SurveyDAO surveyDAO, String surveySessionId, String cachedAppId, String surveyId) {
        QMSurveySession surveySession = surveySessionDAO.init(surveySessionId, cachedAppId);
        QMSurvey survey = surveyDAO.init(surveyId);
        HashMap<String, QMComponent> map = (HashMap<String, QMComponent>) qmQuickEvent.getQMComponentsByName();

        if(map.containsKey(QMGamificationComponent.getComponentName())){

            QMGamificationComponent gamificationComponent = (QMGamificationComponent)map.get(QMGamificationComponent.getComponentName());
            GameCenterDAO gameCenterDAO = gamificationComponent.getGameCenterDAO();
            QMGameActivity gameActivitySurvey = gameCenterDAO.initGameActivity(QMGamificationComponent.GAME_INSTRUCTION_KEY.allSurvey.name(), true);
            QMGameActivity gameActivityQuiz = gameCenterDAO.initGameActivity(QMGamificationComponent.GAME_INSTRUCTION_KEY.quiz.name(), true);
            // The session's object id is both the event payload and the key for the quiz-link
            // lookup.
            String session_Id = surveySession.getObjectId();

            QMSurvey.SURVEY_TYPE surveyType = survey.getSurveyType();

            // The branches are chosen by type, so a quiz never takes the survey branch, even when
            // only the survey activity exists.
            if(gameActivitySurvey.exists() && surveyType.equals(QMSurvey.SURVEY_TYPE.Survey)){

                QMSurveySubmittedEvent qmSurveySubmittedEvent = new QMSurveySubmittedEvent(session_Id);

                QMEventBus.getInstance().post(qmSurveySubmittedEvent);

            } else if(gameActivityQuiz.exists() && surveyType.equals(QMSurvey.SURVEY_TYPE.Quiz)){

                QMGameQuizLink quizLink = gameCenterDAO.initQuizLink(session_Id, true);
                if(quizLink.exists()){
                    QMQuizSubmittedEvent qmSurveySubmittedEvent = new QMQuizSubmittedEvent(session_Id);

                    QMEventBus.getInstance().post(qmSurveySubmittedEvent);

                }

                quizLink.invalidate();

            }
            // Both activities are invalidated whichever branch ran. The session and survey below
            // are invalidated even without a gamification component.
            gameActivityQuiz.invalidate();
            gameActivitySurvey.invalidate();
        }

        surveySession.invalidate();
        survey.invalidate();
    }

    QMMultiEventManager getMultiEventManager(){
        return mMultiEventManager;
    }

    ObjectGraph getApplicationObjectGraph() {
        QMApplication qmApplication = (QMApplication) mContext.getApplicationContext();
        return qmApplication.getApplicationGraph();
    }

    /**
     * The cast throws if the application object is not a QMApplication.
     */
    QMApplication getApplication(){
        QMApplication qmApplication = (QMApplication) mContext.getApplicationContext();
        return qmApplication;
    }

    QMGlobalsXMLParser createQMGlobalsXMLParser(QMContext qmContext){
        QMGlobalsXMLParser globalsXMLParser = new QMGlobalsXMLParser(mContext, qmContext, getApplication());
        return globalsXMLParser;
    }

    /**
     * Each DAO factory uses the event's context and locale manager with the shared database
     * manager. Only the completed-survey DAO is built without the event itself.
     */
    SurveySessionDAO createSurveySessionDAO(QMQuickEvent qmQuickEvent){
        SurveySessionDAO surveySessionDAO = new SurveySessionDAOImpl(qmQuickEvent.getQMContext(), qmQuickEvent.getQMEventLocaleManager(), getDatabaseManager(), qmQuickEvent);
        return surveySessionDAO;
    }

    SurveyDAO createSurveyDAO(QMQuickEvent qmQuickEvent){
        SurveyDAO surveyDAO = new SurveyDAOImpl(qmQuickEvent.getQMContext(), qmQuickEvent.getQMEventLocaleManager(), getDatabaseManager(), qmQuickEvent);
        return surveyDAO;
    }

    CompletedSurveyDAO createCompletedSurveyDAO(QMQuickEvent qmQuickEvent){
        CompletedSurveyDAO completedSurveyDAO = new CompletedSurveyDAOImpl(qmQuickEvent.getQMContext(), qmQuickEvent.getQMEventLocaleManager(), getDatabaseManager());
        return completedSurveyDAO;
    }

    /**
     * The manager comes from the current QuickEvent, not the cached one. It is kept after the
     * first call, so a later change of current event does not affect this task.
     */
    private QMDatabaseManager getDatabaseManager() {
        if (mDatabaseManager == null) {
            DatabaseManagerAccessor databaseManagerAccessor = new DatabaseManagerAccessor(this.mMultiEventManager.getCurrentQuickEvent());
            mDatabaseManager = databaseManagerAccessor.getDBManager();
        }
        return mDatabaseManager;
    }
}
