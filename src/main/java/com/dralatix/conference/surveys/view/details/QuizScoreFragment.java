/*
 * Looks up the current attendee's completed survey for a session and shows its score as a whole
 * percentage below a localized title. initData does the database work before initUI styles and
 * fills the two text views, so mScoreText is ready by the time bindContents reads it.
 */
package com.dralatix.conference.surveys.view.details;

import android.os.Bundle;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.surveys.model.QMCompletedSurvey;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

/*
 * Shows the score the user got on the quiz whose survey session record id is passed as "ID".
 */
public class QuizScoreFragment extends QMFragment {

    /**
     * Stays empty, leaving the score line blank, when there are no arguments, no component, or no
     * completed survey for this attendee.
     */
    private String mScoreText = "";

    public static QuizScoreFragment newInstance(Bundle bundle) {
        QuizScoreFragment fragment = new QuizScoreFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.quiz_score_fragment;
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getArguments();
        QMSurveysComponent surveysComponent = (QMSurveysComponent) qmComponent;
        if (bundle != null && surveysComponent != null) {
            // "ID" is the local row id of the survey session; the completed survey is then matched
            // by that session's id and the current attendee id.
            QMSurveySession surveySession = surveysComponent.getSurveySessionDAO().init(bundle.getLong("ID"));
            QMCompletedSurvey completedSurvey = surveysComponent.getCompletedSurveysDAO().init(surveySession.getSurveySessionId(),
                    qmQuickEvent.getQMUserManager().getUserAttendeeId());
            if (completedSurvey.exists()) {
                // Rounded to the nearest whole number, so a score of 87.5 shows as "88%".
                mScoreText = String.format("%d%%", Math.round(completedSurvey.getScore()));
            }
            // Both records are released after reading; only the formatted score string is kept.
            completedSurvey.invalidate();
            surveySession.invalidate();
        }
    }

    @Override
    protected void initUI() {
        super.initUI();
        styleViews();
        bindContents();
    }

    @Override
    protected void bindContents() {
        TextUtility.setText((TextView) mView.findViewById(R.id.quizScoreTitleTextView), localer.getString(L.LABEL_YOU_SCORED));
        TextUtility.setText((TextView) mView.findViewById(R.id.quizScoreTextView), mScoreText);
    }

    @Override
    protected void styleViews() {
        TextUtility.setTextStylePrimary((TextView) mView.findViewById(R.id.quizScoreTitleTextView), styleSheet);
        TextUtility.setTextStylePrimary((TextView) mView.findViewById(R.id.quizScoreTextView), styleSheet);
    }
}
