package com.dralatix.conference.twitter.service;

import java.util.List;

import twitter4j.Status;

/**
 * Told by TwitterLoadTweetAsyncTask when it starts loading tweets and when they are loaded.
 */
public interface LoadTweetResponder {
    void loadingTweets();

    void tweetsLoaded(List<Status> result);
}
