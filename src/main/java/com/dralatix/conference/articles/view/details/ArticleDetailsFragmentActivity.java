/*
 * Hosts an ArticleDetailsFragment in the content container. The launching intent's extras become
 * the fragment's arguments, so the fragment can read the article ID.
 */
package com.dralatix.conference.articles.view.details;

import android.os.Bundle;

import com.dralatix.app3914.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class ArticleDetailsFragmentActivity extends QMToolbarFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_fragment_activity_basic);

        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    protected void bindContents() {
        // After a configuration change the restored fragment is already attached, and adding
        // another here would stack a duplicate.
        if (getSupportFragmentManager().findFragmentById(R.id.content) != null) {
            return;
        }
        ArticleDetailsFragment frag = new ArticleDetailsFragment();
        frag.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commitAllowingStateLoss();
    }

    @Override
    protected void styleViews() {

    }
}
