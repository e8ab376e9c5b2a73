/*
 * Callback pair for fetching a tweet together with its relationship wrapper, or the Twitter error.
 */
package com.dralatix.conference.twitter.service;

import twitter4j.TwitterException;

public interface OnStatusListener {
    void onTwitterStatusFinished(TwitterStatusRelationshipWrapper status);

    void onTwitterStatusFailed(TwitterException e);
}
