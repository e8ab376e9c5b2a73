/*
 * Hosts a single ContactExchangeDetailsFragment in the R.id.content container of a basic toolbar
 * layout, passes the launching intent's extras to it as arguments, and opts out of screen-active
 * analytics.
 */
package com.dralatix.conference.contactexchange.view;

import android.os.Bundle;

import com.dralatix.app3914.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class ContactExchangeFragmentActivity extends QMToolbarFragmentActivity {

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
        // When the activity is recreated, the fragment manager already holds the fragment, so
        // adding another would stack a duplicate.
        if (getSupportFragmentManager().findFragmentById(R.id.content) != null) {
            return;
        }
        ContactExchangeDetailsFragment frag = new ContactExchangeDetailsFragment();
        frag.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
    }

    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
        return false;
    }
}
