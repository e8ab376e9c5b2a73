/*
 * Fixed pairing of a tab's title with the fragment it shows, which the tabs pager adapter reads to
 * fill pages and titles.
 */
package com.dralatix.qmactivity.tabs;

import com.dralatix.qmactivity.QMFragment;

public class QMTabData {
    private QMFragment mFragment;
    private String mTabTitle;


    public QMTabData(String tabTitle, QMFragment fragment){
        mFragment = fragment;
        mTabTitle = tabTitle;
    }

    public String getTabTitle(){
        return mTabTitle;
    }

    public QMFragment getFragment() {
        return mFragment;
    }
}
