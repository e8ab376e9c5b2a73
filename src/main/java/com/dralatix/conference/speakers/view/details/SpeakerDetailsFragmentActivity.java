/*
 * Hosts SpeakerDetailsFragment in a toolbar activity, passing the launching intent's extras
 * through as the fragment's arguments, so the speaker "ID" reaches initData.
 */
package com.dralatix.conference.speakers.view.details;

import android.os.Bundle;

import com.dralatix.app3914.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class SpeakerDetailsFragmentActivity extends QMToolbarFragmentActivity {

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before bindContents, which adds the fragment into R.id.content.
		setContentView(R.layout.list_fragment_activity_basic);
		setupActivity();
		
		bindContents();
		styleViews();
	}
	
	@Override
	protected void styleViews() {
	}

	@Override
	protected void bindContents() {
		if (getSupportFragmentManager().findFragmentById(R.id.content) != null) {
			return;
		}
		SpeakerDetailsFragment frag = new SpeakerDetailsFragment();
		// The extras are handed over as-is, so whatever "ID" the intent carries selects the
		// speaker.
		frag.setArguments(getIntent().getExtras());
		
		getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
	}

    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
        return false;
    }
}
