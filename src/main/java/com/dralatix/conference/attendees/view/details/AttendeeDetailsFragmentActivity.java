/*
 * Hosts the attendee detail fragment: it sets the layout and then runs setup, binding and styling
 * in that order. Binding gets the fragment from the component and forwards the launching intent's
 * extras, such as "ID", as its arguments.
 */
package com.dralatix.conference.attendees.view.details;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dralatix.app3914.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class AttendeeDetailsFragmentActivity extends QMToolbarFragmentActivity {

    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
        // Returns false, so this activity does not report screen-active analytics.
        return false;
    }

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
        // The fragment is added once, on create, to the content container.
        if (getSupportFragmentManager().findFragmentById(R.id.content) != null) {
            return;
        }
        Fragment frag = qmComponent.getDetailFragment(null, null);
        frag.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.content, frag)
        .commit();
    }
}
