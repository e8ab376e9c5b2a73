/*
 * Hosts the activity feed list screen. After inflating the basic list layout it runs setup,
 * binding and styling in that order, and bindContents adds an ActivityFeedListFragment carrying
 * the component's menu order and name.
 */
package com.dralatix.conference.activityfeed.view;

import android.os.Bundle;

import com.dralatix.app3914.R;
import com.dralatix.conference.twitter.view.TwitterOAuthFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class ActivityFeedFragmentActivity extends QMToolbarFragmentActivity 
		implements TwitterOAuthFragment.OnButtonSelectedListener{

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_fragment_activity_basic);
		
		setupActivity();
		bindContents();
		styleViews();

	}
	
	@Override
	protected boolean shouldRequestActionBarDeterminateProgressBar() {
		return true;
	}
	
	@Override
	public boolean shouldReportScreenIsActiveAnalytics() {
		return false;
	}
	
	protected void styleViews() {
	}

	protected void bindContents() {
		// A fragment already in R.id.content, such as one restored by the fragment manager after
		// recreation, is kept so that no second copy is added.
		if (getSupportFragmentManager().findFragmentById(R.id.content) != null) {
			return;
		}
		Bundle args = new Bundle();
		int position =  getQMQuickEvent().getLayout().getComponentIcons().get(qmComponent.getComponentId()).getOrder();
		args.putInt("component_index", position);
		args.putString("component_name", qmComponent.getName());
		ActivityFeedListFragment frag = ActivityFeedListFragment.newInstance(args);
		getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
	}

	@Override
	public void onBackButtonClicked() {
		//NOOP
	}

	
}
