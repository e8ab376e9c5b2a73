/*
 * Hosts the community pager fragment inside a toolbar activity and keeps the activity registered
 * on the event bus from creation until destruction.
 */
package com.dralatix.conference.community.view;

import android.os.Bundle;

import com.dralatix.app3914.R;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class CommunityViewPagerActivity extends QMToolbarFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_fragment_activity_basic);
        setupActivity();
        bindContents();
        styleViews();
        // Registration happens after the views are bound and is undone in onDestroy, so the bus
        // does not keep the activity once it is destroyed.
        QMEventBus.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QMEventBus.getInstance().unregister(this);
    }

    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
        return false;
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindContents() {
        // After a configuration change the fragment manager restores the earlier fragment into
        // R.id.content, so adding another here would stack a second pager on top of it.
        if (getSupportFragmentManager().findFragmentById(R.id.content) != null) {
            return;
        }
        QMFragment frag = qmComponent.getMainFragment(null);
        getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
    }

}
