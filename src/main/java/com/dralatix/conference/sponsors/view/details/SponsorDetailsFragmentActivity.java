/*
 * Hosts a SponsorDetailsFragment inside the basic content layout. It hands the launching intent's
 * extras to the fragment as its arguments, so the fragment can read the sponsor's "ID" from them.
 */
package com.dralatix.conference.sponsors.view.details;

import android.os.Bundle;

import com.dralatix.app3914.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class SponsorDetailsFragmentActivity extends QMToolbarFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_fragment_activity_basic);
        setupActivity();
        bindContents();
        styleViews();
    }

    //********************************************************************

    //******************************Setters (Styling and Binding)*********


    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindContents() {
        if (getSupportFragmentManager().findFragmentById(R.id.content) != null) {
            return;
        }
        SponsorDetailsFragment frag = new SponsorDetailsFragment();
        // Passes the intent extras on unchanged; a missing "ID" is handled by the fragment, not
        // here.
        frag.setArguments(getIntent().getExtras());
        // Adds the fragment to the R.id.content container when none has been restored there.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.content,frag)
                .commit();
    }

    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
        // Returns false so this host activity does not report itself as an active screen for
        // analytics.
        return false;
    }
}
