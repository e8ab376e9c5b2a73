/*
 * Supplies tab pages to a ViewPager from a list of QMTabData, returning the stored fragment and
 * title for each position. A title can carry an unread badge from an optional notification
 * provider. The list passed in is kept by reference, so clearContents empties the caller's list
 * too before notifying the pager.
 */
package com.dralatix.qmactivity.tabs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.quickstart.configuration.QMNotificationProvider;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class QMTabsPagerAdapter extends FragmentPagerAdapter implements QMFragmentPagerAdapter {
    private ArrayList<QMTabData> mListOfFragments;
    private QMNotificationProvider mNotificationProvider;

    public QMTabsPagerAdapter(FragmentManager fm, ArrayList<QMTabData> listOfFragments) {
        super(fm);
        mListOfFragments = listOfFragments;
    }

    public QMTabsPagerAdapter(FragmentManager fm, ArrayList<QMTabData> listOfFragments, QMNotificationProvider notificationProvider) {
        this(fm, listOfFragments);
        mNotificationProvider = notificationProvider;
    }

    @Override
    public Fragment getItem(int position) {
        return mListOfFragments.get(position).getFragment();
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
        // After each pager update, removes the background from every page view that already
        // exists; pages whose view has not been created yet are skipped.
        if (mListOfFragments != null) {
            for (QMTabData page : mListOfFragments) {
                View fragmentView = page.getFragment().getView();
                if (fragmentView != null) {
                    fragmentView.setBackgroundResource(0);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return mListOfFragments.size();
    }

    @Override
    public void clearContents() {
        mListOfFragments.clear();
        notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With a provider and a non-empty badge, the badge is added to the title in parentheses,
        // so "Inbox" with badge "3" becomes "Inbox (3)"; otherwise the plain title is returned.
        if (mNotificationProvider != null) {
            String unReadBadge = mNotificationProvider.getNotificationTextByPosition(position);
            if (!TextUtility.isEmpty(unReadBadge)) {
                return mListOfFragments.get(position).getTabTitle() + " (" + unReadBadge + ")";
            }
        }
        return mListOfFragments.get(position).getTabTitle();
    }

    @Override
    public Fragment getFragmentAtPosition(int position) {
        return mListOfFragments.get(position).getFragment();
    }
}
