/*
 * Shows one survey session and submits its answers, loading the session and its survey type from
 * the fragment arguments in initData and handing section building, question navigation and answer
 * widgets to SurveyDetailsViewFragmentHelper. Submitting goes through
 * QMSurveysComponent.submitSurvey with a callback that hides the progress dialog, records a
 * QMCompletedSurvey as sent or pending, and may post gamification events. The callback then shows
 * a toast and reacts by type: quizzes save the score and refresh, polls update their UI, and other
 * cases finish the activity. Returning from the open-ended answer screen reloads the helper data
 * and redraws at the same question.
 */
package com.dralatix.conference.surveys.view.details;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.dralatix.conference.gamification.QMGamificationComponent;
import com.dralatix.conference.gamification.dao.GameCenterDAO;
import com.dralatix.conference.gamification.model.QMGameActivity;
import com.dralatix.conference.gamification.model.QMGameQuizLink;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.surveys.dao.CompletedSurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyDAO;
import com.dralatix.conference.surveys.dao.SurveySessionDAO;
import com.dralatix.conference.surveys.event.QMQuizSubmittedEvent;
import com.dralatix.conference.surveys.event.QMSurveySubmittedEvent;
import com.dralatix.conference.surveys.model.QMCompletedSurvey;
import com.dralatix.conference.surveys.model.QMSurvey;
import com.dralatix.conference.surveys.model.QMSurveyAnswer;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMProgressDialogFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.list.QMSurveysListWidget;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Survey Details View Fragment Class.
 */
public class SurveyDetailsFragment extends QMDetailsViewFragment implements SurveyAnswerSelectedActionListener, SubmitSurveySelectedActionListener {

    /**
     * Tag string built from the fully qualified class name.
     */
    public static final String TAG = SurveyDetailsFragment.class.getName();

    /*
     * Open Ended Answer Request Activity Code
     */
    public static final int INTENT_OPEN_ENDED_REQUEST_CODE = 622;

    /**
     * Same object as mDetailObject, cast to QMSurveySession in initData; the submit callback and
     * onActivityResult read it.
     */
    protected QMSurveySession mSurveySession = null;
    private SurveySessionDAO mSurveySessionDAO;
    /**
     * Stays Survey when the fragment has no arguments, so that case is handled as a plain survey
     * on submit.
     */
    private QMSurvey.SURVEY_TYPE mSurveyType = QMSurvey.SURVEY_TYPE.Survey;
    private SurveyDAO mSurveyDAO;
    private CompletedSurveyDAO mCompletedSurveyDAO;
    private QMProgressDialogFragment qmProgressDialogFragment;

    private SurveyDetailsViewFragmentHelper mSurveyDetailFragmentHelper;


    @Override
    protected void initData() {
        super.initData();

        Bundle arguments = getArguments();
        initializeDAOs();

        if (arguments != null) {
            // The session id is read under the "ID" key; a missing key gives 0 from
            // Bundle.getLong.
            long surveySessionId = arguments.getLong("ID");
            mDetailObject = mSurveySessionDAO.init(surveySessionId);
            mSurveySession = (QMSurveySession) mDetailObject;
            // Only the survey type is kept from this object, and it is invalidated right after.
            QMSurvey mSurvey = mSurveyDAO.init(mSurveySession.getSurveyId());
            mSurveyType = mSurvey.getSurveyType();
            mSurvey.invalidate();
        }

        // A failure here is only logged, but it leaves mSurveyDetailFragmentHelper null, so the
        // check below turns it into an IllegalArgumentException.
        try {
            mSurveyDetailFragmentHelper = new SurveyDetailsViewFragmentHelper(getQMQuickEvent(), this, this);
            // The same helper is stored in the base class field and in the typed field, so base
            // class code and this class work on one instance.
            mDetailViewFragmentHelper = mSurveyDetailFragmentHelper;
            mDetailViewFragmentHelper.attachFragment(this);

        } catch (Exception e) {
            QL.with(qmContext, this).e("Exception during onCreate()", e);
        }

        // Ensure a FragmentHelper has been provided
        if (mSurveyDetailFragmentHelper == null) {
            throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName() + " must be provided by the " + QMComponent.class.getSimpleName());
        }
    }

    private void initializeDAOs() {
        // All three DAOs come from the component cast to QMSurveysComponent, which fails with a
        // ClassCastException if a different component is attached.
        mSurveySessionDAO = ((QMSurveysComponent) qmComponent).getSurveySessionDAO();
        mCompletedSurveyDAO = ((QMSurveysComponent) qmComponent).getCompletedSurveysDAO();
        mSurveyDAO = ((QMSurveysComponent) qmComponent).getSurveyDAO();
    }


    @Override
    protected void onLoaderFinish(ArrayList<QMWidgetSectionInterface> sections) {
        super.onLoaderFinish(sections);

        // Runs only after the base loader has built the sections, so the helper can supply the
        // title.
        setTitle(mSurveyDetailFragmentHelper.getInitialTitle());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Repeats the DAO lookup on resume if the fields are null, so the submit callback has a
        // DAO to use.
        if (mSurveySessionDAO == null) {
            initializeDAOs();
        }
    }

    /***
     * Redraws the answers list after an answer has been selected
     */
    @Override
    public void onSurveyAnswerSelected() {
        // The widget can be null when the current section has no answer list, in which case
        // nothing is redrawn.
        QMSurveysListWidget<QMSurveyAnswer> surveyAnswersListWidget = mSurveyDetailFragmentHelper.getSurveyAnswersListWidget();

        if (surveyAnswersListWidget != null) {
            surveyAnswersListWidget.draw();
        }
    }

    /**
     * Callback for a survey submission: stores the completed survey, reports the result
     * to the user and updates or closes the screen.
     */
    private QMCallback<Boolean> updateUICallback() {
        return new QMCallback<Boolean>() {
            // Shared by both runnables below: it is set from the exception message in the first
            // one and read in the second to pick which toast to show.
            String msg = "";

            public void done(Boolean arg0, Exception exception) {
                runOnUiThread(new Runnable() {

                    public void run() {
                        showProgressDialog(false, null);

                        // A submission starts as sent and drops to pending only if the call
                        // reported an exception.
                        QMSurveySession.SURVEY_STATE surveyState = QMSurveySession.SURVEY_STATE.sent;

                        if (exception != null) {
                            surveyState = QMSurveySession.SURVEY_STATE.pending;
                            msg = exception.getMessage();
                        } else {
                            // Game points go out for every non-poll type, but for a poll only once
                            // the helper reports the last question has been passed, so one poll
                            // counts once and not per question.
                            if ((mSurveyType == QMSurvey.SURVEY_TYPE.Poll && mSurveyType == QMSurvey.SURVEY_TYPE.Poll && mSurveyDetailFragmentHelper.isAfterLastQuestion())
                                    || mSurveyType != QMSurvey.SURVEY_TYPE.Poll)
                                submitGamePoints();
                        }

                        try {
                            // mark survey complete
                            QMCompletedSurvey cs = mCompletedSurveyDAO.init();
                            // The completed record id is the current Unix time in seconds.
                            cs.setCompletedSurveyId(DateTimeExtensions.getCurrentUnixSeconds());
                            cs.setSurveySessionId(mSurveySession.getSurveySessionId());
                            cs.setAttendeeId(getQMQuickEvent().getQMUserManager().getUserAttendeeId());
                            cs.setState(surveyState.name());

                            cs.save();

                            // The analytics event is reported only after save returns; any failure
                            // here is printed and does not stop the user feedback below.
                            reportAnalyticsWithName(QMSurveysComponent.getComponentName(), "sent:primary", getAnalyticsParams());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // An empty msg means the call succeeded, so the generic completion
                                // label is shown.
                                if (TextUtils.isEmpty(msg)) {
                                    TextUtility.showToast(getActivity(), localer.getString(L.LABEL_SURVEY_COMPLETE));
                                } else {
                                    boolean isMessageAStringKey = false;
                                    try {
                                        // If L.valueOf accepts msg without throwing, msg is
                                        // treated as a key and looked up through localer;
                                        // otherwise any exception text becomes the connection
                                        // error message.
                                        L.valueOf(msg);
                                        isMessageAStringKey = true;
                                    } catch (Exception ex) {
                                    }

                                    String errorMessage = "";
                                    if (isMessageAStringKey) {
                                        errorMessage = localer.getString(msg);
                                    } else if (exception != null) {
                                        errorMessage = localer.getString(L.ALERT_CONNECTION_ERROR_MESSAGE);
                                    } else {
                                        errorMessage = msg;
                                    }
                                    ActivityUtility.showSmartToastMessage(getActivity(), errorMessage);
                                }

                                if (mSurveyType == QMSurvey.SURVEY_TYPE.Poll) {
                                    mSurveyDetailFragmentHelper.updatePollUI();
                                }

                                // A quiz stays on screen so the saved score can be shown after
                                // refresh; other types close the activity unless they are a poll
                                // with questions still to go.
                                if (mSurveyType == QMSurvey.SURVEY_TYPE.Quiz) {
                                    mSurveyDetailFragmentHelper.saveUserQuizScore();
                                    refresh();
                                } else {
                                    FragmentActivity qmActivity = getActivity();
                                    // getActivity can be null if the fragment was detached while
                                    // the request ran.
                                    if (qmActivity != null && (mSurveyType != QMSurvey.SURVEY_TYPE.Poll || (mSurveyType == QMSurvey.SURVEY_TYPE.Poll && mSurveyDetailFragmentHelper.isAfterLastQuestion()))) {
                                        qmActivity.finish();
                                    }
                                }

                            }
                        });
                    }
                });
            }
        };
    }

    /**
     * Invoke appropriate game points api
     */
    private void submitGamePoints() {
        // Game points are only posted when a gamification component is registered under its
        // component name.
        HashMap<String, QMComponent> qmComponentsByName = (HashMap) qmQuickEvent.getQMComponentsByName();

        if (qmComponentsByName.containsKey(QMGamificationComponent.getComponentName())) {
            QMGamificationComponent gamificationComp = (QMGamificationComponent) qmComponentsByName.get(QMGamificationComponent.getComponentName());
            GameCenterDAO gameCenterDAO = gamificationComp.getGameCenterDAO();

            // Both game activities are looked up on every call and invalidated at the end,
            // including when neither event is posted.
            QMGameActivity sessionSurveyAnsweredGameActivity = gameCenterDAO.initGameActivity(QMGamificationComponent.GAME_INSTRUCTION_KEY.allSurvey.name(), true);
            QMGameActivity quizTakenGameActivity = gameCenterDAO.initGameActivity(QMGamificationComponent.GAME_INSTRUCTION_KEY.quiz.name(), true);

            String objectId = mDetailObject.getObjectId();
            QMSurvey.SURVEY_TYPE surveyType = mSurveyType;

            // Only the Survey and Quiz types post an event; a Poll matches neither branch, so it
            // earns no points here.
            if (sessionSurveyAnsweredGameActivity.exists() && surveyType.equals(QMSurvey.SURVEY_TYPE.Survey)) {
                QMSurveySubmittedEvent qmSessionSurveyEvent = new QMSurveySubmittedEvent(objectId);
                QMEventBus.getInstance().post(qmSessionSurveyEvent);
            } else if (quizTakenGameActivity.exists() && surveyType.equals(QMSurvey.SURVEY_TYPE.Quiz)) {
                // A quiz only scores when a quiz link exists for this object id, even if the quiz
                // game activity is set up.
                QMGameQuizLink gameQuizTakenLink = gameCenterDAO.initQuizLink(objectId, true);

                if (gameQuizTakenLink.exists()) {
                    QMQuizSubmittedEvent qmSurveyQuizEvent = new QMQuizSubmittedEvent(objectId);
                    QMEventBus.getInstance().post(qmSurveyQuizEvent);
                }
                gameQuizTakenLink.invalidate();
            }

            quizTakenGameActivity.invalidate();
            sessionSurveyAnsweredGameActivity.invalidate();
        }
    }

    /***
     * Populate the dialog informing the user that all questions must be answered
     */
    @Override
    public void onSubmitSurveyIncomplete() {
        // The OK button only closes the dialog; setCancelable(false) forces the user to tap it.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(localer.getString(L.ALERT_SURVEY_ANSWER_ALL_QUESTIONS_MESSAGE)).setCancelable(false)
                .setTitle(localer.getString(L.ALERT_ALERT_TITLE))
                .setPositiveButton(localer.getString(L.BUTTON_OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface _dialog, int id) {
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /***
     * Populate the dialog informing the user the current question is a required answer
     */
    @Override
    public void onNextMandatorySurveyQuestionUnAnswered() {
        // The message says the current question is required; unlike the incomplete-survey alert,
        // it has no title.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(localer.getString(L.ALERT_SURVEY_REQUIRED_QUESTION_MESSAGE))
                .setCancelable(false).setPositiveButton(localer.getString(L.BUTTON_OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface _dialog, int id) {
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /***
     * When the user selects submit on a given survey
     */
    @Override
    public void onSubmitSurveySelected(ArrayList<ArrayList<String>> _body) {
        ArrayList<ArrayList<String>> body = _body;
        // The dialog is dismissed in the submit callback through showProgressDialog(false, null),
        // on error or success.
        showProgressDialog(true, getQMQuickEvent().getLocaler().getString(L.ALERT_SENDING));

        QMSurveysComponent mSurveysComponent = ((QMSurveysComponent) qmQuickEvent.getQMComponentsByName().get(QMSurveysComponent.getComponentName()));
        // Results come back through updateUICallback; the final null argument is passed as given.
        mSurveysComponent.submitSurvey(
                updateUICallback(),
                mSurveySession.getSurveySessionId(),
                body, null
        );
    }

    /**
     * Show or remove the progress dialog used during submit
     */
    protected void showProgressDialog(boolean b, String msg) {
        // Each show call makes a new dialog and replaces the stored reference.
        if (b) {
            // build progress dialog
            qmProgressDialogFragment = QMProgressDialogFragment.newInstance(msg, true);
            qmProgressDialogFragment.show(getChildFragmentManager(), QMProgressDialogFragment.TAG);
        } else if (qmProgressDialogFragment != null && getActivity() != null) {
            // Check if the progress dialog is still around and dismiss
            getChildFragmentManager().beginTransaction().remove(qmProgressDialogFragment).commitAllowingStateLoss();
        }
    }


    /**
     * Passes through to setActivityTitle so subclasses can override how the title is set.
     */
    protected void setTitle(String titleString) {
        setActivityTitle(titleString);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for the open-ended answer screen are handled; the result code and data are
        // not read.
        if (requestCode == INTENT_OPEN_ENDED_REQUEST_CODE) {//Response from open ended question

            // The position is taken before initData reloads the session, so refreshSurveySection
            // can return to the question the user was on.
            int currentQuestionNumber = mSurveyDetailFragmentHelper.getCurrentSurveyQuestionPosition();

            mSurveyDetailFragmentHelper.initData(mSurveySession);
            mSurveyDetailFragmentHelper.refreshSurveySection(currentQuestionNumber);

        }
    }
}
