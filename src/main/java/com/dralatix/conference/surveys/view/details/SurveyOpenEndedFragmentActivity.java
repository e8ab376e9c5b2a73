/*
 * Hosts SurveyOpenEndedFragment in the content container, passing it the launching intent's extras
 * as arguments. It also routes the back key to that fragment so its unsaved-answer check runs, and
 * lets the home item fall through to the fragment.
 */
package com.dralatix.conference.surveys.view.details;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.dralatix.app3914.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class SurveyOpenEndedFragmentActivity extends QMToolbarFragmentActivity {

    SurveyOpenEndedFragment mSurveyOpenEndedFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity_basic);
        setupActivity();
        bindContents();
        styleViews();

    }

    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
        return false;
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindContents() {
        // After recreation the fragment manager restores the existing fragment, so it is reused
        // rather than a second copy being added.
        if (getSupportFragmentManager().findFragmentById(R.id.content) instanceof SurveyOpenEndedFragment) {
            mSurveyOpenEndedFragment = (SurveyOpenEndedFragment) getSupportFragmentManager().findFragmentById(R.id.content);
            return;
        }
        mSurveyOpenEndedFragment = new SurveyOpenEndedFragment();
        mSurveyOpenEndedFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.content, mSurveyOpenEndedFragment).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores auto-repeat from a held back key; false is returned either
        // way, reporting the key as not consumed here.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            mSurveyOpenEndedFragment.onBackPressed();
        }
        return false;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            // Returning false for home lets the menu item pass on to the fragment's
            // onOptionsItemSelected, which runs the unsaved-answer check.
            case android.R.id.home:
                handled = false;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

}
