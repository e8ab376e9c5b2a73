/*
 * Hosts MyNotesDetailsViewFragment in the content container and passes the launching intent's
 * extras, such as the note "ID", as its arguments.
 */
package com.dralatix.conference.mynotes.view.details;

import android.os.Bundle;

import com.dralatix.app3914.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class MyNotesDetailsViewFragmentActivity extends
		QMToolbarFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Inflate and Bind All Views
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
		// A fragment already in the container, for example one restored after recreation, is kept
		// so that no duplicate is added.
		if (getSupportFragmentManager().findFragmentById(R.id.content) != null) {
			return;
		}
		MyNotesDetailsViewFragment frag = new MyNotesDetailsViewFragment();
		frag.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction()
				.add(R.id.content, frag).commit();
	}
	
	@Override
	public boolean shouldReportScreenIsActiveAnalytics(){
		return false;
	}
}
