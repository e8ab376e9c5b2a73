/*
 * Hosts two tabs in a view pager. The first tab is the like-minded attendees component's parent
 * main fragment, shown under that component's title. The second is its like-minded list fragment,
 * shown under the title of the linked like-minded component. The hosting activity may implement
 * the page-selected listener; if it does, each page change is forwarded to it, and if it does not,
 * the failed cast is only logged. After the tabs are bound, each tab view in the strip gets an
 * accessibility description chosen by the type of its fragment.
 */
package com.dralatix.conference.attendees.likeminded.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.app3914.R;
import com.dralatix.conference.attendees.likeminded.QMLikeMindedAttendeesComponent;
import com.dralatix.conference.likeminded.QMLikeMindedComponent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMViewPagerFragment;
import com.dralatix.qmactivity.tabs.QMTabData;
import com.dralatix.qmactivity.tabs.QMTabsPagerAdapter;

public class LikeMindedAttendeePagerFragment extends QMViewPagerFragment {

    protected FragmentPagerAdapter mPagerAdapter;

    /**
     * Stays null when the hosting activity does not implement the listener interface.
     */
    protected OnLikeMindedAttendeePageSelectedListener mListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnLikeMindedAttendeePageSelectedListener) activity;
        } catch (ClassCastException e) {
            // qmQuickEvent may not be set yet at attach time, so logging falls back to Android's
            // Log.
            if(qmQuickEvent != null){
                QL.with(qmQuickEvent.getQMContext(), this).d("Listener not attached in slide out view - not needed");
            }else {
                Log.d("LikeMindedAttendeePagerFragment", "Listener not attached in slide out view - not needed");
            }
        }
    }

    public static LikeMindedAttendeePagerFragment newInstance(Bundle params) {
        LikeMindedAttendeePagerFragment frag = new LikeMindedAttendeePagerFragment();
        // With null params the fragment is returned without arguments.
        if (params != null) {
            frag.setArguments(params);
        }
        return frag;
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Runs setupFragment with the inflated view before styling and binding, which work on the
        // views it prepares.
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
        Bundle params = new Bundle();
        // Both child fragments receive this same bundle, which carries the app id under
        // "snapEventAppId".
        params.putString("snapEventAppId", qmQuickEvent.getAppId());

        // Assumes the configured component is a QMLikeMindedAttendeesComponent; any other type
        // throws ClassCastException here.
        QMLikeMindedAttendeesComponent likeMindedAttendeesComponent = (QMLikeMindedAttendeesComponent) getQMComponent();
        String attendeeTitle = getQMComponent().getTitle();
        QMFragment tabFrag = likeMindedAttendeesComponent.getParentMainFragment(params);
        QMTabData tabData1 = new QMTabData(attendeeTitle, tabFrag);

        QMLikeMindedComponent likeMindedComponent = likeMindedAttendeesComponent.getLikeMindedComponent();
        QMFragment likeMindedFrag = likeMindedAttendeesComponent.getLikeMindedListFragment(params);
        String likeMindedTitle = likeMindedComponent.getTitle();
        QMTabData tabData2 = new QMTabData(likeMindedTitle, likeMindedFrag);


        // The order of these adds fixes the tab positions: index 0 is the parent list and index 1
        // is the like-minded list. The positions passed to onPageSelected follow this order.
        mListOfFragment.add(tabData1);
        mListOfFragment.add(tabData2);

        // Uses the child fragment manager, so this fragment owns the tab fragments.
        mPagerAdapter = new QMTabsPagerAdapter(getChildFragmentManager(), mListOfFragment);
        mViewPager.setAdapter(mPagerAdapter);
        // Creates the tab views from the pager adapter; setTabContentDescriptors reads those
        // views, so it must run after this call.
        mTabLayout.setupWithViewPager(mViewPager);

        setTabContentDescriptors();
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // Forwarding is skipped when onAttach found no listener.
        if(mListener != null){
            mListener.onPageSelected(position);
        }
    }

    public interface OnLikeMindedAttendeePageSelectedListener {
        public void onPageSelected(int position);
    }

    /**
     * Sets the accessibilty content description on each tab within the tablayout
     */
    protected void setTabContentDescriptors() {
        View stripTabsViewContainer = mTabLayout.getChildAt(0);  //  this is the container around each of the tabs in the strip
            if (stripTabsViewContainer != null) {
                if (stripTabsViewContainer instanceof ViewGroup) {
                    // Descriptions are set only when the strip holds exactly two tab views,
                    // matching the two tabs added in bindContents; with any other count, no tab
                    // gets a description.
                    if (((ViewGroup) stripTabsViewContainer).getChildCount() == 2) {
                        ViewGroup stripTabsViewContainerViewGroup = (ViewGroup) stripTabsViewContainer;
                        for (int i = 0; i < mListOfFragment.size(); i++) {  // iterate through all the tabs
                            QMTabData tab = mListOfFragment.get(i);  // get the current tab
                            QMFragment frag = tab.getFragment(); // get the fragment associated with the current tab
                            // For example, the tab at index 1 holds a
                            // LikeMindedAttendeesListFragment and gets ATTENDEE_TAB_LIKEMINDED;
                            // any other fragment type gets the attendees description.
                            if (frag instanceof LikeMindedAttendeesListFragment) {
                                stripTabsViewContainerViewGroup.getChildAt(i).setContentDescription(getString(R.string.ATTENDEE_TAB_LIKEMINDED));// add the desc for LikeMindedTab
                            } else {
                                stripTabsViewContainerViewGroup.getChildAt(i).setContentDescription(getString(R.string.ATTENDEE_TAB_ATTENDEES));// add the desc for AllAttendeesTab
                            }
                        }
                    }
                }
            }
    }
}
