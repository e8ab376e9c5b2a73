/*
 * Pager adapter contract: clear every page, or fetch a page's fragment by index.
 */
package com.dralatix.qmactivity.tabs;

import android.support.v4.app.Fragment;

public interface QMFragmentPagerAdapter{
    void clearContents();
    Fragment getFragmentAtPosition(int position);
}
