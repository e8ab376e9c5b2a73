/*
 * Shows one tab per item of the host component's list, each tab holding that item's main fragment.
 * initUI sets up the view and calls bindContents. That fills mListOfFragment, hands it to a tabs
 * adapter, listens for page changes, links the tab layout to the pager and gives each tab view its
 * title as a content description. On each page selection, the host's subtitle and the activity
 * subtitle follow the selected item. Web views inside web pages are resumed for the shown tab and
 * paused for the rest.
 */
package com.dralatix.conference.community.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMViewPagerFragment;
import com.dralatix.qmactivity.QMWebFragment;
import com.dralatix.qmactivity.tabs.QMTabData;
import com.dralatix.qmactivity.tabs.QMTabsPagerAdapter;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;

public class CommunityViewPagerFragment extends QMViewPagerFragment {

    public static CommunityViewPagerFragment newInstance(Bundle bundle) {
        CommunityViewPagerFragment fragment = new CommunityViewPagerFragment();
        // With a null bundle no arguments are set at all, so the fragment's getArguments stays
        // null.
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    protected boolean providesOptionsMenu() {
        return true;
    }

    @Override
    protected void initData() {
        super.initData();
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

        // The tab list is filled before the adapter is built because the adapter is given
        // mListOfFragment when it is constructed.
        setupFragments();
        QMTabsPagerAdapter mPagerAdapter = new QMTabsPagerAdapter(getChildFragmentManager(), mListOfFragment);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(this);
        mTabLayout.setupWithViewPager(mViewPager);
        setTabContentDescriptors();

    }

    protected void setupFragments() {
        ArrayList<QMComponentBase> items = qmComponent.getComponentListItems();
        int tabCount = items.size();
        if (tabCount > 0) {
            // Keeping as many offscreen pages as there are tabs keeps every page alive beside the
            // visible one; the call is skipped when there are no tabs.
            mViewPager.setOffscreenPageLimit(tabCount);
        }

        for (int i = 0; i < tabCount; i++) {
            QMComponent component = items.get(i);
            Bundle bundle = new Bundle();
            // Each child fragment learns its tab position through this key.
            bundle.putInt("list_item_index", i);
            // When the device is offline, this flag asks web-based pages to hide their web view.
            if(!ActivityUtility.isOnline(mContext)){
                bundle.putBoolean(QMBundleKeys.QM_WEBVIEW_HIDE_VIEW, true);
            }
            QMTabData tabPackage = new QMTabData(component.getTitle(), component.getMainFragment(bundle));
            mListOfFragment.add(tabPackage);
        }

        //treat first page as page selected every time
        // we need to setup the states for the top view component
        if (tabCount > 0) {
            // ViewPager does not fire onPageSelected for the page it shows first, so the call is
            // made by hand to set the subtitle and the web view states for tab 0.
            onPageSelected(0);
        }
    }

    protected void setTabContentDescriptors() {
        View stripTabsViewContainer = mTabLayout.getChildAt(0);
        // Child 0 of the tab layout is taken as the strip holding the tab views, and with fewer
        // than two tab views nothing is labelled. Tab view i is assumed to belong to
        // mListOfFragment entry i.
        if ((stripTabsViewContainer != null) && (stripTabsViewContainer instanceof ViewGroup) && (((ViewGroup) stripTabsViewContainer).getChildCount() >= 2)) {
            ViewGroup stripTabsViewContainerViewGroup = (ViewGroup) stripTabsViewContainer;
            for (int i = 0; i < mListOfFragment.size(); i++) {
                QMTabData tab = mListOfFragment.get(i);
                String title = tab.getTabTitle();
                stripTabsViewContainerViewGroup.getChildAt(i).setContentDescription(title);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The position indexes the same list setupFragments built the tabs from, so tab i maps to
        // component i, whose subtitle becomes the host component's subtitle.
        QMComponentBase selectedComponent = qmComponent.getComponentListItems().get(position);
        ((QMComponentBase)qmComponent).setSubTitle(selectedComponent.getSubtitle());

        WebView webView;
        setActivitySubtitle(selectedComponent.getSubtitle());
        // For example, with three tabs and position 1, the web view of tab 1 resumes while those
        // of tabs 0 and 2 pause. Pages that are not a QMWebFragment, or whose web view is null,
        // are left alone.
        for (int i = 0; i < mListOfFragment.size(); i++) {
            QMFragment fragment = mListOfFragment.get(i).getFragment();
            webView = null;
            if (fragment instanceof QMWebFragment) {
                webView = ((QMWebFragment)fragment).getWebViewInFragment();
            }
            if (webView != null) {
                if (i == position) {
                    webView.onResume();
                } else {
                    webView.onPause();
                }
            }
        }

    }

    @Override
    protected String getAnalyticsViewKey() {
        return "details:primary";
    }
}
