/*
 * Builds the two-tab messaging pager: Inbox and Sent tabs, each holding a MessageBoxFragment
 * created with its folder name and this component's id. bindContents adds both tabs, sets a
 * QMTabsPagerAdapter on the view pager, links the tab layout and sets accessibility descriptions
 * on the tab views. While attached, the fragment listens on the event bus for read events and then
 * reloads every tab title from the adapter.
 */
package com.dralatix.conference.messaging.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.app3914.R;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.messaging.event.QMMessagingDidReadMessagesEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMViewPagerFragment;
import com.dralatix.qmactivity.tabs.QMTabData;
import com.dralatix.qmactivity.tabs.QMTabsPagerAdapter;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

public class MessagePagerFragment extends QMViewPagerFragment {

    /**
     * Set in bindContents and null before then, which the read-event handler checks.
     */
    protected FragmentPagerAdapter mPagerAdapter;

    public static MessagePagerFragment newInstance(Bundle args) {

        MessagePagerFragment frag = new MessagePagerFragment();
        // A null bundle leaves the arguments unset.
        if (args != null) {
            frag.setArguments(args);
        }
        return frag;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Binding runs after setup and styling within initUI.
        setupFragment(mView);
        styleViews();
        bindContents();
    }

    @Override
    protected int getFragmentLayout() {
        return super.getFragmentLayout();
    }

    @Override
    protected boolean providesOptionsMenu() {
        return true;
    }

    @Subscribe
    public void onMessagingDidReadEvent(QMMessagingDidReadMessagesEvent messagesEvent) {
        // Titles are re-read for each tab so that any title the adapter derives from message state
        // is redrawn after messages are read.
        for (int tabIndex = 0; tabIndex < mTabLayout.getTabCount(); tabIndex++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(tabIndex);
            if (tab != null && mPagerAdapter != null) {
                tab.setText(mPagerAdapter.getPageTitle(tabIndex));
            }
        }
    }

    @Override
    protected void bindContents() {
        super.bindContents();
        String inboxTitle = localer.getString(L.LABEL_INBOX);
        Bundle bundleInBox = new Bundle();
        bundleInBox.putString("activity_title", localer.getString(L.LABEL_INBOX));
        bundleInBox.putString("component_id", qmComponent.getComponentId());
        bundleInBox.putString("folder", QMMessagingComponent.QMFolderType.QMInboxFolderType.name());
        MessageBoxFragment inboxFragment = MessageBoxFragment.newInstance(bundleInBox);
        QMTabData inboxTab = new QMTabData(inboxTitle, inboxFragment);

        String sentTitle = localer.getString(L.LABEL_SENT);
        Bundle bundleSent = new Bundle();
        bundleSent.putString("activity_title", sentTitle);
        bundleSent.putString("component_id", qmComponent.getComponentId());
        bundleSent.putString("folder", QMMessagingComponent.QMFolderType.QMSentFolderType.name());
        MessageBoxFragment sentFragment = MessageBoxFragment.newInstance(bundleSent);
        QMTabData sentTab = new QMTabData(sentTitle, sentFragment);

        mListOfFragment.add(inboxTab);
        mListOfFragment.add(sentTab);

        // The adapter gets the messaging component looked up by its registered name, not the
        // qmComponent whose id goes into the tab bundles.
        QMMessagingComponent qmMessagingComponent = (QMMessagingComponent) getQMQuickEvent().getQMComponentsByName().get(QMMessagingComponent.getComponentName());
        mPagerAdapter = new QMTabsPagerAdapter(getChildFragmentManager(), mListOfFragment, qmMessagingComponent);
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);

        // The tab bar is hidden when the adapter reports one page or none.
        if (mPagerAdapter.getCount() <= 1) {
            TextUtility.setTextVisibility(mTabLayout, View.GONE);
        }

        // The TabLayout's first child holds the tab views. Descriptions are set only when it is a
        // ViewGroup with at least two children, and they follow the order the tabs were added:
        // inbox, then sent.
        View stripTabsViewContainer = mTabLayout.getChildAt(0);
        if (stripTabsViewContainer != null && stripTabsViewContainer instanceof ViewGroup && ((ViewGroup) stripTabsViewContainer).getChildCount() >= 2) {
            ViewGroup stripTabsViewContainerViewGroup = (ViewGroup) stripTabsViewContainer;
            stripTabsViewContainerViewGroup.getChildAt(0).setContentDescription(getString(R.string.MESSAGING_TAB_INBOX));
            stripTabsViewContainerViewGroup.getChildAt(1).setContentDescription(getString(R.string.MESSAGING_TAB_SENT));
        }
    }

    protected boolean isLoginRequired() {
        // True when no user is logged in.
        return !getQMQuickEvent().getQMUserManager().getUserLoggedIn();
    }

    /**
     * Refresh does nothing at pager level; each MessageBoxFragment reloads itself from its own
     * events.
     */
    @Override
    public void refresh() {}

    protected void setContext(Context ctx) {
        this.mContext = ctx;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registered from attach to detach, so read events reach the pager only while it is
        // attached.
        QMEventBus.getInstance().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        QMEventBus.getInstance().unregister(this);
    }

}
