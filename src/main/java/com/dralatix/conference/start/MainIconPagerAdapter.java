/*
 * Spreads a list of prebuilt icon views across ViewPager pages. getCount rounds the icon count up
 * to whole pages. getItem creates a MainIconPageFragment holding its page index and the sublist
 * from getIconsForPage. Each page moves its icons into rows of ICON_COLUMNS equal-width cells and
 * detaches them again when its view is destroyed, since a View can have only one parent. The same
 * icon view objects are shared by the adapter and its pages.
 */
package com.dralatix.conference.start;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the nine-icon home screen (ParentActivity): the main icon views are split into pages
 * of ActivityUtility.getTotalNumberOfIconsPerPage() icons, each page laid out as a grid of
 * ICON_COLUMNS columns.
 */
public class MainIconPagerAdapter extends FragmentStatePagerAdapter {

    static final int ICON_COLUMNS = 3;
    static final String ARG_PAGE = "main_icon_page";

    private final ArrayList<ViewGroup> mButtons;
    private final QMQuickEvent mQMQuickEvent;
    private final int mIconsPerPage;

    public MainIconPagerAdapter(FragmentManager fm, ArrayList<ViewGroup> buttons, QMQuickEvent qmQuickEvent) {
        super(fm);
        // A null list is treated as no icons, which gives zero pages.
        mButtons = buttons != null ? buttons : new ArrayList<ViewGroup>();
        mQMQuickEvent = qmQuickEvent;
        // Clamped to at least 1, so getCount never divides by zero and getIconsForPage always
        // advances.
        mIconsPerPage = Math.max(1, ActivityUtility.getTotalNumberOfIconsPerPage());
    }

    @Override
    public Fragment getItem(int position) {
        MainIconPageFragment page = new MainIconPageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, position);
        page.setArguments(args);
        page.setIcons(getIconsForPage(position));
        return page;
    }

    @Override
    public int getCount() {
        // Ceiling division: 10 icons at 9 per page gives (10 + 8) / 9 = 2 pages, 9 icons give 1,
        // and 0 icons give 0.
        return (mButtons.size() + mIconsPerPage - 1) / mIconsPerPage;
    }

    /**
     * The icon views shown on a page, in component order.
     */
    public List<ViewGroup> getIconsForPage(int position) {
        int from = position * mIconsPerPage;
        int to = Math.min(mButtons.size(), from + mIconsPerPage);
        // subList is a view backed by mButtons; a page past the end gets an empty list, e.g. page
        // 2 of 10 icons at 9 per page has from 18 beyond to 10.
        return from < to ? mButtons.subList(from, to) : new ArrayList<ViewGroup>();
    }

    public QMQuickEvent getQMQuickEvent() {
        return mQMQuickEvent;
    }

    /**
     * One page of icons. Icon views belong to the activity; a page re-created by the system takes
     * them from the activity's current adapter.
     */
    public static class MainIconPageFragment extends Fragment {

        private List<ViewGroup> mIcons = new ArrayList<ViewGroup>();

        void setIcons(List<ViewGroup> icons) {
            mIcons = icons;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A page that FragmentStatePagerAdapter restores is rebuilt without setIcons, so it
            // fetches its icons by page index from ParentActivity's current adapter.
            if (mIcons.isEmpty() && getActivity() instanceof ParentActivity
                    && ((ParentActivity) getActivity()).mAdapter != null && getArguments() != null) {
                mIcons = ((ParentActivity) getActivity()).mAdapter.getIconsForPage(getArguments().getInt(ARG_PAGE));
            }
            LinearLayout page = new LinearLayout(inflater.getContext());
            page.setOrientation(LinearLayout.VERTICAL);
            page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            LinearLayout row = null;
            for (int i = 0; i < mIcons.size(); i++) {
                // Every ICON_COLUMNS-th icon starts a new row, so index 3 opens row two; the
                // weight sum keeps a short last row's cells at one third width.
                if (i % ICON_COLUMNS == 0) {
                    row = new LinearLayout(inflater.getContext());
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    row.setWeightSum(ICON_COLUMNS);
                    page.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                ViewGroup icon = mIcons.get(i);
                // The icon may still sit in another page or its original layout, and addView
                // throws for a child that already has a parent.
                if (icon.getParent() != null) {
                    ((ViewGroup) icon.getParent()).removeView(icon);
                }
                // Zero width with weight 1 splits the row equally among the cells.
                row.addView(icon, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
            return page;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // let the icon views be added to a later page
            for (ViewGroup icon : mIcons) {
                if (icon.getParent() != null) {
                    ((ViewGroup) icon.getParent()).removeView(icon);
                }
            }
        }
    }
}
