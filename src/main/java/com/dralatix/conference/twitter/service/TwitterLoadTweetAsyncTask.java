/*
 * Runs one Twitter search off the main thread and reports to a responder on the main thread, in
 * the AsyncTask order onPreExecute, doInBackground, onPostExecute. The responder hears
 * loadingTweets before the search and tweetsLoaded with the list after it. With a null responder
 * the search still runs, but nobody is told.
 */
package com.dralatix.conference.twitter.service;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import twitter4j.Query;
import twitter4j.QueryResult;

import twitter4j.Twitter;
import twitter4j.TwitterException;

/**
 * Searches Twitter for a hashtag in the background and hands the tweets to a LoadTweetResponder
 * on the main thread (an empty list when the search fails).
 */
public class TwitterLoadTweetAsyncTask extends AsyncTask<Void, Void, List<twitter4j.Status>> {

    /**
     * Count set on the single query, so one run asks for at most this many tweets.
     */
    private static final int NUMBER_OF_TWEETS = 50;

    private final LoadTweetResponder mResponder;
    private final String mHashCode;
    private final Twitter mTwitter;

    public TwitterLoadTweetAsyncTask(LoadTweetResponder responder, String hashCode, Twitter twitter) {
        mResponder = responder;
        mHashCode = hashCode;
        mTwitter = twitter;
    }

    @Override
    protected void onPreExecute() {
        if (mResponder != null) {
            mResponder.loadingTweets();
        }
    }

    @Override
    protected List<twitter4j.Status> doInBackground(Void... params) {
        // Starts as an empty list, so a search that throws TwitterException still hands the
        // responder a list and not null.
        List<twitter4j.Status> tweets = new ArrayList<>();
        try {
            Query query = new Query(mHashCode);
            query.setCount(NUMBER_OF_TWEETS);
            QueryResult result = mTwitter.search(query);
            tweets = result.getTweets();
        } catch (TwitterException e) {
            e.printStackTrace();
        }
        return tweets;
    }

    @Override
    protected void onPostExecute(List<twitter4j.Status> result) {
        if (mResponder != null) {
            mResponder.tweetsLoaded(result);
        }
    }
}
