/*
 * Hosts the note-editing fragment under a toolbar. It passes the launching intent's extras on as
 * the fragment's arguments and forwards the back key to the fragment, so the fragment's
 * unsaved-text check runs first.
 */
package com.dralatix.conference.mynotes.view.details;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.dralatix.app3914.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class MyNotesDetailsEditFragmentActivity extends QMToolbarFragmentActivity {

	MyNotesDetailsEditFragment mMyNotesEditFrag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity_basic);
		setupActivity();
		bindContents();
		// Styling is left empty because the fragment styles its own views.
		styleViews();
	}

	@Override
	public boolean shouldReportScreenIsActiveAnalytics() {
		return false;
	}

	@Override
	protected void styleViews() {
		// Do nothing - this screen handles it's own styling
	}

	@Override
	protected void bindContents() {

		// After recreation the fragment manager already holds the fragment, so it is reused
		// instead of adding a second copy.
		mMyNotesEditFrag = (MyNotesDetailsEditFragment) getSupportFragmentManager().findFragmentById(R.id.content);
		if (mMyNotesEditFrag == null) {
			mMyNotesEditFrag = new MyNotesDetailsEditFragment();
			mMyNotesEditFrag.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.content, mMyNotesEditFrag).commit();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is forwarded; auto-repeat events are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			mMyNotesEditFrag.onBackPressed();
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		boolean result = false;

		switch (item.getItemId()) {
			case android.R.id.home:
				// Returning false lets the menu event go on to the fragment, whose home handling
				// runs the unsaved-text check.
				result = false;
				break;

			default:
				result = super.onOptionsItemSelected(item);
		}

		return result;
	}
}
