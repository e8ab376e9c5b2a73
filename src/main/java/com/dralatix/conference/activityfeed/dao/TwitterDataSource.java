/*
 * Builds the Twitter cards of the activity feed one page at a time. While the Twitter component
 * still requires a login, the first page holds a single login card and later pages are empty.
 * Otherwise each call fetches up to 20 tweets for the DAO's tag list and wraps each tweet in a
 * TwitterFeedItem. mCurrentLastId carries the paging position between calls, and
 * cleanupAndResetPointers must run before paging can start again from the newest page.
 */
package com.dralatix.conference.activityfeed.dao;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.activityfeed.view.FeedItem;
import com.dralatix.conference.activityfeed.view.TwitterFeedItem;
import com.dralatix.conference.activityfeed.view.TwitterLoginFeedItem;
import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.conference.twitter.dao.TwitterDAO;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;
import java.util.List;

import twitter4j.Status;

public class TwitterDataSource extends DataSource {
	
	protected Context mContext;
	private QMTwitterComponent mQPTwitterComponent;
	private final TwitterDAO mQPTwitterDAO;
	/**
	 * -1 means no page has been loaded yet; otherwise it holds the id of the last tweet of the
	 * previous page.
	 */
	private long mCurrentLastId = -1;
	
	private ArrayList<String> searchTerms = new ArrayList<String>();
	
	public TwitterDataSource(QMQuickEvent qmQuickEvent, Boolean isTransparencyOn, Context context) {
		super(qmQuickEvent, isTransparencyOn);
		mContext = context;
		
		mQPTwitterComponent = (QMTwitterComponent) qmQuickEvent.getQMComponentsByName().get(
				QMTwitterComponent.getComponentName());
		mQPTwitterDAO = mQPTwitterComponent.getTwitterDAO();
		
	}
	
	protected ArrayList<FeedItem> getCurrentFeedItems(int startLocation) {
		ArrayList<FeedItem> feedItems;
		if (mQPTwitterComponent.isTwitterLoginRequired()) {
			feedItems = new ArrayList<FeedItem>();
			// Only the first page gets the login card, so scrolling further does not repeat it.
			if(startLocation == 0) {
				TwitterLoginFeedItem feedItem = new TwitterLoginFeedItem(mContext, mQMQuickEvent, mIsTranparencyOn);
				feedItems.add(feedItem);
			}
		} else {
			List<Status> tweets = loadAllTweetsFromTwitter();
			if(tweets == null) {
				feedItems = new ArrayList<FeedItem>();
			} else {
				// An empty page leaves the cursor unchanged, so the next call asks for the same
				// range again.
				if(tweets.size() > 0) {
					Status lastTweet = tweets.get(tweets.size() - 1);
					mCurrentLastId = lastTweet.getId();
				}
				feedItems = convertTweetsToFeedItems(tweets);
			}
		}
		return feedItems;
	}

	protected void cleanupAndResetPointers() {
		super.cleanupAndResetPointers();
		mCurrentLastId = -1;
	}
	
	private List<Status> loadAllTweetsFromTwitter() {
		List<Status> tweets = null;
		if (!mQPTwitterComponent.isTwitterLoginRequired()) {
			// After the first page, continue below the last loaded tweet
			long lastId = mCurrentLastId;
			if(mCurrentLastId != -1) {
				// For example, a previous page ending at id 1000 makes the next request use 999.
				lastId = mCurrentLastId -1;
			}

			searchTerms = mQPTwitterDAO.getListTwitterTags();
			tweets = mQPTwitterComponent.refreshSynchronous(mContext,
					searchTerms, lastId, 20, true);
		}
		return tweets;
	}
	
	private ArrayList<FeedItem> convertTweetsToFeedItems(List<Status> tweets) {
		ArrayList<FeedItem> feedItems = new ArrayList<FeedItem>();
		for(int i = 0; i < tweets.size(); i++) {
			TwitterFeedItem feedItem = new TwitterFeedItem(mQMQuickEvent, tweets.get(i), mIsTranparencyOn);
			feedItems.add(feedItem);
		}
		return feedItems;
	}

	@Override
	protected ArrayList<FeedItem> convertActiveRecordToFeedItem(Cursor cursor) {
		return null;
	}

	@Override
	public DataSourceFeedItemLink.ComponentType getComponentType() {
		return DataSourceFeedItemLink.ComponentType.Twitter;
	}

	
}
