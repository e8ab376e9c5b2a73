/*
 * Hosts the messaging screen: it requires intent extras, runs the base setup, then places a
 * MessagePagerFragment built from those same extras into R.id.content. Screen-active analytics are
 * turned off here, and the search menu item is reported as unhandled.
 */
package com.dralatix.conference.messaging.view;

import android.os.Bundle;
import android.view.MenuItem;

import com.dralatix.app3914.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class MessageBoxActivity extends QMToolbarFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity_basic);
        Bundle bundle = getIntent().getExtras();
        // Missing extras stop creation, since bindContents passes them on unchanged to the pager
        // fragment.
        if (bundle == null) {
            throw new IllegalArgumentException("Bundle must not be null");
        }
        setupActivity();
        styleViews();
        bindContents();
    }

    @Override
    protected void styleViews() {
        //nop
    }

    @Override
    protected void bindContents() {
        MessagePagerFragment messagePagerFragment = MessagePagerFragment.newInstance(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.content, messagePagerFragment).commit();
    }

    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean viewDealt = false;
        switch (item.getItemId()) {
            case R.id.search:
                // Returning false leaves the search item unhandled at this level instead of
                // passing it to the superclass.
                viewDealt = false;
                break;

            default:
                viewDealt = super.onOptionsItemSelected(item);
        }
        return viewDealt;
    }
}
