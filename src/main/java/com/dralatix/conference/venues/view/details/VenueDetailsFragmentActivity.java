/*
 * Hosts a VenueDetailsFragment in R.id.content and gives it the launching intent's extras as
 * arguments, which is where the fragment reads the venue "ID". Screen-level analytics are off
 * here; the fragment reports its own view key.
 */
package com.dralatix.conference.venues.view.details;

import android.os.Bundle;

import com.dralatix.app3914.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class VenueDetailsFragmentActivity extends QMToolbarFragmentActivity {
	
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

    protected void styleViews() {
        // no op
    }

    @Override
    protected void bindContents() {
        // A fragment already in the container, such as one restored after recreation, is kept, so
        // a second copy is never added.
        if (getSupportFragmentManager().findFragmentById(R.id.content) != null) {
            return;
        }
        VenueDetailsFragment frag = new VenueDetailsFragment();
        frag.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
    }
}
