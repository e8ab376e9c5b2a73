/*
 * Hosts MessageDetailsFragment in a toolbar activity. onCreate sets the basic layout, and
 * bindContents then adds a new fragment to the content container, giving it the launching intent's
 * extras as its arguments so that it receives the "ID" and "folder" values.
 */
package com.dralatix.conference.messaging.view.details;

import android.os.Bundle;

import com.dralatix.app3914.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class MessageDetailsFragmentActivity extends QMToolbarFragmentActivity {


    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
        return false;
    }

    @Override
    protected void styleViews() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity_basic);
        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    protected void bindContents() {
        if (getSupportFragmentManager().findFragmentById(R.id.content) != null) {
            return;
        }
        MessageDetailsFragment frag = new MessageDetailsFragment();
        frag.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
    }
}
