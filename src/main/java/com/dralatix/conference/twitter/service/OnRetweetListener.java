/*
 * Callback pair for a retweet request: the resulting tweet, or the Twitter error.
 */
package com.dralatix.conference.twitter.service;

import twitter4j.Status;
import twitter4j.TwitterException;

public interface OnRetweetListener {
    void onRetweetFinished(Status status);

    void onRetweetFailed(TwitterException e);
}
