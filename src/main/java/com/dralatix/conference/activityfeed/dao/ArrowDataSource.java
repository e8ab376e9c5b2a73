/*
 * Supplies exactly one ArrowFeedItem at the top of the feed and nothing after it, and reports the
 * ArrowFeedItem component type so the adapter can attach its visibility helper.
 */
package com.dralatix.conference.activityfeed.dao;

import android.database.Cursor;

import com.dralatix.conference.activityfeed.view.ArrowFeedItem;
import com.dralatix.conference.activityfeed.view.FeedItem;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

public class ArrowDataSource extends DataSource {

	public ArrowDataSource(QMQuickEvent mQMQuickEvent, Boolean isTranparencyOn) {
		super(mQMQuickEvent, isTranparencyOn);
	}

	@Override
	protected ArrayList<FeedItem> getCurrentFeedItems(int startLocation) {
		ArrayList<FeedItem> arrowItemList = new ArrayList<FeedItem>();
		if (startLocation == 0) {
			arrowItemList.add(new ArrowFeedItem(mQMQuickEvent, mIsTranparencyOn));
		}
		return arrowItemList;
	}
	
	@Override
	protected ArrayList<FeedItem> convertActiveRecordToFeedItem(Cursor cursor) {
		return null;
	}
	
	@Override
	public DataSourceFeedItemLink.ComponentType getComponentType() {
		return DataSourceFeedItemLink.ComponentType.ArrowFeedItem;
	}
	

}
