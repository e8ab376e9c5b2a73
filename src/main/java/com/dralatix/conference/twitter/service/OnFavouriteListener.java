/*
 * Callback pair for a favourite request: the resulting tweet, or the Twitter error.
 */
package com.dralatix.conference.twitter.service;

import twitter4j.Status;
import twitter4j.TwitterException;

public interface OnFavouriteListener {
    void onFavouriteFinished(Status status);

    void onFavouriteFailed(TwitterException e);
}
