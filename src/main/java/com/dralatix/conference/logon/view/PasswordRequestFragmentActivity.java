/*
 * Activity that hosts a PasswordRequestFragment in its content container and passes the intent
 * extras on as the fragment's arguments.
 */
package com.dralatix.conference.logon.view;

import android.os.Bundle;

import com.dralatix.app3914.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class PasswordRequestFragmentActivity extends
        QMToolbarFragmentActivity {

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
        // Fragments restored after the activity is recreated are already in the container, so this
        // stops a second fragment from being added.
        if (getSupportFragmentManager().findFragmentById(R.id.content) != null) {
            return;
        }
        PasswordRequestFragment frag = new PasswordRequestFragment();
        // The extras must carry the integer request type that the fragment reads in initData.
        frag.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
    }

}
