/*
 * Hosts one QuickMeetingOwnerDetailsFragment in R.id.content and passes the intent extras to it as
 * arguments, so the "ID" extra selects the meeting. The activity finishes once the fragment
 * reports that it is done.
 */
package com.dralatix.conference.quickmeetings.view.details;

import android.os.Bundle;

import com.dralatix.app3914.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class QuickMeetingOwnerDetailsFragmentActivity extends QMToolbarFragmentActivity implements QuickMeetingOwnerDetailsFragment.OnFragmentDoneListener{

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
        return false;
    }

    @Override
    protected void styleViews() { }

    @Override
    protected void bindContents() {
        // If a fragment is already in the container, for example one restored after the activity
        // is recreated, no second one is added.
        if (getSupportFragmentManager().findFragmentById(R.id.content) != null) {
            return;
        }
        QuickMeetingOwnerDetailsFragment frag = new QuickMeetingOwnerDetailsFragment();
        frag.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
    }

    @Override
    public void onFragmentDone() {
        finish();
    }
}
