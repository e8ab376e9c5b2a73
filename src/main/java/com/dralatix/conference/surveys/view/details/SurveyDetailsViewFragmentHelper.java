/*
 * Builds and drives the widget sections of a survey detail screen: a quiz result view, a
 * pending-score notice, or a step-by-step question flow with previous, next and submit buttons.
 * getWidgetSections is the entry point and must run first, because it sets the context, style
 * sheet, session and survey that every later method reads. initData loads the questions, puts each
 * question's answer objects into a map, and restores the user's stored choices into them. The
 * button actions move one shared 0-based question index, saving the current selection through the
 * response DAO before each move. When the flow ends, rows of question and answer ids are built
 * from the same answer map and handed to the submit listener.
 */
package com.dralatix.conference.surveys.view.details;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.surveys.dao.CompletedSurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyAnswerDAO;
import com.dralatix.conference.surveys.dao.SurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyQuestionDAO;
import com.dralatix.conference.surveys.dao.SurveyQuestionsSurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyResponseDAO;
import com.dralatix.conference.surveys.model.QMCompletedSurvey;
import com.dralatix.conference.surveys.model.QMSurvey;
import com.dralatix.conference.surveys.model.QMSurveyAnswer;
import com.dralatix.conference.surveys.model.QMSurveyQuestion;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.conference.surveys.model.QMSurveyUserResponse;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.SurveyAnswersWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.layout.QMHorizontalLayoutWidget;
import com.dralatix.qmactivity.detailwidget.widget.list.QMSurveysListWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSingleTextWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMThreeTextBoldMiddleWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTitleBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * Holds per-screen state: the current question index, the answer lists that act as live selection
 * state, and the widgets that are rebound in place as the user pages between questions.
 */
public class SurveyDetailsViewFragmentHelper extends QMDetailViewFragmentHelper {

    private Context mContext;
    private SurveyDAO mSurveyDAO;
    private SurveyQuestionDAO mSurveyQuestionDAO;
    private SurveyAnswerDAO mSurveyAnswerDAO;
    private SurveyResponseDAO mSurveyResponseDAO;
    private SurveyQuestionsSurveyDAO mSurveyQuestionsSurveyDAO;
    private CompletedSurveyDAO mCompletedSurveyDAO;

    private ArrayList<QMWidgetSectionInterface> mSections;
    private QMSurveysListWidget<QMSurveyAnswer> mSurveyAnswersListWidget;
    private QMSingleTextWidget mSurveyQuestionTitleWidget;
    private QMSingleTextWidget mResultTitleWidget;
    private QMSingleTextWidget mResultSubTitleWidget;
    private QMTitleBlockWidget mResultScoreWidget;

    private QMStyleSheet mStyleSheet;
    /**
     * 0-based index into mSurveyQuestions. It stays within the list in the next/previous flow, but
     * updatePollUI can push it to mSurveyQuestions.size(), which isAfterLastQuestion detects.
     */
    private int mCurrentSurveyQuestionPosition;
    private QMSurveySession mDetailObject;

    private ArrayList<QMSurveyQuestion> mSurveyQuestions;
    /**
     * Keyed by survey question id. The answer objects in these lists carry the selected flag and
     * open-ended response text, so later adapters, saveSurveyAnswers, canMoveNext and the prepare
     * methods all read selections from here. A duplicate question id would replace the earlier
     * list.
     */
    private Map<String, ArrayList<QMSurveyAnswer>> mSurveyAnswersBySurveyQuestion = new Hashtable<String, ArrayList<QMSurveyAnswer>>();
    private SurveyAnswersWidgetListAdapter mSurveyAnswersWidgetListAdapter;
    private SurveyAnswerSelectedActionListener mSurveyAnswerSelectedActionListener;
    private SubmitSurveySelectedActionListener mSubmitSurveySelectedActionListener;

    private QMSurvey mSurvey;
    /**
     * Chosen once from the loaded survey; it decides the button layout in addButtons and the
     * labels and visibility in refreshButtons.
     */
    private boolean mIsPoll;
    private QMWidgetSectionWithBuiltInHeader mSurveyInformationSection;
    private QMWidgetSection mSurveysSection;
    private QMWidgetSection mSurveyResultInfoSection;
    private QMWidgetSection mSurveyResultBodySection;

    QMButtonWidget mNextButtonWidget;
    QMButtonWidget mPreviousButtonWidget;

    private QMQuickEvent mQuickEvent;
    private Localer mLocaler;
    private QMContext mQMContext;


    /**
     * Kept here so getInitialTitle can return it later; getWidgetSections sets it on every branch.
     */
    private String mInitialTitle;

    /**
     * The listeners receive answer selections and submit outcomes. The DAOs come from the surveys
     * component of the given event, so that component must already be registered before
     * construction.
     */
    public SurveyDetailsViewFragmentHelper(QMQuickEvent quickEvent,
            SurveyAnswerSelectedActionListener surveyAnswerSelectedActionListener,
            SubmitSurveySelectedActionListener submitSurveySelectedActionListener) {

        mQuickEvent = quickEvent;
        mLocaler = quickEvent.getLocaler();
        mQMContext = quickEvent.getQMContext();

        mSurveyAnswerSelectedActionListener = surveyAnswerSelectedActionListener;
        mSubmitSurveySelectedActionListener = submitSurveySelectedActionListener;

        initializeDAOs();
    }

    /**
     * Caches the context, style sheet and session, because the button actions and refresh methods
     * later run without these arguments. It loads all question and answer data before choosing a
     * layout. Quizzes look up the user's completed-survey record: state pending shows only a
     * pending notice, state sent shows per-question results and a score, and anything else shows
     * the question flow. Non-quiz surveys always show the question flow. The detail object must be
     * a QMSurveySession, or the cast throws.
     */
    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context,
            QMStyleSheet styleSheet, QMObject detailObj,
            FragmentManager fragmentManager) {
        mContext = context;
        mStyleSheet = styleSheet;
        mDetailObject = (QMSurveySession) detailObj;

        // This call must come before the sections are built, because addResultSections and
        // addSurvey read mSurveyQuestions and the answer map that it fills.
        initData(mDetailObject);

        mSections = new ArrayList<QMWidgetSectionInterface>();

        // The loaded survey is added to the inherited object list alongside the answer
        // placeholders that initData adds.
        mSurvey = mSurveyDAO.init(mDetailObject.getSurveyId());
        mObjectList.add(mSurvey);
        mIsPoll = mSurvey.isPoll();

        // The completed record is keyed by survey session and the current user's attendee id, so
        // each user sees only their own quiz state.
        if (mSurvey.getSurveyType() == QMSurvey.SURVEY_TYPE.Quiz) {
            QMCompletedSurvey completedSurvey = mCompletedSurveyDAO.init(mDetailObject.getSurveySessionId(),
                    mQuickEvent.getQMUserManager().getUserAttendeeId());
            if (completedSurvey.exists() && completedSurvey.getState().equals(QMSurveySession.SURVEY_STATE.pending.toString())) {
                mSections.clear();
                mSections.add(addPendingResult());
                setInitialTitle(mLocaler.getString(L.LABEL_DETAILS));

            } else if (completedSurvey.exists() && completedSurvey.getState().equals(QMSurveySession.SURVEY_STATE.sent.toString())) {
                mSections.clear();
                mSections.addAll(addResultSections());
                setInitialTitle(mLocaler.getString(L.LABEL_DETAILS));

            } else {
                mSections.add(addInformation(mDetailObject));
                mSections.add(addSurvey());
                mSections.add(addButtons(mDetailObject));
                // The title shows the question position as 1-based over the total, e.g. index 0 of
                // 5 questions gives the arguments "1" and "5".
                setInitialTitle(mLocaler.getString(L.LABEL_SURVEY_QUESTION_INDEX,
                        String.valueOf(mCurrentSurveyQuestionPosition + 1),
                        String.valueOf(mSurveyQuestions.size())));
            }
            // Invalidated on every quiz branch once its state has been read.
            completedSurvey.invalidate();
        } else {
            mSections.add(addInformation(mDetailObject));
            mSections.add(addSurvey());
            mSections.add(addButtons(mDetailObject));
            setInitialTitle(mLocaler.getString(L.LABEL_SURVEY_QUESTION_INDEX,
                    String.valueOf(mCurrentSurveyQuestionPosition + 1),
                    String.valueOf(mSurveyQuestions.size())));

        }

        return mSections;
    }

    /**
     * Re-queries the survey's questions and replaces mSurveyQuestions with the new list, while the
     * answer map built by initData stays keyed by question id. It then shows the question at the
     * current index under a non-collapsible header titled with the survey name. The list must hold
     * at least one question, or get throws IndexOutOfBoundsException.
     */
    protected QMWidgetSectionInterface addInformation(QMSurveySession detailObject) {

        String headerTitle = mSurvey.getTitle();

        mSurveyInformationSection = new QMWidgetSectionWithBuiltInHeader(mContext,
                mStyleSheet, headerTitle, mContext.getString(R.string.SURVEY_DETAIL_TITLE));

        mSurveyInformationSection.setCollapsible(false);

        Cursor surveyQuestions = mSurveyQuestionDAO
                .getSurveyQuestionsBySurveyId(detailObject.getSurveyId());

        mSurveyQuestions = mSurveyQuestionDAO.convertToList(surveyQuestions);
        // The cursor is kept in the inherited cursor list instead of being closed here.
        mCursorList.add(surveyQuestions);

        QMSurveyQuestion s = mSurveyQuestions.get(mCurrentSurveyQuestionPosition);

        mSurveyQuestionTitleWidget = new QMSingleTextWidget(mContext, mQMContext,
                mStyleSheet, s.getQuestion(),
                mContext.getString(R.string.SURVEY_DETAIL_QUESTION));

        // The title widget is stored in a field so updateQuestionTitle can rebind it when the
        // index changes.
        mSurveyInformationSection.addWidget(mSurveyQuestionTitleWidget);

        return mSurveyInformationSection;
    }

    /**
     * Builds the answer list for the current question from the shared map, so choices restored by
     * initData show as already selected. updateSurveySections later swaps the adapter on the same
     * list widget instead of rebuilding this section.
     */
    protected QMWidgetSectionInterface addSurvey() {

        mSurveysSection = new QMWidgetSection(mContext);

        QMSurveyQuestion surveyQuestion = mSurveyQuestions.get(mCurrentSurveyQuestionPosition);

        final ArrayList<QMSurveyAnswer> surveyAnswers = mSurveyAnswersBySurveyQuestion.get(surveyQuestion
                .getSurveyQuestionId());
        mSurveyAnswersWidgetListAdapter = new SurveyAnswersWidgetListAdapter(mQuickEvent, mContext,
                0, 0, surveyAnswers, mStyleSheet, mSurveyAnswerSelectedActionListener,
                surveyQuestion, mDetailObject);

        mSurveyAnswersListWidget = new QMSurveysListWidget<QMSurveyAnswer>(mContext, mQMContext, mSurveyAnswersWidgetListAdapter,
                mStyleSheet, mLocaler, mContext.getString(R.string.SURVEY_DETAIL_ANSWER_LIST), null);

        mSurveysSection.addWidget(mSurveyAnswersListWidget);

        return mSurveysSection;
    }

    /**
     * Surveys and quizzes get previous and next buttons side by side; polls get only a single
     * submit-next button. The previous button is still created for polls because refreshButtons
     * always touches it, but it is only added to the layout for non-polls.
     */
    protected QMWidgetSection addButtons(QMSurveySession detailObject) {

        QMWidgetSection buttonsSection = new QMWidgetSection(mContext);

        mPreviousButtonWidget = new QMButtonWidget(mContext, mQMContext,
                mStyleSheet, mContext.getString(R.string.SURVEY_DETAIL_PREVIOUS));
        mNextButtonWidget = new QMButtonWidget(mContext, mQMContext, mStyleSheet,
                mStyleSheet.getHeaderBarColor(), mContext.getString(R.string.SURVEY_DETAIL_NEXT));

        QMHorizontalLayoutWidget buttonWidget = new QMHorizontalLayoutWidget(mContext, mQMContext, mStyleSheet, null);

        if (!mIsPoll) {
            {
                String previousString = mLocaler.getString(L.BUTTON_PREVIOUS);
                QMButtonWidgetDataMapper previousButtonWidgetDataMapper = new QMButtonWidgetDataMapper(
                        previousString);
                mPreviousButtonWidget.setDataMapper(previousButtonWidgetDataMapper);

                final QMWidgetAction<QMWidget> previousItemClick = getPreviousButtonWidgetAction(mPreviousButtonWidget);
                mPreviousButtonWidget.setItemClick(previousItemClick);
                // On the first question the previous button is disabled and removed from layout;
                // refreshButtons shows it again once the index moves past 0.
                if (mCurrentSurveyQuestionPosition == 0) {
                    mPreviousButtonWidget.setEnabled(false);
                    mPreviousButtonWidget.setVisible(View.GONE);
                }
            }

            {
                QMWidgetAction<QMWidget> action = getNextSubmitButtonWidgetAction(mNextButtonWidget);

                // The label depends on the index when the section is built, e.g. a one-question
                // survey starts with Submit instead of Next.
                String nextString = mLocaler.getString(isLastQuestion() ? L.BUTTON_SUBMIT : L.BUTTON_NEXT);

                QMButtonWidgetDataMapper nextButtonWidgetDataMapper = new QMButtonWidgetDataMapper(nextString);

                mNextButtonWidget.setDataMapper(nextButtonWidgetDataMapper);
                mNextButtonWidget.setItemClick(action);
            }
            buttonWidget.addWidget(mPreviousButtonWidget);
            buttonWidget.addWidget(mNextButtonWidget);

        } else {
            {
                QMWidgetAction<QMWidget> action = getPollSubmitButtonWidgetAction(mNextButtonWidget);
                mNextButtonWidget.setItemClick(action);

                QMButtonWidgetDataMapper nextButtonWidgetDataMapper = new QMButtonWidgetDataMapper(
                        mLocaler.getString(L.BUTTON_SUBMIT_NEXT));
                mNextButtonWidget.setDataMapper(nextButtonWidgetDataMapper);
            }
            buttonWidget.addWidget(mNextButtonWidget);
        }

        buttonsSection.addWidget(buttonWidget);

        return buttonsSection;
    }

    /**
     * Computes the quiz score as the percentage of questions whose stored answer set exactly
     * matches the correct answers, and saves it for the session and user. Questions with no stored
     * response count as wrong but still count in the total, e.g. 3 correct out of 4 gives 75.0.
     * With zero questions the double division gives NaN.
     */
    protected void saveUserQuizScore() {
        double numberOfQuestions = mSurveyQuestions.size();
        double numberOfCorrectAnswers = 0;

        String surveySessionId = mDetailObject.getSurveySessionId();
        String userAttendeeId = mQuickEvent.getQMUserManager().getUserAttendeeId();

        for (int i = 0; i < numberOfQuestions; i++) {
            boolean isCorrect = true;

            QMSurveyQuestion surveyQuestion = mSurveyQuestions.get(i);
            String surveyQuestionId = surveyQuestion.getSurveyQuestionId();

            QMSurveyUserResponse userResponse = mSurveyResponseDAO
                    .init(surveySessionId, surveyQuestionId, userAttendeeId);
            if (userResponse != null) {
                // Stored sets end with a comma, as written by saveSurveyAnswers. String.split
                // drops trailing empty strings, so "a,c," gives ["a","c"]. An empty stored set
                // gives [""], which counts as one answer.
                String[] UserResponseAnswers = userResponse.getSurveyAnswerSet().split(",");
                ArrayList<String> answerIds = new ArrayList<String>();
                for (String answerId : UserResponseAnswers) {
                    answerIds.add(answerId);
                }
                userResponse.invalidate();

                Cursor correctAnswers = mSurveyAnswerDAO.getCorrectSurveyAnswersByQuestionId(surveyQuestionId);
                // A question is correct only when the counts are equal and every correct id is
                // among the user's ids. For example, correct {a,b} with user "a," fails on count;
                // user "a,c," fails on the missing b.
                if (correctAnswers.getCount() == UserResponseAnswers.length) {
                    correctAnswers.moveToFirst();
                    while (!correctAnswers.isAfterLast()) {
                        if (!answerIds.contains(correctAnswers.getString(0))) {
                            isCorrect = false;
                            break;
                        }
                        correctAnswers.moveToNext();
                    }
                } else {
                    isCorrect = false;
                }
                correctAnswers.close();
            }

            if (userResponse != null && isCorrect) {
                numberOfCorrectAnswers++;
            }
        }

        double calculatedScore = (numberOfCorrectAnswers / numberOfQuestions) * 100;
        mCompletedSurveyDAO.saveUserScore(surveySessionId, userAttendeeId, calculatedScore);
    }

    /**
     * Shown for a quiz whose completed state is pending: the survey title, then a localized
     * score-pending label and message. No score is computed here.
     */
    protected QMWidgetSection addPendingResult() {

        mSurveyResultInfoSection = new QMWidgetSection(mContext);
        mSurveyResultInfoSection.setCollapsible(false);

        QMSingleTextWidget resultTitleWidget = new QMSingleTextWidget(mContext,
                mQMContext, mStyleSheet, mSurvey.getTitle(),
                mContext.getString(R.string.SURVEY_DETAIL_RESULT_TITLE));

        QMThreeTextBoldMiddleWidget mWidget = new QMThreeTextBoldMiddleWidget(mContext, mQMContext,
                mStyleSheet, null);
        QMPresentationWidgetDataMapper mDataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        mDataMapper.setTextView2Data(mLocaler.getString(L.LABEL_SCORE_PENDING));
        mDataMapper.setTextView2ContentDescription(mContext.getString(R.string.SURVEY_DETAIL_RESULT_PENDINGTITLE));
        mDataMapper.setTextView3Data(mLocaler.getString(L.LABEL_SCORE_PENDING_MESSAGE));
        mDataMapper.setTextView3ContentDescription(mContext.getString(R.string.SURVEY_DETAIL_RESULT_PENDINGMESSAGE));
        mWidget.setDataMapper(mDataMapper);

        mSurveyResultInfoSection.addWidget(resultTitleWidget);
        mSurveyResultInfoSection.addWidget(mWidget);

        return mSurveyResultInfoSection;
    }

    /**
     * Builds two non-collapsible sections: a header with the survey title and the rounded score,
     * and a body with one row per question that has a stored response. Each row shows the question
     * text, a correct or incorrect label, and the question's feedback. This method relies on
     * mSurveyQuestions having been filled by initData, because addInformation is not called on
     * this path.
     */
    protected ArrayList<QMWidgetSection> addResultSections() {

        mSurveyResultInfoSection = new QMWidgetSection(mContext);
        mSurveyResultInfoSection.setCollapsible(false);

        mSurveyResultBodySection = new QMWidgetSection(mContext);
        mSurveyResultBodySection.setCollapsible(false);

        double numberOfQuestions = mSurveyQuestions.size();
        double numberOfCorrectAnswers = 0;

        String surveySessionId = mDetailObject.getSurveySessionId();
        String userAttendeeId = mQuickEvent.getQMUserManager().getUserAttendeeId();

        for (int i = 0; i < numberOfQuestions; i++) {
            boolean isCorrect = true;

            QMSurveyQuestion surveyQuestion = mSurveyQuestions.get(i);
            String surveyQuestionId = surveyQuestion.getSurveyQuestionId();

            QMSurveyUserResponse userResponse = mSurveyResponseDAO
                    .init(surveySessionId, surveyQuestionId, userAttendeeId);

            // Questions without a stored response get no row, but they still count in
            // numberOfQuestions, which lowers the percentage.
            if (userResponse != null) {
                String[] UserResponseAnswers = userResponse.getSurveyAnswerSet().split(",");
                ArrayList<String> answerIds = new ArrayList<String>();
                for (String answerId : UserResponseAnswers) {
                    answerIds.add(answerId);
                }
                userResponse.invalidate();

                Cursor correctAnswers = mSurveyAnswerDAO
                        .getCorrectSurveyAnswersByQuestionId(surveyQuestionId);
                // Uses the same exact-match rule as saveUserQuizScore: equal counts, and every
                // correct answer id present in the user's set.
                if (correctAnswers.getCount() == UserResponseAnswers.length) {
                    correctAnswers.moveToFirst();
                    while (!correctAnswers.isAfterLast()) {
                        if (!answerIds.contains(correctAnswers.getString(0))) {
                            isCorrect = false;
                            break;
                        }
                        correctAnswers.moveToNext();
                    }
                } else {
                    isCorrect = false;
                }
                correctAnswers.close();

                QMThreeTextBoldMiddleWidget mWidget = new QMThreeTextBoldMiddleWidget(mContext, mQMContext,
                        mStyleSheet, null);
                QMPresentationWidgetDataMapper mDataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
                mDataMapper.setTextView1Data(surveyQuestion.getQuestion());
                mDataMapper.setTextView1ContentDescription(mContext.getString(R.string.SURVEY_DETAIL_RESULT_ROW_QUESTIONTITLE));
                if (isCorrect) {
                    mDataMapper.setTextView2Data(mLocaler.getString(L.LABEL_CORRECT));
                    numberOfCorrectAnswers++;
                } else {
                    mDataMapper.setTextView2Data(mLocaler.getString(L.LABEL_INCORRECT));
                }
                mDataMapper.setTextView2ContentDescription(mContext.getString(R.string.SURVEY_DETAIL_RESULT_ROW_VALUE));
                mDataMapper.setTextView3Data(surveyQuestion.getFeedback());
                mDataMapper.setTextView3ContentDescription(mContext.getString(R.string.SURVEY_DETAIL_RESULT_ROW_FEEDBACK));

                mWidget.setDataMapper(mDataMapper);
                mSurveyResultBodySection.addWidget(mWidget);
            }
        }

        // Math.round returns a long, so the format prints a whole number, e.g. 2 of 3 correct
        // gives 66.66… and shows as "67%".
        double calculatedScore = (numberOfCorrectAnswers / numberOfQuestions) * 100;

        mResultTitleWidget = new QMSingleTextWidget(mContext, mQMContext,
                mStyleSheet, mSurvey.getTitle(),
                mContext.getString(R.string.SURVEY_DETAIL_RESULT_TITLE));

        mResultSubTitleWidget = new QMSingleTextWidget(mContext, mQMContext,
                mStyleSheet, mContext.getString(R.string.SURVEY_DETAIL_RESULT_SUBTITLE));

        // A centered title-color style at size 18, applied only to the "you scored" label next to
        // the score block.
        QMWidgetStyle widgetStyle = new QMWidgetStyle().setTextColor(mStyleSheet.getTitleColor())
                .setTextAlignment(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL)
                .setTextSize(18);

        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        dataMapper.setTextView1Data(mLocaler.getString(L.LABEL_YOU_SCORED));
        dataMapper.setTextView1ContentDescription(mContext.getString(R.string.SURVEY_DETAIL_RESULT_YOU_SCORED_TITLE));
        dataMapper.setTextView1Style(widgetStyle);
        mResultSubTitleWidget.setDataMapper(dataMapper);

        mResultScoreWidget = new QMTitleBlockWidget(mContext, mQMContext, mStyleSheet,
                String.format("%d%%", Math.round(calculatedScore)),
                mContext.getString(R.string.SURVEY_DETAIL_RESULT_SCORETITLE));

        QMHorizontalLayoutWidget horizontalLayoutWidget = new QMHorizontalLayoutWidget(mContext, mQMContext, mStyleSheet, null);
        horizontalLayoutWidget.addWidget(mResultSubTitleWidget);
        horizontalLayoutWidget.addWidget(mResultScoreWidget);

        mSurveyResultInfoSection.addWidget(mResultTitleWidget);
        mSurveyResultInfoSection.addWidget(horizontalLayoutWidget);

        ArrayList<QMWidgetSection> returnList = new ArrayList<QMWidgetSection>();

        returnList.add(mSurveyResultInfoSection);
        returnList.add(mSurveyResultBodySection);

        return returnList;
    }

    /**
     * Looks up the surveys component by its registered name and casts it. A missing entry would
     * make the getter calls throw NullPointerException, so the component must be registered before
     * this helper is built.
     */
    private void initializeDAOs() {
        QMSurveysComponent component = ((QMSurveysComponent) mQuickEvent.getQMComponentsByName().get(
                QMSurveysComponent.getComponentName()));

        mSurveyDAO = component.getSurveyDAO();
        mSurveyQuestionDAO = component.getSurveyQuestionDAO();
        mSurveyAnswerDAO = component.getSurveyAnswerDAO();
        mSurveyResponseDAO = component.getSurveyResponseDAO();
        mSurveyQuestionsSurveyDAO = component.getSurveyQuestionsSurveyDAO();
        mCompletedSurveyDAO = component.getCompletedSurveysDAO();
    }

    /**
     * Resets the index to the first question and builds the answer map for every question of the
     * survey. Each open-ended question gets one blank answer object from the DAO to hold its typed
     * text. Every other question gets its answer rows from the database. loadSavedSurveyResponses
     * then marks stored choices, which reads mDetailObject, so that field must be set before this
     * runs.
     */
    void initData(QMSurveySession detailObject) {

        mCurrentSurveyQuestionPosition = 0; // Initialize current survey question
                                            // position

        Cursor surveyQuestions = mSurveyQuestionDAO.getSurveyQuestionsBySurveyId(
                detailObject.getSurveyId());
        mSurveyQuestions = mSurveyQuestionDAO.convertToList(surveyQuestions);
        mCursorList.add(surveyQuestions);

        for (QMSurveyQuestion surveyQuestion : mSurveyQuestions) {
            ArrayList<QMSurveyAnswer> surveyAnswers;
            if (QMSurveyQuestion.SURVEY_QUESTION_TYPE.OPEN_ENDED.toString().equals(surveyQuestion.getType())) {
                surveyAnswers = new ArrayList<QMSurveyAnswer>();
                QMSurveyAnswer answer = mSurveyAnswerDAO.init();
                surveyAnswers.add(answer);
                loadSavedSurveyResponses(surveyQuestion, surveyAnswers);
                // The placeholder is not backed by a cursor, so it goes in the object list instead
                // of the cursor list.
                mObjectList.add(answer);
            } else {
                Cursor qmSurveyAnswers = mSurveyAnswerDAO
                        .getSurveyAnswerBySurveyQuestionId(surveyQuestion.getSurveyQuestionId());
                surveyAnswers = mSurveyAnswerDAO.convertToList(qmSurveyAnswers);
                loadSavedSurveyResponses(surveyQuestion, surveyAnswers);
                mCursorList.add(qmSurveyAnswers);
            }

            mSurveyAnswersBySurveyQuestion.put(surveyQuestion.getSurveyQuestionId(), surveyAnswers);
        }

    }

    /**
     * Saves the current question's selection before going back, so returning later restores it
     * from the answer map. An exception from any step is caught and ignored, and the steps after
     * it are skipped. For example, if saving fails, the index is not decremented.
     */
    protected QMWidgetAction<QMWidget> getPreviousButtonWidgetAction(
            QMWidget qmWidget) {
        return new QMWidgetAction<QMWidget>(mContext, qmWidget) {

            @Override
            public void click(View view, QMWidget obj) throws Exception {
                if (mCurrentSurveyQuestionPosition > 0) {
                    try {
                        saveSurveyAnswers();
                        mCurrentSurveyQuestionPosition--;
                        updateSurveySections(mSurveyAnswersListWidget, mCurrentSurveyQuestionPosition);
                        refreshButtons();
                        refreshFragmentTitle();
                    } catch (Exception e) {
                    }
                }
            }
        };
    }

    /**
     * Saves first, then moves on only if canMoveNext allows it. On the last question it submits
     * instead of advancing. A required question with no answer goes to the listener's unanswered
     * callback. Any exception, including one from submitSurvey, goes to the incomplete callback.
     */
    protected QMWidgetAction<QMWidget> getNextSubmitButtonWidgetAction(
            QMWidget qmWidget) {
        return new QMWidgetAction<QMWidget>(mContext, qmWidget) {

            @Override
            public void click(View view, QMWidget obj) throws Exception {
                try {
                    saveSurveyAnswers();

                    if (canMoveNext()) {
                        if (isLastQuestion()) {
                            submitSurvey();
                        } else {
                            mCurrentSurveyQuestionPosition++;
                            updateSurveySections(mSurveyAnswersListWidget,
                                    mCurrentSurveyQuestionPosition);
                            refreshButtons();
                            refreshFragmentTitle();
                        }
                    } else {
                        mSubmitSurveySelectedActionListener.onNextMandatorySurveyQuestionUnAnswered();
                    }
                } catch (Exception e) {
                    mSubmitSurveySelectedActionListener.onSubmitSurveyIncomplete();
                }
            }

        };
    }

    /**
     * For polls, saveSurveyAnswers returns false when no choice is selected or saving failed. In
     * that case the poll is not submitted and the flow skips ahead via updatePollUI. Open-ended
     * questions always count as answered here, because saveSurveyAnswers returns true for them.
     */
    protected QMWidgetAction<QMWidget> getPollSubmitButtonWidgetAction(
            QMWidget qmWidget) {
        return new QMWidgetAction<QMWidget>(mContext, qmWidget) {

            @Override
            public void click(View view, QMWidget obj) throws Exception {
                try {
                    boolean answered = saveSurveyAnswers();

                    if (answered) {
                        submitPoll();
                    } else {
                        updatePollUI();
                    }
                } catch (Exception e) {
                    mSubmitSurveySelectedActionListener.onSubmitSurveyIncomplete();
                }
            }

        };
    }

    /**
     * Moves to the next question without submitting. Past the end, e.g. from index 2 of 3
     * questions to index 3, the fragment returns to its previous state instead of redrawing.
     */
    public void updatePollUI() {
        mCurrentSurveyQuestionPosition++;
        if (!isAfterLastQuestion()) {
            updateSurveySections(mSurveyAnswersListWidget, mCurrentSurveyQuestionPosition);
            refreshFragmentTitle();
        } else {
            mFragment.requestReturnToPreviousState();
        }
    }

    /**
     * Formats the title the same way as the initial title, with a 1-based index over the total
     * count.
     */
    protected void refreshFragmentTitle() {
        setFragmentTitle(mLocaler.getString(L.LABEL_SURVEY_QUESTION_INDEX,
                String.valueOf(mCurrentSurveyQuestionPosition + 1),
                String.valueOf(mSurveyQuestions.size())));
    }

    /**
     * Sets the shared index before redrawing, so later save and submit actions act on the question
     * now shown.
     */
    protected void refreshSurveySection(int questionPosition) {
        mCurrentSurveyQuestionPosition = questionPosition;
        updateSurveySections(mSurveyAnswersListWidget, questionPosition);
    }

    /**
     * Refreshes the header, then, unless the index is past the end, rebinds the question title and
     * gives the list widget a new adapter over that question's answer list. The adapter wraps the
     * same list objects stored in the map, so selections made earlier reappear. The check uses the
     * listWidget argument, while the adapter is set on the field.
     */
    protected void updateSurveySections(QMSurveysListWidget<QMSurveyAnswer> listWidget, int position) {

        String headerTitle = mSurvey.getTitle();

        mSurveyInformationSection.setSectionTitle(headerTitle);
        mSurveyInformationSection.refresh();

        if (listWidget != null && !isAfterLastQuestion()) {

            QMSurveyQuestion surveyQuestion = mSurveyQuestions.get(position);

            updateQuestionTitle(mSurveyQuestionTitleWidget, surveyQuestion.getQuestion());

            final ArrayList<QMSurveyAnswer> surveyAnswers = mSurveyAnswersBySurveyQuestion
                    .get(surveyQuestion.getSurveyQuestionId());
            mSurveyAnswersWidgetListAdapter = new SurveyAnswersWidgetListAdapter(mQuickEvent, mContext,
                    0, 0, surveyAnswers, mStyleSheet, mSurveyAnswerSelectedActionListener,
                    surveyQuestion, mDetailObject);

            mSurveyAnswersListWidget.setViewAdapter(mSurveyAnswersWidgetListAdapter);
            mSurveyAnswersListWidget.draw();
        }

    }

    /**
     * Replaces the widget's data mapper and rebinds it in place, so the existing view shows the
     * new question text without a new section.
     */
    protected void updateQuestionTitle(QMSingleTextWidget widget, String title) {
        if (widget != null) {
            QMPresentationWidgetDataMapper mapper = new QMPresentationWidgetDataMapper(mStyleSheet);
            mapper.setTextView1Data(title);
            mapper.setTextView1ContentDescription(mContext.getString(R.string.SURVEY_DETAIL_QUESTION));
            widget.setDataMapper(mapper);
            widget.bindView(null);
        }
    }

    public QMSurveysListWidget<QMSurveyAnswer> getSurveyAnswersListWidget() {
        return mSurveyAnswersListWidget;
    }

    /**
     * The previous button's final state comes from the second check below: it is hidden and
     * disabled on the first question, and also on the last question of a poll; otherwise it is
     * shown. The next label reads Submit on the last question or for any poll.
     */
    protected void refreshButtons() {
        boolean previousButtonStatus = mCurrentSurveyQuestionPosition != 0 ? true : false;
        mPreviousButtonWidget.setEnabled(previousButtonStatus);

        if (isLastQuestion() || mIsPoll) {
            updateNextButtonTitle(mLocaler.getString(L.BUTTON_SUBMIT));
        } else {
            updateNextButtonTitle(mLocaler.getString(L.BUTTON_NEXT));
        }

        if (mCurrentSurveyQuestionPosition == 0 || (isLastQuestion() && mIsPoll)) {
            mPreviousButtonWidget.setEnabled(false);
            mPreviousButtonWidget.setVisible(View.GONE);
        } else {
            mPreviousButtonWidget.setEnabled(true);
            mPreviousButtonWidget.setVisible(View.VISIBLE);
        }
    }

    /**
     * Casts the inherited fragment to SurveyDetailsFragment, so this helper only works when hosted
     * by that fragment type.
     */
    protected void setFragmentTitle(String title) {
        ((SurveyDetailsFragment) mFragment).setTitle(title);
    }

    protected void setInitialTitle(String title) {
        mInitialTitle = title;
    }

    protected String getInitialTitle() {
        return mInitialTitle;
    }

    /**
     * Uses a fresh mapper and rebind so the label changes on the existing button widget.
     */
    public void updateNextButtonTitle(String value) {
        QMButtonWidgetDataMapper dataMapper = new QMButtonWidgetDataMapper(value);
        mNextButtonWidget.setDataMapper(dataMapper);
        mNextButtonWidget.bindView(null);
    }

    /**
     * Builds the body for the whole survey. A missing required answer goes to the incomplete
     * callback. A null body, meaning no question was answered, returns the fragment to its
     * previous state without submitting. Nothing happens when no submit listener was given.
     */
    public void submitSurvey() {
        if (mSubmitSurveySelectedActionListener != null) {
            ArrayList<ArrayList<String>> body = null;
            try {
                body = prepareSurvey();
            } catch (Exception e) {
                mSubmitSurveySelectedActionListener.onSubmitSurveyIncomplete();
                return;
            }

            if (body == null) {
                mFragment.requestReturnToPreviousState();
            } else {
                mSubmitSurveySelectedActionListener.onSubmitSurveySelected(body);
            }
        }
    }

    /**
     * Handles a poll the same way as submitSurvey, but the body holds only the current question's
     * rows, built by preparePoll.
     */
    public void submitPoll() {
        if (mSubmitSurveySelectedActionListener != null) {
            ArrayList<ArrayList<String>> body = null;
            try {
                body = preparePoll();
            } catch (Exception e) {
                mSubmitSurveySelectedActionListener.onSubmitSurveyIncomplete();
                return;
            }
            if (body == null) {
                mFragment.requestReturnToPreviousState();
            } else {
                mSubmitSurveySelectedActionListener.onSubmitSurveySelected(body);
            }
        }
    }

    /**
     * Builds rows for the current question only: [questionId, text] for open-ended, or one
     * [questionId, answerId] row per selected answer, so a multi-select gives several rows. Any
     * exception is rethrown only for a required question; otherwise rows gathered so far are
     * returned.
     */
    protected ArrayList<ArrayList<String>> preparePoll() throws Exception {
        final ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();

        QMSurveyQuestion surveyQuestion = mSurveyQuestions.get(mCurrentSurveyQuestionPosition);

        final String questionType = surveyQuestion.getType();
        final String questionId = surveyQuestion.getSurveyQuestionId();

        try {
            if (questionType.equals(QMSurveyQuestion.SURVEY_QUESTION_TYPE.OPEN_ENDED
                    .toString())) {
                // If no response is stored, the getSurveyAnswerSet call below throws
                // NullPointerException, which is handled by the required check in the catch.
                QMSurveyUserResponse userResponse = mSurveyResponseDAO
                        .init(mDetailObject.getSurveySessionId(),
                                questionId,
                                mQuickEvent.getQMUserManager().getUserAttendeeId());

                ArrayList<String> questionResponse = new ArrayList<String>();
                questionResponse.add(questionId);

                String openEndedResponse = userResponse.getSurveyAnswerSet();

                userResponse.invalidate();

                questionResponse.add(openEndedResponse);
                result.add(questionResponse);

            } else {
                final ArrayList<QMSurveyAnswer> aBucket = mSurveyAnswersBySurveyQuestion.get(surveyQuestion.getSurveyQuestionId());
                final int numberOfAnswers = aBucket.size();

                for (int j = 0; j < numberOfAnswers; j++) {
                    QMSurveyAnswer anAnswer = aBucket.get(j);
                    if (anAnswer.selected) {
                        ArrayList<String> questionResponse = new ArrayList<String>();

                        questionResponse.add(questionId);
                        questionResponse.add(anAnswer.getSurveyAnswerId());
                        result.add(questionResponse);
                    }
                }
            }
        } catch (Exception e) {
            if (mSurveyQuestionsSurveyDAO.isRequired(questionId, mDetailObject.getSurveyId())) {
                throw e;
            }
        }

        return result;
    }

    /**
     * Walks every question and collects rows in question order: one row with the text for
     * open-ended, or one row per selected answer. An unanswered or empty question throws, and the
     * catch rethrows only if the question is required, so optional gaps are skipped. If no
     * question completed, it returns null. For example, three optional questions with no answers
     * give null, and submitSurvey then returns to the previous state.
     */
    protected ArrayList<ArrayList<String>> prepareSurvey() throws Exception {
        boolean hasAnswered = false;
        boolean isAnswered;

        final int numberOfQuestions = mSurveyQuestions.size();
        ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();
        for (int i = 0; i < numberOfQuestions; i++) {
            QMSurveyQuestion surveyQuestion = mSurveyQuestions.get(i);

            final String questionType = surveyQuestion.getType();
            final String questionId = surveyQuestion.getSurveyQuestionId();

            try {

                // The bucket is looked up for every question type; for open-ended it is the
                // one-element placeholder list, and its size is unused on that path.
                ArrayList<QMSurveyAnswer> aBucket = mSurveyAnswersBySurveyQuestion.get(surveyQuestion.getSurveyQuestionId());
                int numberOfAnswers = aBucket.size();

                if (questionType.equals(QMSurveyQuestion.SURVEY_QUESTION_TYPE.OPEN_ENDED
                        .toString())) {
                    QMSurveyUserResponse userResponse = mSurveyResponseDAO
                            .init(mDetailObject.getSurveySessionId(),
                                    questionId,
                                    mQuickEvent.getQMUserManager().getUserAttendeeId());

                    if (userResponse == null) {
                        throw new Exception("Question #" + (i + 1) + " is incomplete.");
                    }

                    ArrayList<String> questionResponse = new ArrayList<String>();
                    questionResponse.add(questionId);

                    String openEndedResponse = userResponse.getSurveyAnswerSet();

                    userResponse.invalidate();

                    // Open-ended text is read from the stored response rather than the
                    // placeholder, so only text already persisted counts.
                    if (TextUtility.isEmpty(openEndedResponse)) {
                        throw new Exception("Question #" + (i + 1) + " is incomplete.");

                    } else {
                        questionResponse.add(openEndedResponse);
                        result.add(questionResponse);
                    }

                } else {
                    isAnswered = false;
                    for (int j = 0; j < numberOfAnswers; j++) {
                        QMSurveyAnswer anAnswer = aBucket.get(j);
                        if (anAnswer.selected) {
                            ArrayList<String> questionResponse = new ArrayList<String>();

                            questionResponse.add(questionId);
                            questionResponse.add(anAnswer.getSurveyAnswerId());
                            result.add(questionResponse);
                            isAnswered = true;
                        }
                    }

                    if (!isAnswered) {
                        throw new Exception();
                    }
                }

                // Set only when this question finished without throwing, so skipped optional
                // questions do not make the result non-null.
                hasAnswered = true;
            } catch (Exception e) {
                if (mSurveyQuestionsSurveyDAO.isRequired(questionId, mDetailObject.getSurveyId())) {
                    throw e;
                }
            }
        }

        if (!hasAnswered) {
            result = null;
        }

        return result;
    }

    /**
     * Applies the stored response for this session, question and user to the in-memory answers.
     * For open-ended it copies the text into the single placeholder, so the list must not be
     * empty. For choice questions it marks each answer whose id appears in the comma-separated
     * set. It only sets the flags to true and never clears them. With no stored response, nothing
     * changes.
     */
    public void loadSavedSurveyResponses(QMSurveyQuestion surveyQuestion,
            ArrayList<QMSurveyAnswer> surveyAnswers) {
        String surveyQuestionId = surveyQuestion.getSurveyQuestionId();
        String surveySessionId = mDetailObject.getSurveySessionId();
        String userAttendeeId = mQuickEvent.getQMUserManager().getUserAttendeeId();

        QMSurveyUserResponse userResponse = mSurveyResponseDAO.init(surveySessionId,
                surveyQuestionId, userAttendeeId);

        if (userResponse != null) {

            if (QMSurveyQuestion.SURVEY_QUESTION_TYPE.OPEN_ENDED.toString().equals(surveyQuestion.getType())) {
                QMSurveyAnswer answer = surveyAnswers.get(0);

                answer.response = userResponse.getSurveyAnswerSet();
                userResponse.invalidate();
            } else {
                // A set such as "a,c," splits to ["a","c"], so answers a and c are marked.
                String[] userResponseAnswers = userResponse.getSurveyAnswerSet().split(",");
                userResponse.invalidate();

                ArrayList<String> answerIds = new ArrayList<String>();
                for (String surveyAnswerId : userResponseAnswers) {
                    answerIds.add(surveyAnswerId);
                }

                for (QMSurveyAnswer answer : surveyAnswers) {
                    if (answerIds.contains(answer.getSurveyAnswerId())) {
                        answer.selected = true;
                    }
                }
            }
        }
    }

    /**
     * Persists the current choice question's selection as answer ids joined with trailing commas,
     * e.g. a and c selected gives "a,c,". An empty selection is still saved, as "". Returns true
     * only when something was selected and the save succeeded. Open-ended questions are not
     * written here and always return true.
     */
    private boolean saveSurveyAnswers() throws Exception {

        boolean hasSelection = true;
        QMSurveyQuestion surveyQuestion = mSurveyQuestions.get(mCurrentSurveyQuestionPosition);

        if (!QMSurveyQuestion.SURVEY_QUESTION_TYPE.OPEN_ENDED.toString().equals(surveyQuestion.getType())) {
            ArrayList<QMSurveyAnswer> surveyAnswers = mSurveyAnswersBySurveyQuestion.get(surveyQuestion
                    .getSurveyQuestionId());
            String tempSelection = "";

            for (int j = 0; j < surveyAnswers.size(); j++) {
                QMSurveyAnswer anAnswer = surveyAnswers.get(j);
                if (anAnswer.selected) {
                    tempSelection += (anAnswer.getSurveyAnswerId() + ",");
                }
            }

            String surveyQuestionId = surveyQuestion.getSurveyQuestionId();
            String surveySessionId = mDetailObject.getSurveySessionId();
            String userAttendeeId = mQuickEvent.getQMUserManager().getUserAttendeeId();

            QMSurveyUserResponse response = mSurveyResponseDAO.init(surveySessionId,
                    surveyQuestionId, userAttendeeId);
            // When no response exists yet, a new one is created with an id made by joining the
            // session id and question id, so each session and question pair maps to one id.
            if (!response.exists()) {
                response.invalidate();
                response = mSurveyResponseDAO.init();
                response.setSurveyResponseId(surveySessionId + surveyQuestionId);
                response.setSurveySessionId(surveySessionId);
                response.setSurveyId(mDetailObject.getSurveyId());
                response.setSurveyQuestionId(surveyQuestionId);
                response.setAttendeeId(userAttendeeId);
                response.setIsActive(true);
            }

            response.setSurveyAnswerSet(tempSelection);
            try {
                response.save();
                response.invalidate();

                // Computed only after a successful save; a failed save always returns false,
                // whatever was selected.
                hasSelection = !TextUtility.isEmpty(tempSelection);
            } catch (Exception e) {
                e.printStackTrace();
                response.invalidate();
                hasSelection = false;
            }
        }

        return hasSelection;
    }

    /**
     * Optional questions always allow moving on. A required choice question needs at least one
     * selected answer in the map. A required open-ended question needs a non-empty stored
     * response, so unsaved text does not count. Every other outcome returns false.
     */
    private boolean canMoveNext() {
        boolean canMove = false;

        QMSurveyQuestion surveyQuestion = mSurveyQuestions.get(mCurrentSurveyQuestionPosition);
        String surveyQuestionId = surveyQuestion.getSurveyQuestionId();
        String surveyId = mDetailObject.getSurveyId();

        if (mSurveyQuestionsSurveyDAO.isRequired(surveyQuestionId, surveyId)) {
            if (!QMSurveyQuestion.SURVEY_QUESTION_TYPE.OPEN_ENDED.toString().equals(surveyQuestion.getType())) {
                ArrayList<QMSurveyAnswer> surveyAnswers = mSurveyAnswersBySurveyQuestion.get(surveyQuestion.getSurveyQuestionId());

                for (int j = 0; j < surveyAnswers.size(); j++) {
                    QMSurveyAnswer anAnswer = surveyAnswers.get(j);
                    if (anAnswer.selected) {
                        return true;
                    }
                }
            } else {
                QMSurveyUserResponse userResponse = mSurveyResponseDAO.init(mDetailObject.getSurveySessionId(),
                        surveyQuestionId,
                        mQuickEvent.getQMUserManager().getUserAttendeeId());

                if (userResponse == null) {
                    return canMove;
                }

                String openEndedResponse = userResponse.getSurveyAnswerSet();
                if (TextUtility.isEmpty(openEndedResponse)) {
                    userResponse.invalidate();
                    return canMove;
                } else {
                    userResponse.invalidate();
                    return true;
                }

            }
        } else {
            return true;
        }

        return canMove;
    }

    /**
     * True only when the index points at the final question, e.g. index 3 of 4 questions. An empty
     * list never matches, because the index starts at 0.
     */
    public boolean isLastQuestion() {
        return mCurrentSurveyQuestionPosition + 1 == mSurveyQuestions.size();
    }

    /**
     * True once the index reaches the list size, which only updatePollUI's increment can cause,
     * e.g. index 3 with 3 questions.
     */
    public boolean isAfterLastQuestion() {
        return mCurrentSurveyQuestionPosition + 1 > mSurveyQuestions.size();
    }

    public int getCurrentSurveyQuestionPosition() {
        return mCurrentSurveyQuestionPosition;
    }

}
