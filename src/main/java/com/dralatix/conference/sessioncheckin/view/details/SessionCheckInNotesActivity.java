/*
 * Hosts one SessionCheckInNoteFragment and passes the intent extras on as its arguments. It keeps
 * a reference to the fragment so that Back presses go to the fragment's unsaved-changes check.
 * Toolbar Home is declined here, so it reaches the fragment's own menu handling.
 */
package com.dralatix.conference.sessioncheckin.view.details;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.dralatix.app3914.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class SessionCheckInNotesActivity extends QMToolbarFragmentActivity {

    /**
     * Set in bindContents during onCreate. onKeyDown relies on it already being set.
     */
    private SessionCheckInNoteFragment notesFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_fragment_activity_basic);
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
        // Do nothing. styling is handled by the fragment.
    }

    @Override
    protected void bindContents() {
        notesFragment = (SessionCheckInNoteFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        if (notesFragment == null) {
            notesFragment = new SessionCheckInNoteFragment();
            notesFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.content, notesFragment).commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is forwarded, so holding Back does not start the check repeatedly.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            notesFragment.onBackPressed();
        }
        // super is not called, so the default Back handling does not run here. Leaving the screen
        // is up to the fragment.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Returning false lets Home go on to the fragment's onOptionsItemSelected.
            case android.R.id.home:
                return false;
        }
        return super.onOptionsItemSelected(item);
    }
}
