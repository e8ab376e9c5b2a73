package com.dralatix.conference.activityfeed.adapter;

/**
 * Used to communicate with the listener swipe events out to the parent container
 */
public interface QMSwipeRefreshListener {

	public void onActivitySwipeRefreshing();
	
	public void onActivitySwipeReset();
	
}
