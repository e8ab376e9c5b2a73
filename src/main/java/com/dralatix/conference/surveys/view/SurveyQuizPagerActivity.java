/*
 * Hosts the surveys component's main fragment in a toolbar activity. onCreate inflates the basic
 * fragment layout, then runs setup, styling and binding in that order. Binding places the fragment
 * in the content container.
 */
package com.dralatix.conference.surveys.view;

import android.os.Bundle;

import com.dralatix.app3914.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class SurveyQuizPagerActivity extends QMToolbarFragmentActivity {
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before bindContents, because the fragment is placed into its
		// R.id.content view.
		setContentView(R.layout.fragment_activity_basic);
		setupActivity();
		styleViews();
		bindContents();
	}
	
	@Override
	protected void setupActivity() {
		super.setupActivity();
	}

	@Override
	protected void styleViews() {
		 
	}

	@Override
	protected void bindContents() {
		QMFragment frag = getQMComponent().getMainFragment(null);
		// replace removes any fragment already in R.id.content, such as one restored after
		// recreation, before adding the new one.
		getSupportFragmentManager().beginTransaction().replace(R.id.content, frag).commit();
	}
		
	
}
