/*
 * Hosts the current component's detail fragment. onCreate sets the basic layout and then runs
 * setupActivity, bindContents and styleViews in order.
 */
package com.dralatix.qmactivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dralatix.app3914.R;

public class WidgetDetailsFragmentActivity extends QMToolbarFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_fragment_activity_basic);
        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    public boolean shouldReportScreenIsActiveAnalytics(){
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
        Fragment frag = qmComponent.getDetailFragment(this, null);
        // The intent extras become the fragment arguments, so an ID put into the starting intent
        // reaches WidgetDetailsFragment.initData.
        frag.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .add(R.id.content, frag)
                .commit();
    }

}
