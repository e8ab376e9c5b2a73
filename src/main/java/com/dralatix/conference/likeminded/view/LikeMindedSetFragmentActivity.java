/*
 * Hosts, inside a toolbar screen, whichever main fragment the like-minded component supplies.
 * onCreate sets the basic fragment layout and runs base setup before bindContents, which finds the
 * component by its registered name, hands it the launching intent's extras, and places the
 * returned fragment in the content container.
 */
package com.dralatix.conference.likeminded.view;

import android.os.Bundle;

import com.dralatix.app3914.R;
import com.dralatix.conference.likeminded.QMLikeMindedComponent;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class LikeMindedSetFragmentActivity extends QMToolbarFragmentActivity {

    private QMFragment mFragment;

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
        QMLikeMindedComponent component = (QMLikeMindedComponent) getQMComponentByName(QMLikeMindedComponent.getComponentName());
        Bundle bundle = getIntent().getExtras();

        mFragment = component.getMainFragment(bundle);
        // Replace, not add, so binding again still leaves a single fragment in R.id.content.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, mFragment).commit();
    }
}
