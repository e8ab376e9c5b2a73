/*
 * Plugs surveys, polls and quizzes into the quick-start component framework and declares the
 * Events component as a dependency. The constructor builds and injects the network helper. setup
 * then creates every DAO from the event's context, locale manager and database manager. Those DAOs
 * back the standard list provider methods (listing cursor, row adapter, layout, placeholder) and
 * are exposed through getters for the survey screens. Intents and fragments built here carry the
 * component id and the event app id under the keys "component_id" and "snapEventAppId". Survey
 * submission is handed to the network helper, and quiz scores to the completed-survey DAO.
 */
package com.dralatix.conference.surveys;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.app3914.R;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.dao.EventDAOImpl;
import com.dralatix.conference.surveys.adapter.SurveyWidgetCursorAdapter;
import com.dralatix.conference.surveys.dao.CompletedSurveyDAO;
import com.dralatix.conference.surveys.dao.CompletedSurveyDAOImpl;
import com.dralatix.conference.surveys.dao.ScoreSurveySessionDAOImpl;
import com.dralatix.conference.surveys.dao.SurveyAnswerDAO;
import com.dralatix.conference.surveys.dao.SurveyAnswerDAOImpl;
import com.dralatix.conference.surveys.dao.SurveyAnswerQuestionDAO;
import com.dralatix.conference.surveys.dao.SurveyAnswerQuestionDAOImpl;
import com.dralatix.conference.surveys.dao.SurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyDAOImpl;
import com.dralatix.conference.surveys.dao.SurveyQuestionDAO;
import com.dralatix.conference.surveys.dao.SurveyQuestionDAOImpl;
import com.dralatix.conference.surveys.dao.SurveyQuestionsSurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyQuestionsSurveyDAOImpl;
import com.dralatix.conference.surveys.dao.SurveyResponseDAO;
import com.dralatix.conference.surveys.dao.SurveyResponseDAOImpl;
import com.dralatix.conference.surveys.dao.SurveySessionDAO;
import com.dralatix.conference.surveys.dao.SurveySessionDAOImpl;
import com.dralatix.conference.surveys.service.SurveysNetworkHelperImpl;
import com.dralatix.conference.surveys.view.SurveyInfoUtil;
import com.dralatix.conference.surveys.view.SurveyQuizPagerActivity;
import com.dralatix.conference.surveys.view.SurveyQuizPagerFragment;
import com.dralatix.conference.surveys.view.details.QuizScoreActivity;
import com.dralatix.conference.surveys.view.details.QuizScoreFragment;
import com.dralatix.conference.surveys.view.details.SurveyDetailsFragmentActivity;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.CursorLoaderHelperImpl2;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class QMSurveysComponent extends QMComponentBase implements QMStandardListProvider<QMCursorBaseAdapter2, Cursor>{

    /**
     * The DAO fields and mSurveyInfoUtil stay null until setup runs, unless a setter fills them
     * first. So list methods, the adapter and the getters below depend on setup having been
     * called.
     */
    private CompletedSurveyDAO mCompletedSurveysDAO;
    SurveySessionDAO mSurveySessionDAO;
    ScoreSurveySessionDAOImpl mScoreSurveySessionDAO;
    private SurveyDAO mSurveysDAO;
    private EventDAO mEventDAO;
    private SurveyQuestionDAO mSurveyQuestionDAO;
    private SurveyQuestionsSurveyDAO mSurveyQuestionsSurveyDAO;
    private SurveyAnswerDAO mSurveyAnswerDAO;
    private SurveyAnswerQuestionDAO mSurveyAnswerQuestionDAO;
    private SurveyResponseDAO mSurveyResponseDAO;
    /**
     * Unlike the DAOs, this is created in the constructor, so it exists before setup.
     */
    private SurveysNetworkHelperImpl mNetworkHelper;
    SurveyInfoUtil mSurveyInfoUtil;

    public QMSurveysComponent(Context context, QMQuickEvent qmSnapEvent, Injector injector) {
        super(context, qmSnapEvent, injector);
        // The helper is built from the same quick event the component was given, then handed to
        // the component's injector so its injected members are filled in.
        mNetworkHelper = new SurveysNetworkHelperImpl(getQMQuickEvent(), context);
        getInjector().inject(mNetworkHelper);
    }

    /**
     * Static so other components can name this one as a dependency without an instance, the way
     * getDependentComponentNames names QMEventsComponent.
     */
    public static String getComponentName() {
        return "Surveys";
    }

    @Override
    public void setup(Context context) {
        // Every DAO gets the same QM context, locale manager and database manager. The survey,
        // survey-session, score-session and event DAOs also receive the quick event itself.
        mSurveysDAO = new SurveyDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager(), getQMQuickEvent());
        mCompletedSurveysDAO = new CompletedSurveyDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mSurveySessionDAO = new SurveySessionDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager(), getQMQuickEvent());
        // Kept in a field of the concrete type rather than an interface, and not exposed by any
        // getter here.
        mScoreSurveySessionDAO = new ScoreSurveySessionDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager(), getQMQuickEvent());
        mEventDAO = new EventDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager(), getQMQuickEvent());
        mSurveyQuestionsSurveyDAO = new SurveyQuestionsSurveyDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mSurveyQuestionDAO = new SurveyQuestionDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mSurveyAnswerDAO = new SurveyAnswerDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mSurveyAnswerQuestionDAO = new SurveyAnswerQuestionDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mSurveyResponseDAO = new SurveyResponseDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mSurveyAnswerQuestionDAO = new SurveyAnswerQuestionDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mSurveyResponseDAO = new SurveyResponseDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        // Assigned here but not read anywhere else in this class.
        mSurveyInfoUtil = new SurveyInfoUtil();
    }
    
    @Override
    public void onPostSetup(Context context) {
    	super.onPostSetup(context);
    }

    @Override
    protected Set<String> getDependentComponentNames() {
        Set<String> dependentComponents = new HashSet<String>();
        dependentComponents.add(QMEventsComponent.getComponentName());
        return dependentComponents;
    }

    @Override
    public void tearDown() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void refresh(QMCallback qmCallback) {
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, SurveyQuizPagerActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle args) {
        // A null args gets a fresh Bundle. Otherwise the caller's bundle is written into directly,
        // and any existing "component_id" or "snapEventAppId" values are overwritten.
        Bundle bundle = args;
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("component_id", getComponentId());
        bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        QMFragment frag = SurveyQuizPagerFragment.newInstance(bundle);
        return frag;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {
        Intent intent = new Intent(context, SurveyDetailsFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    /**
     * Builds the same three extras as getDetailIntent, but targets the quiz score activity.
     */
    public Intent getQuizScoreIntent(Context context) {
        Intent intent = new Intent(context, QuizScoreActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }
    
    
    /**
     * Follows the same null-or-reuse bundle handling as getMainFragment, but builds the quiz score
     * fragment.
     */
    public QMFragment getQuizScoreFragment(Bundle args) {
        Bundle bundle = args;
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("component_id", getComponentId());
        bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        QMFragment fragment = QuizScoreFragment.newInstance(bundle);
        return fragment;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        return null;
    }

    /**
     * Passes straight to the network helper: the Boolean callback reports the outcome and the
     * Integer callback receives progress updates. inputGroups is a list of string lists, forwarded
     * as given.
     */
    public void submitSurvey(QMCallback<Boolean> callback, String surveySessionId, ArrayList<ArrayList<String>> inputGroups, QMCallback<Integer> progressUpdateCallback) {
        mNetworkHelper.submitSurvey(callback, surveySessionId, inputGroups, progressUpdateCallback);
    }

    @Override
    public LoaderAdapterHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
        return new CursorLoaderHelperImpl2();
    }

    @Override
    public Cursor getListData(Context context) {
        return mSurveysDAO.getListingData();
    }

    @Override
    public QMCursorBaseAdapter2 getListAdapter(Context context, Cursor data) {
        // The adapter receives the survey, session, completed-survey, question-link and event
        // DAOs, so this must only run after setup has filled them.
        QMStyleSheet styleSheet = getQMQuickEvent().getStyleSheet();
        return new SurveyWidgetCursorAdapter(context, data, getQMQuickEvent(), styleSheet, mSurveysDAO, mSurveySessionDAO, mCompletedSurveysDAO, mSurveyQuestionsSurveyDAO, mEventDAO);
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int i, long l, Cursor data) {
        return null;
    }

    public Cursor getPollListData(){
        return mSurveysDAO.getPollListingData();
    }
    
    public Cursor getQuizListData(){
    	// Quiz listings are scoped to the signed-in user's attendee id, read from the user manager
    	// at call time.
    	return mSurveysDAO.getQuizListingData(getQMQuickEvent().getQMUserManager().getUserAttendeeId());	
    }
    
    public Cursor getGameQuizListData() {
    	// Same user scoping as getQuizListData, for the game-quiz listing.
    	return mSurveysDAO.getGameQuizListingData(getQMQuickEvent().getQMUserManager().getUserAttendeeId());
    }
    
    /**
     * Records a score for one quiz and attendee through the completed-survey DAO. The score is a
     * double, so fractional values are passed through unchanged.
     */
    public void saveUserQuizScore(String quizId,String atteendeeId, double score) {
    	mCompletedSurveysDAO.saveUserScore(quizId, atteendeeId, score);
    }

    @Override
    public int getListRowLayout() {
        return R.layout.survey_row;
    }

    @Override
    public String getListHeaderMessage(Context context) {
        return "";
    }

    @Override
    public String getListTitle(Context context) {
        // The localized empty-list title takes the component's title as its format argument.
        return getLocaler().getString(L.LABEL_EMPTY_SURVEYS_TITLE, getTitle());
    }

    @Override
    public int getPlaceholderResourceId() {
        // Pairs with getPlaceholderDrawable, which looks up the same "bg_surveys" name through the
        // graphics helper and the quick event.
        return R.drawable.bg_surveys;
    }
    
    @Override
    public Drawable getPlaceholderDrawable(Context context) {
		// Resolves the background by name rather than by the resource id above.
		Drawable backgroundDrawable = getGraphicsHelper().getDrawable(context, "bg_surveys", getQMQuickEvent());
    	return backgroundDrawable;
	}

    @Override
    public boolean providesOptionsMenu() {
        return true;
    }

    @Override
    public boolean getRegisterForContextMenu() {
        return false;
    }

    @Override
    public boolean getOnContextItemSelected(Context context, MenuItem menuItem, Cursor data) {
        return false;
    }

    @Override
    public void getOnCreateContextMenu(Context context, ContextMenu menu, View view, ContextMenu.ContextMenuInfo contextMenuInfo, Cursor data) {
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater menuInflater, Cursor data) {
    }

    @Override
    public boolean getOnOptionsItemSelected(Context context, MenuItem item, Cursor data) {
        return false;
    }

    @Override
    public QMStandardListProvider getListFragmentInterface() {
        return this;
    }

    public CompletedSurveyDAO getCompletedSurveysDAO() {
        return mCompletedSurveysDAO;
    }

    /**
     * Replaces the completed-survey DAO that setup created. A later call to setup overwrites it
     * again.
     */
    public void setCompletedSurveysDAO(CompletedSurveyDAO completedSurveysDAO) {
        this.mCompletedSurveysDAO = completedSurveysDAO;
    }

    public SurveySessionDAO getSurveySessionDAO() {
		return mSurveySessionDAO;
	}

	/**
	 * Same rule as setCompletedSurveysDAO: a later setup call replaces this value.
	 */
	public void setSurveysDAO(SurveyDAO surveysDAO) {
        this.mSurveysDAO = surveysDAO;
    }

    public SurveyDAO getSurveyDAO() {
        return mSurveysDAO;
    }

	public SurveyQuestionDAO getSurveyQuestionDAO() {
		return mSurveyQuestionDAO;
	}

	public SurveyQuestionsSurveyDAO getSurveyQuestionsSurveyDAO() {
		return mSurveyQuestionsSurveyDAO;
	}

	public SurveyAnswerDAO getSurveyAnswerDAO() {
		return mSurveyAnswerDAO;
	}

	public SurveyAnswerQuestionDAO getSurveyAnswerQuestionDAO() {
		return mSurveyAnswerQuestionDAO;
	}

	public SurveyResponseDAO getSurveyResponseDAO() {
		return mSurveyResponseDAO;
	}
}
