/*
 * Hosts the new-meeting fragment in a basic layout, passing the launching intent's extras as its
 * arguments so an attendee id can preselect an invitee.
 */
package com.dralatix.conference.quickmeetings.view.details;

import android.os.Bundle;
import android.view.MenuItem;

import com.dralatix.app3914.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class QuickMeetingNewMeetingDetailsFragmentActivity extends QMToolbarFragmentActivity{
    
    QuickMeetingNewMeetingDetailsFragment mNewMeetingFragment;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity_basic);
        setupActivity();
        bindContents();
        styleViews();

    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindContents() {
        // After recreation the fragment manager restores the fragment in R.id.content. A new one
        // is added only when none is found, which avoids stacking duplicates.
        mNewMeetingFragment = (QuickMeetingNewMeetingDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        if (mNewMeetingFragment == null) {
            mNewMeetingFragment = QuickMeetingNewMeetingDetailsFragment.newInstance(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.content, mNewMeetingFragment).commit();
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handledInActivity = true;
        switch (item.getItemId()) {
        // Returning false lets the fragment's own home handling run, with its discard-confirmation
        // check.
        case android.R.id.home:
            handledInActivity = false;
            break;
        default:
            handledInActivity = super.onOptionsItemSelected(item);
            break;
        }
        return handledInActivity;
    }

}
