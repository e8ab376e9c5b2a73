/*
 * Builds the game center's tabbed pager and hands its current page to the gamification component.
 * The tab list always starts with instructions and ends with the leaderboard. A QR zone tab is
 * added only when the checkCode game activity exists. A quizzes tab is added only when surveys are
 * configured, the quiz activity exists and the user has quiz rows. setupFragments fills
 * mListOfFragment and bindContents feeds it to the adapter and tab layout;
 * setTabContentDescriptors then labels each tab view by the fragment type at the same index.
 */
package com.dralatix.conference.gamification.view;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.app3914.R;
import com.dralatix.conference.gamification.QMGamificationComponent;
import com.dralatix.conference.gamification.dao.GameCenterDAO;
import com.dralatix.conference.gamification.model.QMGameActivity;
import com.dralatix.conference.gamification.service.GamificationNetworkHelper;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.surveys.dao.SurveyDAO;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMViewPagerFragment;
import com.dralatix.qmactivity.tabs.QMTabData;
import com.dralatix.qmactivity.tabs.QMTabsPagerAdapter;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

public class GameCenterViewPagerFragment extends QMViewPagerFragment {
    /**
     * Written in onPause and pushed to the component; nothing in this class reads it back.
     */
    protected int mCurrentPageIndex;
    private QMGamificationComponent mGamificationComp;
    private Localer mLocaler;

    /**
     * To create a new instance of a GameCenterViewPagerFragment, call this method.
     *
     * @return The newly instantiated {@link GameCenterViewPagerFragment}.
     */
    public static GameCenterViewPagerFragment newInstance(Bundle args) {
        // With null args no arguments bundle is set on the fragment.
        GameCenterViewPagerFragment fragment = new GameCenterViewPagerFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // Saves the visible tab index into the component each time the fragment pauses.
        mCurrentPageIndex = mViewPager.getCurrentItem();
        mGamificationComp.setGameCenterIndex(mCurrentPageIndex);
        super.onPause();
    }

    @Override
    protected boolean providesOptionsMenu() {
        return true;
    }

    @Override
    protected void initData() {
        super.initData();
        // The cast throws if the base component is not a QMGamificationComponent.
        mGamificationComp = (QMGamificationComponent) qmComponent;
        mLocaler = qmQuickEvent.getLocaler();
        styleSheet = getStyleSheet();
    }

    @Override
    protected void initUI() {
        super.initUI();
        setupFragment(mView);
        bindContents();
        styleViews();
    }

    @Override
    protected void bindContents() {
        super.bindContents();
        setupFragments();
        // The adapter receives the list after setupFragments has filled it, so tabs appear in list
        // order; setTabContentDescriptors relies on that order.
        QMTabsPagerAdapter mPagerAdapter = new QMTabsPagerAdapter(getChildFragmentManager(), mListOfFragment);
        mViewPager.setAdapter(mPagerAdapter);
        // scrollable tabs
        mTabLayout.setTabMode(0);
        mTabLayout.setupWithViewPager(mViewPager);
        setTabContentDescriptors();
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.tab_strip_fragment_pager;
    }

    /**
     * Yields two to four tabs. For example, if checkCode exists and surveys are not configured,
     * the tabs are instructions, QR zone and leaderboard.
     */
    protected void setupFragments() {
        String instructionsTitle = mLocaler.getString(L.LABEL_GAME_INSTRUCTIONS);
        GameInstructionsFragment instructionsFrag = GameInstructionsFragment.newInstance(qmQuickEvent.getAppId(), mGamificationComp.getComponentId());
        QMTabData instructionsPackage = new QMTabData(instructionsTitle, instructionsFrag);

        String qrTitle = mLocaler.getString(L.LABEL_GAME_QR_ZONE);
        GameQRZoneFragment qrZoneFrag = GameQRZoneFragment.newInstance(qmQuickEvent.getAppId(), mGamificationComp.getComponentId());
        QMTabData qrZonePackage = new QMTabData(qrTitle, qrZoneFrag);

        String quizTitle = mLocaler.getString(L.LABEL_QUIZZES);
        GameQuizListLoaderFragment quizFrag = GameQuizListLoaderFragment.newInstance(null);
        QMTabData quizPackage = new QMTabData(quizTitle, quizFrag);

        String leaderboardTitle = mLocaler.getString(L.LABEL_GAME_LEADERBOARD);
        GameLeaderboardFragment leaderboardFrag = GameLeaderboardFragment.newInstance(qmQuickEvent.getAppId(), mGamificationComp.getComponentId());
        QMTabData leaderboardPackage = new QMTabData(leaderboardTitle, leaderboardFrag);

        mListOfFragment.add(instructionsPackage);

        // The checkCode activity record alone decides the QR zone tab; invalidate is called on it
        // whether or not the tab was added.
        QMGameActivity gameActivity = mGamificationComp.getGameCenterDAO().initGameActivity(GamificationNetworkHelper.GAME_ACTIVITY_TYPES.checkCode.toString(), true);
        if (gameActivity.exists()) {
            mListOfFragment.add(qrZonePackage);
        }
        gameActivity.invalidate();

        // Looked up by name in the event's component map; a null result, like an unconfigured
        // component, leaves the quizzes tab out.
        QMSurveysComponent surveysComponent = ((QMSurveysComponent) this.getQMQuickEvent().getQMComponentsByName().get(QMSurveysComponent.getComponentName()));

        if (surveysComponent != null && surveysComponent.isConfigured()) {
            GameCenterDAO gameDAO = mGamificationComp.getGameCenterDAO();
            QMGameActivity quizActivity = gameDAO.initGameActivity(QMGamificationComponent.GAME_INSTRUCTION_KEY.quiz.name(), true);

            SurveyDAO surveyDAO = surveysComponent.getSurveyDAO();
            Cursor quizCursor = surveyDAO.getGameQuizListingData(this.getQMQuickEvent().getQMUserManager().getUserAttendeeId());

            // All four checks must pass. A cursor with zero rows leaves the tab out even when the
            // quiz activity exists.
            if (quizActivity != null && quizActivity.exists()
                    && quizCursor != null && quizCursor.getCount() > 0) {
                mListOfFragment.add(quizPackage);
            }

            // The cursor is closed after its count is read, whether or not the tab was added.
            quizCursor.close();
            quizActivity.invalidate();
        }

        // The leaderboard always comes last, after any optional tabs.
        mListOfFragment.add(leaderboardPackage);
    }

    /**
     * Treats the tab layout's first child as the strip holding one view per tab, in list order.
     * Each view gets a description chosen by the fragment type at the same index. With fewer than
     * two tab views nothing is set, and a fragment of any other type gets no description.
     */
    protected void setTabContentDescriptors() {
        View stripTabsViewContainer = mTabLayout.getChildAt(0);
        if (stripTabsViewContainer != null && stripTabsViewContainer instanceof ViewGroup) {
            int childCount = ((ViewGroup) stripTabsViewContainer).getChildCount();
            if (childCount >= 2) {
                ViewGroup stripTabsViewContainerViewGroup = (ViewGroup) stripTabsViewContainer;
                for (int i = 0; i < mListOfFragment.size(); i++) {
                    QMTabData tab = mListOfFragment.get(i);
                    QMFragment frag = tab.getFragment();
                    if (frag instanceof GameInstructionsFragment) {
                        stripTabsViewContainerViewGroup.getChildAt(i).setContentDescription(getString(R.string.GAME_CENTER_TAB_INSTRUCTIONS));
                    } else if (frag instanceof GameQRZoneFragment) {
                        stripTabsViewContainerViewGroup.getChildAt(i).setContentDescription(getString(R.string.GAME_CENTER_TAB_QRZONE));
                    } else if (frag instanceof GameQuizListLoaderFragment) {
                        stripTabsViewContainerViewGroup.getChildAt(i).setContentDescription(getString(R.string.GAME_CENTER_TAB_QUIZZES));
                    } else if (frag instanceof GameLeaderboardFragment) {
                        stripTabsViewContainerViewGroup.getChildAt(i).setContentDescription(getString(R.string.GAME_CENTER_TAB_LEADERBOARD));
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On top of super's dispatch, each result is also handed to every tab fragment, and each
        // one must ignore request codes that are not its own.
        for (QMTabData gameComponentPackage : mListOfFragment) {
            Fragment fragment = gameComponentPackage.getFragment();
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean shouldReportFragmentIsActiveAnalytics() {
        return true;
    }

    @Override
    protected String getAnalyticsViewKey() {
        return "details";
    }
}
