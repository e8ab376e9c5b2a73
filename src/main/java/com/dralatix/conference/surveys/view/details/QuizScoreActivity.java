/*
 * Hosts QuizScoreFragment in the basic fragment layout and passes it the intent's extras
 * unchanged.
 */
package com.dralatix.conference.surveys.view.details;

import android.os.Bundle;

import com.dralatix.app3914.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class QuizScoreActivity extends QMToolbarFragmentActivity {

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
        // After a configuration change, the restored fragment is already in R.id.content, and
        // adding it again would stack a second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.content) != null) {
            return;
        }
        QuizScoreFragment fragment = QuizScoreFragment.newInstance(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
    }
}
