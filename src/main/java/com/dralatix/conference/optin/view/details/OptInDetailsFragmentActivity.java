/*
 * Hosts an OptInDetailsFragment built from the launching intent's extras. On back navigation after
 * the user has stepped through the opt-ins, it sends the set of toggled statement ids to the
 * opt-in component before leaving. onCreate sets the layout, then runs setupActivity, bindContents
 * and styleViews in that order, so the fragment exists before any back press reads its toggle
 * widgets. On a first-time load the up button is hidden and back presses do not leave the screen.
 * The save callback sets RESULT_OK on success and then asks to return to the previous state.
 */
package com.dralatix.conference.optin.view.details;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.dralatix.app3914.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.optin.QMOptInComponent;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.qmactivity.detailwidget.widget.QMOptInToggleWidget;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.utility.TextUtility;

import java.util.HashSet;
import java.util.Set;

public class OptInDetailsFragmentActivity extends QMToolbarFragmentActivity {


    OptInDetailsFragment mFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.list_fragment_activity_basic);

        setupActivity();

        bindContents();

        styleViews();

    }

    @Override
    protected void setupActivity() {
        super.setupActivity();

        // The same OPTIN_FIRST_TIME_LOAD flag also gates onBackPressed; here it takes away the
        // toolbar's way back on the first showing.
        boolean firstScreenLoaded = getIntent().getExtras().getBoolean(QMBundleKeys.OPTIN_FIRST_TIME_LOAD);

        //set up actionBar for optInDetailsFragmentActivity
        if(firstScreenLoaded) {
            ActionBar ab = getSupportActionBar();
            // The action bar is only changed when one exists and is visible.
            if (ab != null && ab.isShowing()) {
                ab.setDisplayHomeAsUpEnabled(false);
                ab.setHomeButtonEnabled(false);
            }
        }
    }

    @Override
    protected void styleViews() {
        //do nothing.
    }

    @Override
    protected void bindContents() {
        mFragment = (OptInDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        if (mFragment != null) {
            return;
        }
        mFragment = new OptInDetailsFragment();
        // The fragment receives the full intent extras, so every key the activity reads is also
        // visible to it.
        mFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.content, mFragment).commit();
    }

    @Override
    public void onBackPressed() {
        Bundle bundle = getIntent().getExtras();
        // Analytics is reported on every back press, even when the press is otherwise ignored
        // below.
        reportAnalyticsWithName(QMOptInComponent.getComponentName(), "OptInSent");

        // Stays null without extras, and the guard below then skips the save.
        String restCallResultString = null;
        if (bundle != null) {
            restCallResultString = bundle.getString(QMBundleKeys.OPTIN_WEBSERVICE_REQUEST_RESULT);
        }

        //only when user goes through each optIn, onBackPressed performs network call.
        if (bundle != null &&
                !bundle.getBoolean(QMBundleKeys.OPTIN_FIRST_TIME_LOAD)
                && !TextUtility.isEmpty(restCallResultString)) {

            // The component is looked up by its registered name, and the cast assumes the entry
            // for that name is a QMOptInComponent.
            QMOptInComponent optInComponent = (QMOptInComponent)
                    getQMQuickEvent().getQMComponentsByName()
                            .get(QMOptInComponent.getComponentName());

            // Passes back the rest-call result string from the extras together with the ids of
            // toggled statements; completion arrives through saveOptInSelectCallback.
            optInComponent.saveOptInSelection(saveOptInSelectCallback(),
                    restCallResultString,
                    getUserOptedStatementIDs());

            super.onBackPressed();
        } else if (bundle != null && !bundle.getBoolean(QMBundleKeys.OPTIN_FIRST_TIME_LOAD)) {
            // opened from My Profile with the statements of the database: nothing to send
            super.onBackPressed();
        }
        // on a first load the back press leaves the screen in place (Continue finishes it)
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b = false;

        // The toolbar home button is routed through onBackPressed so it follows the same
        // save-and-gate rules as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            b = true;
        } else {
            b = super.onOptionsItemSelected(item);
        }


        return b;
    }

    /**
     * QMCallback which handles the result of saving the user's optIn selection.
     * On success the activity result is set to OK; in any case the activity
     * returns to its previous state.
     *
     * @return qmCallback
     */
    private QMCallback<Boolean> saveOptInSelectCallback() {
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean isSuccessCompleted, Exception e) {
                // Only a true result sets RESULT_OK; false leaves the activity result untouched.
                if (isSuccessCompleted) {
                    setResult(Activity.RESULT_OK);
                }

                requestReturnToPreviousState();
            }
        };
    }

    private Set<String> getUserOptedStatementIDs() {
        // A set, so two widgets with the same statement id yield one entry; an empty set is sent
        // when nothing is toggled.
        Set<String> optedStatementIDs = new HashSet<>();

        // Reads mFragment, so bindContents must have run first.
        for (QMOptInToggleWidget widget : mFragment.getOptInStatementList()) {
            if (widget.isToggled()) {
                optedStatementIDs.add(widget.getOptInStatementId());
            }
        }

        return optedStatementIDs;
    }

}
