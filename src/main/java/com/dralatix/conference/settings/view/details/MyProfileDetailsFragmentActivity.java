/*
 * Hosts the profile details fragment inside the basic list layout and opts out of screen-active
 * analytics.
 */
package com.dralatix.conference.settings.view.details;

import android.os.Bundle;

import com.dralatix.app3914.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class MyProfileDetailsFragmentActivity extends QMToolbarFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_fragment_activity_basic);
		setupActivity();
		bindContents();
		styleViews();
	}
	
	@Override
	protected void styleViews() {}
	
	@Override
	public boolean shouldReportScreenIsActiveAnalytics() {
		return false;
	}

	@Override
	protected void bindContents() {
		// The launching intent's extras are passed straight to the fragment; replace swaps out
		// whatever fragment already sits in the content container.
		MyProfileDetailsFragment frag = MyProfileDetailsFragment.newInstance(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction().replace(R.id.content, frag).commit();
	}

}
