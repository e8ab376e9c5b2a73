/*
 * Supplies a single BlankFeedItem at the head of the feed, and reports the BlankFeedItem component
 * type so the adapter can attach its sizing helper.
 */
package com.dralatix.conference.activityfeed.dao;

import android.database.Cursor;

import com.dralatix.conference.activityfeed.view.BlankFeedItem;
import com.dralatix.conference.activityfeed.view.FeedItem;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

public class BlankDataSource extends DataSource {
	
	public BlankDataSource(QMQuickEvent mQMQuickEvent, Boolean isTranparencyOn) {
		super(mQMQuickEvent, isTranparencyOn);
	}

	@Override
	protected ArrayList<FeedItem> getCurrentFeedItems(int startLocation) {
		ArrayList<FeedItem> blankItemList = new ArrayList<FeedItem>();
		if (startLocation == 0) {
			blankItemList.add(new BlankFeedItem(mQMQuickEvent, mIsTranparencyOn));
		}
		return blankItemList;
	}
	
	@Override
	protected ArrayList<FeedItem> convertActiveRecordToFeedItem(Cursor cursor) {
		return null;
	}
	
	@Override
	public DataSourceFeedItemLink.ComponentType getComponentType() {
		return DataSourceFeedItemLink.ComponentType.BlankFeedItem;
	}

}
