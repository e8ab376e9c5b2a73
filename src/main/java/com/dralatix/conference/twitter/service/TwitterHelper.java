/*
 * Declares the Twitter operations mostly as calls that report their outcome through a QMCallback,
 * alongside two feed reads that return their list directly and the login, logout and post dialogs.
 * Callers pass a callback and update the screen from it. TwitterDetailsFragment, for example,
 * posts every view change from these callbacks through runOnUiThread.
 */
package com.dralatix.conference.twitter.service;

import android.content.Context;
import android.os.Bundle;

import com.dralatix.quickstart.configuration.QMCallback;

import java.util.ArrayList;
import java.util.List;

import twitter4j.Status;

/**
 * What the Twitter component and its screens ask of Twitter (implemented over twitter4j by
 * TwitterHelperClassicAdaptee).
 */
public interface TwitterHelper {

    String getScreenName();

    void getFeeds(Context context, String hashcode, QMCallback<List<Status>> callback);

    List<Status> getFeedsSynchronous(Context context, String hashCode, boolean excludeReplies);

    List<Status> getFeedsSynchronous(Context context, ArrayList<String> searchTerms, long startId, int numTweets, boolean excludeReplies);

    void showPostDialog(Context context, String tweetTag);

    void showPostDialog(Context context, String tweetTag, QMCallback<Boolean> tweetDetailsRefreshCallback);

    void showLogoutConfirmDialog(Context context, QMCallback<Boolean> callback);

    void showLoginDialog(Context context, Bundle bundle);

    void showLoginDialog(Context context, Bundle bundle, QMCallback qmCallback);

    void logout(Context context);

    boolean isLoginRequired();

    /**
     * Used by TwitterDetailsFragment when its sections finish loading, to refresh the tweet and
     * the user's relationship to its author.
     */
    void getTweetStatus(long twitterId, long twitterUserId, QMCallback<TwitterStatusRelationshipWrapper> qmCallback);

    void getUserImageUrl(QMCallback<String> callback);

    void tweet(String tweet, QMCallback<Status> callback);

    void retweet(long twitterId, QMCallback<Status> callback);

    /**
     * Takes the whole Status rather than an id. TwitterDetailsFragment stores the Status it gets
     * back and reads its favourite state from it.
     */
    void favorite(Status tweet, QMCallback<Status> callback);

    /**
     * Follow and unfollow both report a relationship wrapper. TwitterDetailsFragment reads
     * isSourceFollowingTarget from it when present.
     */
    void follow(long twitterUserId, QMCallback<TwitterUserRelationshipWrapper> callback);

    void unfollow(long twitterUserId, QMCallback<TwitterUserRelationshipWrapper> callback);
}
