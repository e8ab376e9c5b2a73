/*
 * Shows the interest list of one like-minded group. The launching intent's extras are passed
 * unchanged to the list fragment, which reads the group's record id from them. On pause, the
 * screen asks the component to save the user's selected interests, using the fragment's error
 * callback, group id and selection. It then marks the interests as seen for the current attendee.
 */
package com.dralatix.conference.likeminded.view.details;

import android.os.Bundle;

import com.dralatix.app3914.R;
import com.dralatix.conference.likeminded.QMLikeMindedComponent;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class LikeMindedInterestFragmentActivity extends QMToolbarFragmentActivity {

    private LikeMindedInterestListFragment mFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity_basic);
        setupActivity();
        styleViews();
        bindContents();
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindContents() {
        Bundle bundle = getIntent().getExtras();

        mFragment = LikeMindedInterestListFragment.newInstance(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, mFragment).commit();
    }

    @Override
    protected void onPause() {
        super.onPause();

        QMLikeMindedComponent likeMindedComponent = (QMLikeMindedComponent) getQMComponent();
        // Runs on every pause, including leaving for the background. The selection comes from the
        // fragment's database query, not from the list rows.
        likeMindedComponent.saveInterests(mFragment.getSaveInterestCallback(), mFragment.getLikeMindedId(), mFragment.getSelectedInterestArray());

        String userAttendeeId = getQMQuickEvent().getQMUserManager().getUserAttendeeId();
        likeMindedComponent.setUserHasSeenInterests(userAttendeeId, true);
    }
}
