/*
 * Shows a survey session as a row with the expiry date and time, the survey title and the question
 * count. A badge and a click action are chosen from the session's state for the current attendee.
 * setDataMapper reads the survey, question count, completed record and state through the injected
 * DAOs, and invalidates the survey and completed-survey objects after reading them. A click opens
 * the login screen when the surveys component needs login; otherwise it opens the survey detail,
 * except for a completed survey that is not a quiz.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.surveys.dao.CompletedSurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyQuestionsSurveyDAO;
import com.dralatix.conference.surveys.model.QMCompletedSurvey;
import com.dralatix.conference.surveys.model.QMSurvey;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

import java.text.ParseException;

public class QMSurveySessionWidget extends QMStandardRowWidget<QMSurveySession>  {
    /**
     * The DAOs are used both while filling the mapper and when handling a click. The quick event
     * supplies the user manager and the component lookup.
     */
    private final SurveyDAO mSurveyDAO;
    private CompletedSurveyDAO mCompletedSurveyDAO;
    private SurveyQuestionsSurveyDAO mSurveyQuestionsSurveyDAO;
    private Localer mLocaler;
    private final QMQuickEvent mQMQuickEvent;

    public QMSurveySessionWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext mPic, QMSurveySession qmSurveySession, final SurveyDAO surveyDAO, String contentDescriptor, CompletedSurveyDAO completedSurveyDAO, SurveyQuestionsSurveyDAO surveyQuestionsSurveyDAO, Localer localer, QMQuickEvent qmQuickEvent) {
        super(context, qmContext, styleSheet, mPic, qmSurveySession, contentDescriptor);
        mSurveyDAO = surveyDAO;
        mCompletedSurveyDAO = completedSurveyDAO;
        mSurveyQuestionsSurveyDAO = surveyQuestionsSurveyDAO;
        mLocaler = localer;
        mQMQuickEvent = qmQuickEvent;
    }

    @Override
    protected int getLayout() {
        // Uses the event-style row layout in place of the base row layout.
        return R.layout.qm_event_widget;
    }

    @Override
    public void setDataMapper() {

        // Loaded by the session's survey id and used without a null check, so a session must be
        // attached and its survey must exist.
        QMSurvey survey = mSurveyDAO.init(mQMObject.getSurveyId());

        //Use generic data mapper to set the data
        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);

        String date;
        String time;
        String combined;
        // The end time is split on spaces into a date part and a time part. A string with no space
        // becomes the date alone, and the time stays null.
        String[] dateTime = mQMObject.getEndTime().split(" ");

        if (dateTime!=null && dateTime.length > 0){
            date = dateTime[0];
        } else {
            date = null;
        }

        if (dateTime!=null && dateTime.length > 1){
            time = dateTime[1];
        } else {
            time = null;
        }

        try {
            // Reformats the time in the device's current time format. On a ParseException the raw
            // time from the split is kept, and only a warning is logged.
            time = DateTimeExtensions.formatTime(time, DateTimeExtensions.getCurrentTimeFormat(mContext));
        } catch(ParseException pE) {
            //parsing the time is not required, just give a warning to logs
            QL.with(qmContext, this).w(QMSurveySessionWidget.class.getName() + ": Unable to parse time: " + time);
        }

        // The date and the time, which may still be unformatted, are combined in medium locale
        // format and then placed into the localized expiry label.
        combined = DateTimeExtensions.formatLocaleDateTime(date, time, DateTimeExtensions.FORMAT_MEDIUM);

        dataMapper.setTextView1Data(mLocaler.getString(L.LABEL_EXPIRES, combined));
        dataMapper.setTextView1ContentDescription(mContext.getString(R.string.SURVEY_ROW_EXPIRY));

        dataMapper.setTextView2Data(survey.getTitle());
        dataMapper.setTextView2ContentDescription(mContext.getString(R.string.SURVEY_ROW_TITLE));

        // Counted by the survey's own id, not by the session id.
        int surveyQuestionsCount = mSurveyQuestionsSurveyDAO.getNumberOfQuestionsBySurveyId(survey.getSurveyId());

        dataMapper.setTextView3Data(getSurveyQuestionCountRowText(surveyQuestionsCount));
        dataMapper.setTextView3ContentDescription(mContext.getString(R.string.SURVEY_ROW_NUMBER_OF_QUESTIONS));

        String userId = mQMQuickEvent.getQMUserManager().getUserAttendeeId();

        // The state is worked out for the current attendee's id. The first argument is null here,
        // while the click handler passes an empty string to isCompleted.
        QMSurveySession.SURVEY_STATE state = mQMObject.getState(null, mSurveyDAO, mCompletedSurveyDAO, userId);

        // For a sent quiz, the badge shows the score rounded to a whole percent, so 87.6 becomes
        // "88%", and a negative score gives an empty badge. A sent non-quiz shows the localized
        // done label and gets no click action from this branch.
        if(QMSurveySession.SURVEY_STATE.sent.equals(state)) {
            if (survey.isQuiz()) {
                // Fetched by session id and attendee, then used directly, so a sent quiz is
                // expected to have a completed record.
                QMCompletedSurvey completedSurvey = mCompletedSurveyDAO.getCompletedSurveysWithSurveySessionId(mQMObject.getSurveySessionId(), userId);
                if(completedSurvey.getScore() >= 0){
                    dataMapper.setBadgeText(String.format("%d%%", Math.round(completedSurvey.getScore())));
                }else{
                    dataMapper.setBadgeText("");
                }
                completedSurvey.invalidate();
                setItemClick(getItemClickListener(mQMObject));
            } else {
                dataMapper.setBadgeText(mLocaler.getString(L.BUTTON_DONE));
            }
        } else if(QMSurveySession.SURVEY_STATE.pending.equals(state)) {
            // Pending rows always show the pending label, but only quizzes get a click action.
            if (survey.isQuiz()) {
                setItemClick(getItemClickListener(mQMObject));
            }
            dataMapper.setBadgeText(mLocaler.getString(L.LABEL_PENDING));
        } else {
            // Any other state gets the click action and no badge text from this method.
            setItemClick(getItemClickListener(mQMObject));
        }
        //needed to set the click for the row item
        bindWidgetActionListener();

        // Invalidated only after its title, id and quiz flag have all been read.
        survey.invalidate();
        setDataMapper(dataMapper);
    }

    /**
     * Returns the translated question count text, singular when count is 1.
     */
    private String getSurveyQuestionCountRowText(int count) {
        // Only a count of exactly 1 uses the singular label, so 0 and 2 both use the plural label.
        if(count != 1){
            return mLocaler.getString(L.LABEL_SURVEY_QUESTIONS_COUNT, String.valueOf(count));
        } else{
            return mLocaler.getString(L.LABEL_SURVEY_QUESTION_COUNT, String.valueOf(count));
        }
    }

    public void bindView(View itemView){
        super.bindView(itemView);
        // Hidden after the base bind, which has just rebuilt the mapper and badge through
        // setDataMapper.
        mRightActionView.setVisibility(View.GONE);
    }

    public void styleView(){
        super.styleView();
        final Resources resources = mContext.getResources();
        TextUtility.setViewVisibility(mRightActionView, View.VISIBLE);
        TextUtility.setTextGravity(textView1, Gravity.LEFT);
        TextUtility.setTextColor(textView1, mStyleSheet.getBodyTextColor());
        TextUtility.setTextSize(textView1, resources.getInteger(R.integer.subtitle_text_size));

        TextUtility.setTextGravity(textView2, Gravity.LEFT);
        TextUtility.setTextColor(textView2, mStyleSheet.getTitleColor());
        TextUtility.setTextTypeFace(textView2, Typeface.BOLD);
        TextUtility.setTextSize(textView2, resources.getInteger(R.integer.normal_text_size));

        TextUtility.setTextTypeFace(textView3, Typeface.ITALIC);
        TextUtility.setTextColor(textView3, mStyleSheet.getTitleColor());

        TextUtility.setTextColor(rightTextView, mStyleSheet.getSubtitleColor());
        TextUtility.setTextSize(rightTextView, resources.getInteger(R.integer.normal_text_size));

        // View.setPadding takes pixels, so this is 3 on the left, 2 on the top, 2 on the right and
        // 0 at the bottom.
        textViewsLayout.setPadding(3,2,2,0);
    }

    public QMWidgetAction<QMSurveySession> getItemClickListener(QMSurveySession object) {
        return new QMWidgetAction<QMSurveySession>(mContext,object) {
            @Override
            public void click(View v, QMSurveySession qmObject) {
                // The component is looked up by name in the quick event's component map and cast.
                // Its login requirement is checked on each click, not at bind time.
                final QMSurveysComponent detailComponent = (QMSurveysComponent) mQMQuickEvent.getQMComponentsByName().get(QMSurveysComponent.getComponentName());
                if (detailComponent.isLoginRequired()) {
                    Intent i = mQMQuickEvent.getQMUserManager().getLogOnView();
                    QMSurveySessionWidget.this.mContext.startActivity(i);
                } else {
                    final QMSurvey survey = mSurveyDAO.init(qmObject.getSurveyId());
                    // Opens the detail when this attendee has not completed the session or when
                    // the survey is a quiz, so completed quizzes can be reopened. A completed
                    // non-quiz survey does nothing on click.
                    if (!qmObject.isCompleted("", mSurveyDAO, mCompletedSurveyDAO, mQMQuickEvent.getQMUserManager().getUserAttendeeId()) || survey.isQuiz()) {
                        Bundle bundle = new Bundle();
                        Intent intent = detailComponent.getDetailIntent(QMSurveySessionWidget.this.mContext, null);
                        // The detail screen receives the session's id under the key "ID".
                        bundle.putLong("ID", qmObject.getId());
                        intent.putExtras(bundle);
                        QMSurveySessionWidget.this.mContext.startActivity(intent);
                    }
                    // Invalidated on both the open path and the no-op path once the checks are
                    // finished.
                    survey.invalidate();
                }
            }
        };
    }
}
