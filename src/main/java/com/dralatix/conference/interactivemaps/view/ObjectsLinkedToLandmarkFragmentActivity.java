/*
 * Hosts a single ObjectsLinkedToLandmarkListFragment in a toolbar activity. onCreate sets the
 * basic layout and runs setup, and then bindContents adds the fragment with the launching intent's
 * extras as its arguments.
 */
package com.dralatix.conference.interactivemaps.view;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dralatix.app3914.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class ObjectsLinkedToLandmarkFragmentActivity extends QMToolbarFragmentActivity{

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
        FragmentManager fManager = getSupportFragmentManager();
        if (fManager.findFragmentById(R.id.content) != null) {
            return;
        }
        FragmentTransaction fTransaction = fManager.beginTransaction();
        // The intent extras, including activeRecordObjectID, become the fragment's arguments
        // unchanged, so the list knows which landmark to show.
        ObjectsLinkedToLandmarkListFragment listFragment = ObjectsLinkedToLandmarkListFragment.newInstance(getIntent().getExtras());
        fTransaction.add(R.id.content, listFragment);
        fTransaction.commit();
    }
}
