/*
 * Supplies the feed's single LogoFeedItem: one item when asked for location 0, none for any other
 * location, reported as the LogoFeedItem component type.
 */
package com.dralatix.conference.activityfeed.dao;

import android.database.Cursor;

import com.dralatix.conference.activityfeed.view.FeedItem;
import com.dralatix.conference.activityfeed.view.LogoFeedItem;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

public class LogoDataSource extends DataSource {
	
	public LogoDataSource(QMQuickEvent mQMQuickEvent, Boolean isTranparencyOn) {
		super(mQMQuickEvent, isTranparencyOn);
	}

	@Override
	protected ArrayList<FeedItem> getCurrentFeedItems(int startLocation) {
		// A new list and item are built on each call for location 0; cleanupDataSource later
		// passes them to FeedItem.cleanupFeedItemList with the rest of the bucket.
		ArrayList<FeedItem> logoItemList = new ArrayList<FeedItem>();
		if (startLocation == 0) {
			logoItemList.add(new LogoFeedItem(mQMQuickEvent, mIsTranparencyOn));
		}
		return logoItemList;
	}
	
	@Override
	protected ArrayList<FeedItem> convertActiveRecordToFeedItem(Cursor cursor) {
		return null;
	}
	
	@Override
	public DataSourceFeedItemLink.ComponentType getComponentType() {
		return DataSourceFeedItemLink.ComponentType.LogoFeedItem;
	}

}
