package com.dralatix.conference.activityfeed.dao;

import com.dralatix.conference.activityfeed.view.FeedItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/*
 * Merges the feed items of the enabled data sources into one page: the fixed cards (Blank, Arrow,
 * Logo) first, then the content cards newest first, at most DataSource.NUMBER_ITEMS_DISPLAYED of them.
 */
public class DataSourceAggregator {

	private static final DataSourceFeedItemLink.ComponentType[] FIXED_CARD_ORDER = {
		DataSourceFeedItemLink.ComponentType.BlankFeedItem,
		DataSourceFeedItemLink.ComponentType.ArrowFeedItem,
		DataSourceFeedItemLink.ComponentType.LogoFeedItem
	};

	private ArrayList<DataSource> mDataSources = new ArrayList<DataSource>();

	public boolean isEmpty() {
		return mDataSources.isEmpty();
	}

	public void addDataSource(DataSource dataSource) {
		mDataSources.add(dataSource);
	}

	public DataSource getDataSourceByComponentType(DataSourceFeedItemLink.ComponentType componentType) {
		for (DataSource dataSource : mDataSources) {
			if (dataSource.getComponentType() == componentType) {
				return dataSource;
			}
		}
		return null;
	}

	/*
	 * getCurrentItems returns the next page of the feed, starting where the items handed to
	 * incrementItems left each data source.
	 */
	public ArrayList<FeedItem> getCurrentItems() {
		ArrayList<FeedItem> fixedItems = new ArrayList<FeedItem>();
		for (DataSourceFeedItemLink.ComponentType componentType : FIXED_CARD_ORDER) {
			DataSource dataSource = getDataSourceByComponentType(componentType);
			if (dataSource != null && dataSource.isEnabled()) {
				fixedItems.addAll(dataSource.getCurrentFeedItems());
			}
		}

		ArrayList<FeedItem> contentItems = new ArrayList<FeedItem>();
		for (DataSource dataSource : mDataSources) {
			if (dataSource.isEnabled() && dataSource.getComponentType().getDisplayInFilter()) {
				contentItems.addAll(dataSource.getCurrentFeedItems());
			}
		}
		Collections.sort(contentItems, new FeedItem.FeedItemComparator());
		if (contentItems.size() > DataSource.NUMBER_ITEMS_DISPLAYED) {
			contentItems = new ArrayList<FeedItem>(contentItems.subList(0, DataSource.NUMBER_ITEMS_DISPLAYED));
		}

		ArrayList<FeedItem> currentItems = new ArrayList<FeedItem>(fixedItems);
		currentItems.addAll(contentItems);
		return currentItems;
	}

	/*
	 * incrementItems moves each data source past the items of it that have been displayed.
	 */
	public void incrementItems(ArrayList<FeedItem> displayedItems) {
		if (displayedItems == null) {
			return;
		}
		HashMap<DataSourceFeedItemLink.ComponentType, Integer> displayedPerType = new HashMap<DataSourceFeedItemLink.ComponentType, Integer>();
		for (FeedItem feedItem : displayedItems) {
			Integer count = displayedPerType.get(feedItem.getComponentType());
			displayedPerType.put(feedItem.getComponentType(), count == null ? 1 : count + 1);
		}
		for (DataSourceFeedItemLink.ComponentType componentType : displayedPerType.keySet()) {
			DataSource dataSource = getDataSourceByComponentType(componentType);
			if (dataSource != null) {
				dataSource.updatePositionOfDisplayedItems(displayedPerType.get(componentType) - 1);
			}
		}
	}

	public void updateDataSources() {
		for (DataSource dataSource : mDataSources) {
			dataSource.resetDataSource();
		}
	}

	public void cleanupDataSources() {
		for (DataSource dataSource : mDataSources) {
			dataSource.cleanupDataSource();
		}
	}
}
