/*
 * Callback pair for posting a tweet: the posted status, or the Twitter error.
 */
package com.dralatix.conference.twitter.service;

import twitter4j.Status;
import twitter4j.TwitterException;

public interface OnTweetListener {
    void onTweetFinished(Status status);

    void onTweetFailed(TwitterException e);
}
