/*
 * Pages a feed source in buckets of 20 positions and keeps two consecutive buckets loaded at once;
 * bucket n covers positions 20n to 20n+19, and subclasses fill a bucket through
 * getCurrentFeedItems(int). The public getCurrentFeedItems() loads both buckets when none are
 * held. Otherwise it moves the window forward once the start position has passed the first bucket,
 * then returns up to 20 items from the start position. updatePositionOfDisplayedItems moves that
 * start between calls, and cleanupDataSource drops both buckets so the next call reloads them.
 */
package com.dralatix.conference.activityfeed.dao;

import android.database.Cursor;

import com.dralatix.conference.activityfeed.view.FeedItem;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

public abstract class DataSource {
	
	/**
	 * This value is both the page size and the bucket size, so changing it moves every bucket
	 * boundary.
	 */
	public static final int NUMBER_ITEMS_DISPLAYED = 20;

	protected QMQuickEvent mQMQuickEvent = null;
	private boolean isEnabled = false;
	private int mCurrentStartLocation;
	protected boolean mIsTranparencyOn = false;

	private int numberOfFirstBucket;
	private int numberOfSecondBucket;
	
	private ArrayList<FeedItem> mFeedItemsFirstBucket = null;
	private ArrayList<FeedItem> mFeedItemsSecondBucket = null;

	public DataSource(QMQuickEvent qmQuickEvent, Boolean isTranparencyOn) {
		mQMQuickEvent = qmQuickEvent;
		// Auto-unboxing means a null isTranparencyOn throws NullPointerException here.
		mIsTranparencyOn = isTranparencyOn;
		resetDataSource();
	}

	protected void resetDataSource() {
		cleanupAndResetPointers();
	}

	protected void cleanupAndResetPointers() {	
		cleanupDataSource();
		
		mCurrentStartLocation = 0;
		numberOfFirstBucket = 0;
		// The second bucket is always the one after the first; incrementFeedItems keeps this by
		// copying the second bucket into the first and incrementing the second bucket number.
		numberOfSecondBucket = 1;
	}

	/*
	 * The function "resetBuckets" should be called on the first start of the
	 * activity feed as well as whenever the subsets are exhausted
	 * returns: void
	 */
	protected void resetBuckets() {
		int startLocationOfFirstBucket = computeStartLocationOfBucket(numberOfFirstBucket);
		mFeedItemsFirstBucket = getCurrentFeedItems(startLocationOfFirstBucket);
		int startLocationOfSecondBucket = computeStartLocationOfBucket(numberOfSecondBucket);
		mFeedItemsSecondBucket = getCurrentFeedItems(startLocationOfSecondBucket);
	}
	
	/*
	 * the function "UpdatePositionOfDisplayedItems updates the position of the feedItems 
	 * that are being displayed
	 * parameter: 
	 * @param int positionOfLastItemDisplayed - the position of the last feedItem that is being shown
	 * returns: void
	 */
	
	public void updatePositionOfDisplayedItems(int positionOfLastItemDisplayed) {
		
		// The argument is an index within the last returned list, so adding it plus one moves the
		// start just past the last shown item; for example, a start of 0 with index 19 becomes 20.
		mCurrentStartLocation += positionOfLastItemDisplayed;
		mCurrentStartLocation++;

	}
	
	private void incrementFeedItems() {
		
		int currentStartLocation = mCurrentStartLocation;
		int endLocationOfSecondBucket = computeEndLocationOfBucket(numberOfSecondBucket);
		int endLocationOfFirstBucket = computeEndLocationOfBucket(numberOfFirstBucket);
		
		// The window moves only after the start has passed the first bucket's end. For a start of
		// 20 with buckets 0 and 1 held, bucket 2 is fetched from position 40.
		if(currentStartLocation > endLocationOfFirstBucket) {
			
			int startLocationOfNextBucket = endLocationOfSecondBucket + 1;
			ArrayList<FeedItem> thirdBucket = getCurrentFeedItems(startLocationOfNextBucket);

			// An empty next bucket means the source has run out, so the window stays where it is
			// and the caller reads what is left of the second bucket.
			if(thirdBucket.size() > 0) {
				mFeedItemsFirstBucket = mFeedItemsSecondBucket;
				mFeedItemsSecondBucket = thirdBucket;
				numberOfFirstBucket = numberOfSecondBucket;
				numberOfSecondBucket++;
			}
			
		} 
	}
	
	/*
	 * getCurrentFeedItems returns the subset of FeedItems based on the current location
	 * returns: ArrayList of FeedItems
	 */
	public ArrayList<FeedItem> getCurrentFeedItems() {
	
		if (bucketResetNeedsToBePerformed()) {
			resetBuckets();
		} else {
			incrementFeedItems();
		}
		
		ArrayList<FeedItem> currentFeedItems = null;
		if (mFeedItemsFirstBucket == null) {
			currentFeedItems = new ArrayList<FeedItem>();
		} else {
			// Both checks are needed because a bucket may hold fewer than 20 items. With a start
			// of 5 and a full first bucket, this takes items 5 to 19.
			if ((mCurrentStartLocation <= computeEndLocationOfBucket(numberOfFirstBucket)) &&
					(mCurrentStartLocation < (computeStartLocationOfBucket(numberOfFirstBucket) + mFeedItemsFirstBucket
							.size()))) {
				int firstValue = mCurrentStartLocation
						- computeStartLocationOfBucket(numberOfFirstBucket);

				currentFeedItems = new ArrayList<FeedItem>(
						mFeedItemsFirstBucket.subList(firstValue, mFeedItemsFirstBucket.size()));
			} else {
				currentFeedItems = new ArrayList<FeedItem>();
			}
			if ((mCurrentStartLocation <= computeEndLocationOfBucket(numberOfSecondBucket)) &&
					mCurrentStartLocation < (computeStartLocationOfBucket(numberOfSecondBucket)  + mFeedItemsSecondBucket.size())) {
				int secondStart = Math.max(0, mCurrentStartLocation
						- computeStartLocationOfBucket(numberOfSecondBucket));
				// Tops the page up to 20 items. In the start-5 example, 15 items came from the
				// first bucket, so secondValue is min(0 + 20 - 15, size), which is 5 items from
				// the second bucket.
				int secondValue = Math.min(secondStart + NUMBER_ITEMS_DISPLAYED
						- currentFeedItems.size(), mFeedItemsSecondBucket
						.size());
				// The add is skipped when the first bucket already filled the page; for example, a
				// start of 0 with 20 items gives a secondValue of 0.
				if (secondValue > secondStart) {
					currentFeedItems.addAll(mFeedItemsSecondBucket.subList(secondStart,
							secondValue));
				}
			}
		}
		
		return currentFeedItems;
	}

	private int computeStartLocationOfBucket(int bucketNumber) {
		return (NUMBER_ITEMS_DISPLAYED * bucketNumber);
	}

	private int computeEndLocationOfBucket(int bucketNumber) {
		return (NUMBER_ITEMS_DISPLAYED * (bucketNumber + 1) - 1);
	}
	

	protected abstract ArrayList<FeedItem> convertActiveRecordToFeedItem(Cursor activeRecord);

	/**
	 * Public and separate from the pointer reset, so the bucket numbers and start position are
	 * kept; the next public call reloads the buckets at those same numbers.
	 */
	public void cleanupDataSource() {
		if (mFeedItemsFirstBucket != null) {
			FeedItem.cleanupFeedItemList(mFeedItemsFirstBucket);
			mFeedItemsFirstBucket.clear();
			mFeedItemsFirstBucket = null;
		}
		if (mFeedItemsSecondBucket != null) {
			FeedItem.cleanupFeedItemList(mFeedItemsSecondBucket);
			mFeedItemsSecondBucket.clear();
			mFeedItemsSecondBucket = null;
		}
	}

	protected abstract ArrayList<FeedItem> getCurrentFeedItems(int startLocation);

	protected boolean bucketResetNeedsToBePerformed() {
		// Only the first bucket is checked; resetBuckets reloads both buckets from the stored
		// bucket numbers.
		return (mFeedItemsFirstBucket == null);
	}

	public boolean isEnabled() {
		return isEnabled;
	}

	/**
	 * The flag is only stored here; this class never reads it itself.
	 */
	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	public abstract DataSourceFeedItemLink.ComponentType getComponentType();
}
