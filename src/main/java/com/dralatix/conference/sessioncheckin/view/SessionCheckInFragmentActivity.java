/*
 * Hosts a single SessionCheckInDetailsFragment. onCreate sets the basic content layout, runs the
 * toolbar setup, then bindContents adds the fragment with the activity's intent extras as its
 * arguments.
 */
package com.dralatix.conference.sessioncheckin.view;

import android.os.Bundle;

import com.dralatix.app3914.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class SessionCheckInFragmentActivity extends QMToolbarFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_fragment_activity_basic);
        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
        // Returns false, so this activity does not report itself as the active screen for
        // analytics.
        return false;
    }

    @Override
    protected void styleViews() {
        // Do nothing. styling is handled by the fragment.
    }

    @Override
    protected void bindContents() {
        if (getSupportFragmentManager().findFragmentById(R.id.content) != null) {
            return;
        }
        SessionCheckInDetailsFragment frag = new SessionCheckInDetailsFragment();
        frag.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
    }
}
