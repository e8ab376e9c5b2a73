/*
 * Hosts MessageComposeFragment in a toolbar activity. bindContents reuses a fragment already
 * placed in R.id.content, such as one restored after the activity is recreated, or adds a new one
 * with the intent extras as its arguments. When the fragment has no target fragment, this activity
 * is its listener, and a successful send finishes it. The back key asks the fragment whether
 * unsent text needs a discard warning before the activity finishes.
 */
package com.dralatix.conference.messaging.view.details;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.dralatix.app3914.R;
import com.dralatix.conference.messaging.view.MessageComposeListener;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class MessageComposeFragmentActivity extends QMToolbarFragmentActivity implements MessageComposeListener {

    MessageComposeFragment mMessageComposeFragment;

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
        if (getSupportFragmentManager().findFragmentById(R.id.content) instanceof MessageComposeFragment) {
            mMessageComposeFragment = (MessageComposeFragment) getSupportFragmentManager().findFragmentById(R.id.content);
            return;
        }
        mMessageComposeFragment = new MessageComposeFragment();
        mMessageComposeFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.content, mMessageComposeFragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home: {
                // Returning false lets the home event reach the fragment, which shows the warning
                // or returns.
                handled = false;
            }
            break;
            default: {
                handled = super.onOptionsItemSelected(item);
            }
        }
        return handled;
    }

    @Override
    public void onMessageSentSuccess() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Only the first event of a held back key is handled, so the warning dialog is not opened
        // again by repeats.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            handleBackAction();
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    private void handleBackAction() {
        if (mMessageComposeFragment != null && mMessageComposeFragment.shouldShowMessageDiscardWarning()) {
            mMessageComposeFragment.showMessageDiscardWarning();
        } else {
            finish();
        }
    }

}
