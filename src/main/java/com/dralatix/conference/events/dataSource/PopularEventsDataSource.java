/*
 * Supplies the activity feed with popular-event cards. The constructor looks up the events
 * component's DAO once, and getCurrentFeedItems asks that DAO for one page of popular events
 * relative to the current time. convertActiveRecordToFeedItem then turns the returned cursor into
 * event models and wraps each one in a PopularEventsFeedItem. Every card built here gets the same
 * quick-event and transparency values that this source holds.
 */
package com.dralatix.conference.events.dataSource;

import android.database.Cursor;

import com.dralatix.conference.activityfeed.dao.DataSource;
import com.dralatix.conference.activityfeed.dao.DataSourceFeedItemLink;
import com.dralatix.conference.activityfeed.view.FeedItem;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

public class PopularEventsDataSource extends DataSource{

	private EventDAO eventDAO;

	public PopularEventsDataSource(QMQuickEvent quickevent, Boolean isTransparencyOn) {
		
		super(quickevent, isTransparencyOn);
		QMEventsComponent eventsComp = (QMEventsComponent) quickevent.getQMComponentsByName().get(QMEventsComponent.getComponentName());
		eventDAO = eventsComp.getEventDAO();

	}

	@Override
	protected ArrayList<FeedItem> getCurrentFeedItems(int startLocation) {


		int plusMins = 15;
		
		// Current time goes in as whole seconds (milliseconds divided by 1000) with a 15-minute
		// window; paging is by row offset startLocation, NUMBER_ITEMS_DISPLAYED rows per page.
		Cursor cursor = eventDAO.getPopularEvents(System.currentTimeMillis() / 1000L, plusMins, true, startLocation, DataSource.NUMBER_ITEMS_DISPLAYED);
		
		return convertActiveRecordToFeedItem(cursor);
	}

	@Override
	protected ArrayList<FeedItem> convertActiveRecordToFeedItem(Cursor cursor) {
		PopularEventsFeedItem feedItem;
		FeedItem f;
		ArrayList<FeedItem> feedItems = new ArrayList<FeedItem>();
		// An empty cursor is closed here and yields an empty list; a non-empty cursor is handed to
		// convertToList instead.
		if(cursor.getCount() > 0){
			
			ArrayList<QMEvent> events = eventDAO.convertToList(cursor);
						
			for(int i = 0; i < events.size(); i++){
				// Cards are created in the order convertToList returns the events.
				feedItem = new PopularEventsFeedItem(mQMQuickEvent, events.get(i), mIsTranparencyOn);
				f = feedItem;
				feedItems.add(f);
			}
			
		}else {

			cursor.close();

		}
		return feedItems;
	}


	@Override
	public DataSourceFeedItemLink.ComponentType getComponentType() {
		return DataSourceFeedItemLink.ComponentType.Events;
	}




}
