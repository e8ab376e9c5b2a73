/*
 * Builds a tabbed pager of survey, poll and quiz lists. bindContents creates all three list
 * fragments with the same arguments and probes the survey DAO for each kind. A tab is added only
 * where rows exist, always in survey, poll, quiz order, and then the pager adapter is wired to the
 * view pager and tab layout. The tab strip is hidden when at most one tab remains. Each tab view
 * gets an accessibility description chosen by its fragment's type.
 */
package com.dralatix.conference.surveys.view;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.app3914.R;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.surveys.dao.SurveyDAO;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMViewPagerFragment;
import com.dralatix.qmactivity.tabs.QMTabData;
import com.dralatix.qmactivity.tabs.QMTabsPagerAdapter;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

public class SurveyQuizPagerFragment extends QMViewPagerFragment {
	

	protected FragmentPagerAdapter mPagerAdapter;
	
	
	public static SurveyQuizPagerFragment newInstance(Bundle savedInstanceState) {
		SurveyQuizPagerFragment fragment = new SurveyQuizPagerFragment();
		// A null bundle leaves the arguments unset instead of passing null to setArguments.
		if (savedInstanceState != null) {
			fragment.setArguments(savedInstanceState);
		}
		return fragment;
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		setupFragment(mView);
		styleViews();
		bindContents();
	}
	
	@Override
	protected boolean providesOptionsMenu() {
		return true;
	}
	
	@Override
	protected void bindContents() {
		super.bindContents();
		Bundle args = new Bundle();
		// The same Bundle object is given to all three newInstance calls.
		args.putString("snapEventAppId", qmQuickEvent.getAppId());
		QMSurveysComponent component = (QMSurveysComponent)getQMQuickEvent().getQMComponentsByName().get(QMSurveysComponent.getComponentName());
		SurveyDAO surveyDao = component.getSurveyDAO();
		String surveyTitle = component.getTitle();
		SurveyListLoaderFragment sf = SurveyListLoaderFragment.newInstance(args);
		QMTabData surveyTab = new QMTabData(surveyTitle, sf);
		
		String pollTitle = localer.getString(L.LABEL_POLLS);
		PollListLoaderFragment pf = PollListLoaderFragment.newInstance(args);
		QMTabData pollTab = new QMTabData(pollTitle, pf);
		
		
		String quizTitle = localer.getString(L.LABEL_QUIZZES);
		QuizListLoaderFragment qf = QuizListLoaderFragment.newInstance(args);
		QMTabData quizTab = new QMTabData(quizTitle, qf);
		// Each probe cursor is only counted and then closed; the tabs' own loaders query their
		// data separately later.
		Cursor surveyCursor = surveyDao.getListingData();
		if(surveyCursor.getCount() > 0){
			mListOfFragment.add(surveyTab);
		}
		surveyCursor.close();
		
		Cursor pollCursor = surveyDao.getPollListingData();
		if (pollCursor.getCount() > 0) {
			mListOfFragment.add(pollTab);
		}
		pollCursor.close();

		String userAttendeeId = getQMQuickEvent().getQMUserManager().getUserAttendeeId();
		// The quiz probe filters by the current user's attendee id, whereas the quiz tab loads its
		// rows through getQuizListData.
		Cursor quizCursor = surveyDao.getQuizListingData(userAttendeeId);
		if (quizCursor.getCount()>0) {
			mListOfFragment.add(quizTab);
		}
		quizCursor.close();

		// Always show at least the surveys tab
		if(mListOfFragment.isEmpty()){
			// Example: with zero surveys, polls and quizzes, the list is still [surveyTab], and
			// its strip is hidden below.
			mListOfFragment.add(surveyTab);
		}

		mPagerAdapter = new QMTabsPagerAdapter(getChildFragmentManager(), mListOfFragment);
		mViewPager.setAdapter(mPagerAdapter);
		mTabLayout.setupWithViewPager(mViewPager);
		// With exactly one tab, for instance when only polls have rows, the tab strip is hidden
		// and the single list fills the pager.
		if (mPagerAdapter.getCount() <= 1) {
			TextUtility.setTextVisibility(mTabLayout, View.GONE);
		}
		setTabContentDescriptors();
	}

	protected void setTabContentDescriptors() {
		// Assumes the tab layout's first child is the strip, and that its children are the tab
		// views in the same order as mListOfFragment.
		View stripTabsViewContainer = mTabLayout.getChildAt(0);
		ViewGroup stripTabsViewContainerViewGroup = (ViewGroup) stripTabsViewContainer;
		for (int i=0; i < mListOfFragment.size(); i++) {
			QMTabData tab = mListOfFragment.get(i);
			QMFragment frag = tab.getFragment();
			// Poll and quiz fragments also extend SurveyListLoaderFragment, so they must be tested
			// first; putting the survey check earlier would label every tab as surveys.
			if(frag instanceof PollListLoaderFragment){
				stripTabsViewContainerViewGroup.getChildAt(i).setContentDescription(getString(R.string.SURVEY_TAB_POLLS));
			}else if (frag instanceof QuizListLoaderFragment){
				stripTabsViewContainerViewGroup.getChildAt(i).setContentDescription(getString(R.string.SURVEY_TAB_QUIZZES));
			}else if (frag instanceof SurveyListLoaderFragment){
				stripTabsViewContainerViewGroup.getChildAt(i).setContentDescription(getString(R.string.SURVEY_TAB_SURVEYS));
			}
		}
	}

	@Override
	protected String getAnalyticsViewKey() {
		return "listing:primary";
	}

	@Override
	public boolean shouldReportFragmentIsActiveAnalytics() {
		return true;
	}
}
