/*
 * Callback pair for a follow request: the updated relationship wrapper, or the Twitter error.
 */
package com.dralatix.conference.twitter.service;

import twitter4j.TwitterException;

public interface OnFollowListener {
    void onFollowFinished(TwitterUserRelationshipWrapper user);

    void onFollowFailed(TwitterException e);
}
