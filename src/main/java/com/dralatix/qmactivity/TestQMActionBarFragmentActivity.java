/*
 * Minimal activity that sets the basic list-fragment layout and then runs setupActivity,
 * bindContents and styleViews in that order; the last two do nothing.
 */
package com.dralatix.qmactivity;

import android.os.Bundle;

import com.dralatix.app3914.R;

public class TestQMActionBarFragmentActivity extends QMActionBarFragmentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_fragment_activity_basic);
        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    protected void styleViews() {

    }

    @Override
    protected void bindContents() {

    }
}
