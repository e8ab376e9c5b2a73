/*
 * Hosts DocumentDetailsFragment in a basic toolbar layout. The launching intent's extras,
 * including the "ID" the fragment reads in initData, become the fragment's arguments. bindContents
 * adds the fragment during onCreate.
 */
package com.dralatix.conference.documents.view.details;

import android.os.Bundle;

import com.dralatix.app3914.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

@Deprecated
public class DocumentDetailsFragmentActivity extends QMToolbarFragmentActivity {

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
        // This activity never reports itself as an active screen to analytics.
        return false;
    }

    @Override
    protected void styleViews() {

    }

    @Override
    protected void bindContents() {
        if (getSupportFragmentManager().findFragmentById(R.id.content) != null) {
            return;
        }
        DocumentDetailsFragment frag = new DocumentDetailsFragment();
        // The fragment reads the document "ID" from these extras when it loads its data.
        frag.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
    }
}
