/*
 * Activity that hosts its component's main fragment inside the basic fragment layout. onCreate
 * sets the layout before setup, styling and binding run, because bindContents places the fragment
 * into the R.id.content container, which must already exist.
 */
package com.dralatix.qmactivity.tabs;

import android.os.Bundle;

import com.dralatix.app3914.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class QMFragmentPagerActivity extends QMToolbarFragmentActivity {
    protected QMFragment mFragment;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.fragment_activity_basic);
        setupActivity();
        styleViews();
        bindContents();
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindContents() {
        mFragment = getQMComponent().getMainFragment(null);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, mFragment)
                .commit();
    }
}
