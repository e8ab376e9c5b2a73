package com.dralatix.conference.attendees.likeminded.view;

import com.dralatix.qmactivity.tabs.QMFragmentPagerActivity;

public class QMLikeMindedAttendeeFragmentPagerActivity extends QMFragmentPagerActivity implements LikeMindedAttendeePagerFragment.OnLikeMindedAttendeePageSelectedListener {
    protected int mTabIndex = 0;

    @Override
    public void onPageSelected(int index) {
        mTabIndex = index;
    }

    @Override
    protected void launchSearchView() {
        switch(mTabIndex) {
            case 0:
                break;
            // the first tab launches no search view; all other tabs use the default search
            default:
                super.launchSearchView();
                break;
        }
    }
}
