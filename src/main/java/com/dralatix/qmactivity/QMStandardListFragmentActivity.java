/*
 * A toolbar activity that hosts one main fragment taken from the component. It sets the layout,
 * runs setup, adds the fragment and applies styling, and it starts a separate search screen when
 * one is asked for.
 */
package com.dralatix.qmactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.dralatix.app3914.R;

public class QMStandardListFragmentActivity extends QMToolbarFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_fragment_activity_basic);
        setupActivity();
        bindContents();
        styleViews();
    }

    public boolean shouldReportScreenIsActiveAnalytics(){
        return false;
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
    }

    @Override
    protected void styleViews() {
        //can be overriden
    }

    @Override
    protected void bindContents() {
        // After recreation the fragment manager restores the fragment already in the container, so
        // adding another one would stack a duplicate.
        if (getSupportFragmentManager().findFragmentById(R.id.content) != null) {
            return;
        }
        // The intent extras are passed on, so the fragment gets the launch arguments.
        QMFragment listFragment = qmComponent.getMainFragment(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .add(R.id.content, listFragment).commit();
    }

    @Override
    public void launchSearchView() {
        // A null intent means the component has no search screen, and nothing starts.
        Intent launch = qmComponent.getSearchIntent(this);
        if(launch != null) {
            startActivity(launch);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.search:
               // Returning false lets the event go on to the fragments, where the list fragment's
               // search view and provider handle it.
               handled = false;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
