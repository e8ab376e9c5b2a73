/*
 * Adapts TwitterHelperClassic to the TwitterHelper interface by turning its listener-style
 * callbacks into QMCallback calls, where done receives either a result with a null error or a null
 * result with the TwitterException. Account and action calls (screen name, logout, login check,
 * status, image URL, tweet, retweet, favorite, follow, unfollow) go through one shared helper
 * built in the constructor. The feed, dialog and login methods instead build a fresh helper from
 * the Context they receive, paired with the stored QMQuickEvent.
 */
package com.dralatix.conference.twitter.service;

import android.content.Context;
import android.os.Bundle;

import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;
import java.util.List;

import twitter4j.Status;
import twitter4j.TwitterException;

public class TwitterHelperClassicAdaptee implements TwitterHelper {

    /**
     * Shared helper used by the methods that take no Context, plus logout; the feed, dialog and
     * login methods never read it. It can be replaced through setTwitterHelper.
     */
    private TwitterHelperClassic mTwitterHelper;
    /**
     * Kept so each per-call helper built by createNewTwitterHelperClassic gets the same event as
     * the shared one.
     */
    private QMQuickEvent mQMQuickEvent;

    public TwitterHelperClassicAdaptee(Context context, QMQuickEvent qmQuickEvent){
        mTwitterHelper = createNewTwitterHelperClassic(context, qmQuickEvent);
        mQMQuickEvent = qmQuickEvent;
    }

    /**
     * Swaps only the shared helper; helpers built per call by the Context-taking methods still
     * come from createNewTwitterHelperClassic, so they are not affected.
     */
    public void setTwitterHelper(TwitterHelperClassic twitterHelperClassic){
        mTwitterHelper = twitterHelperClassic;
    }

    /**
     * Single place where helpers are built, reached from both the constructor and the per-call
     * methods, so a subclass override controls both. The constructor calls it before mQMQuickEvent
     * is assigned, so an override must use its parameter rather than the field.
     */
    public TwitterHelperClassic createNewTwitterHelperClassic(Context context, QMQuickEvent qmQuickEvent){
        return new TwitterHelperClassic(context, qmQuickEvent);
    }

    @Override
    public String getScreenName(){
        return mTwitterHelper.getScreenName();
    }

    @Override
    public void getFeeds(Context context, String hashcode, final QMCallback<List<Status>> callback){
        TwitterHelperClassic twitterHelper = createNewTwitterHelperClassic(context, mQMQuickEvent);
        LoadTweetResponder responder = new LoadTweetResponder() {
            @Override
            public void loadingTweets() {

            }

            @Override
            public void tweetsLoaded(List<Status> result) {
                callback.done(result, null);
            }
        };
        twitterHelper.getFeedsAsynchronous(hashcode, responder);
    }

    @Override
    public List<Status> getFeedsSynchronous(Context context, String hashCode, boolean excludeReplies){
        TwitterHelperClassic twitterHelper = createNewTwitterHelperClassic(context, mQMQuickEvent);
        return twitterHelper.getFeedsSynchronous(hashCode, excludeReplies);
    }

    @Override
    public List<Status> getFeedsSynchronous(Context context, ArrayList<String> searchTerms, long startId,
                                            int numTweets, boolean excludeReplies){
        TwitterHelperClassic twitterHelper = createNewTwitterHelperClassic(context, mQMQuickEvent);
        return twitterHelper.getFeedsSynchronous(searchTerms, startId, numTweets, excludeReplies);
    }

    @Override
    public void showPostDialog(Context context, String tweetTag){
        TwitterHelperClassic twitterHelper = createNewTwitterHelperClassic(context, mQMQuickEvent);
        twitterHelper.showPostDialog(tweetTag);
    }

    @Override
    public void showPostDialog(Context context, String tweetTag, QMCallback<Boolean> tweetDetailsRefreshCallback){
        TwitterHelperClassic twitterHelper = createNewTwitterHelperClassic(context, mQMQuickEvent);
        twitterHelper.showPostDialog(tweetTag, tweetDetailsRefreshCallback);
    }

    @Override
    public void showLogoutConfirmDialog(Context context, QMCallback<Boolean> callback){
        TwitterHelperClassic twitterHelper = createNewTwitterHelperClassic(context, mQMQuickEvent);
        twitterHelper.showLogoutConfirmDialog(callback);
    }

    @Override
    public void showLoginDialog(Context context, Bundle bundle){
        TwitterHelperClassic twitterHelper = createNewTwitterHelperClassic(context, mQMQuickEvent);
        twitterHelper.loginAndResetDataSourceAggregator(bundle);
    }

    @Override
    public void showLoginDialog(Context context, Bundle bundle, QMCallback qmCallback){
        TwitterHelperClassic twitterHelper = createNewTwitterHelperClassic(context, mQMQuickEvent);
        twitterHelper.loginAndResetDataSourceAggregator(bundle, qmCallback);
    }

    @Override
    public void logout(Context context){
        mTwitterHelper.logout();
    }

    @Override
    public boolean isLoginRequired(){
        return mTwitterHelper.requireLogin();
    }

    @Override
    public void getTweetStatus(long twitterId, long twitterUserId,
                               final QMCallback<TwitterStatusRelationshipWrapper> qmCallback){
        OnStatusListener listener = new OnStatusListener() {
            @Override
            public void onTwitterStatusFinished(TwitterStatusRelationshipWrapper status) {
                qmCallback.done(status, null);
            }

            @Override
            public void onTwitterStatusFailed(TwitterException e) {
                qmCallback.done(null, e);
            }
        };
        mTwitterHelper.getTweetStatus(twitterId, twitterUserId, listener);
    }

    @Override
    public void getUserImageUrl(final QMCallback<String> callback){
        TwitterAdapter ta = new TwitterAdapter(){
            @Override
            public void onReturnWithUserImageUrl(String url){
                callback.done(url, null);
            }
        };
        mTwitterHelper.getUserImageUrl(ta);
    }

    @Override
    public void tweet(String tweet, final QMCallback<Status> callback){
        OnTweetListener listener = new OnTweetListener() {
            @Override
            public void onTweetFinished(Status status) {
                callback.done(status, null);
            }

            @Override
            public void onTweetFailed(TwitterException e) {
                callback.done(null, e);
            }
        };
        mTwitterHelper.tweet(tweet, listener);
    }

    @Override
    public void retweet(long twitterId, final QMCallback<Status> callback){
        OnRetweetListener listener = new OnRetweetListener() {
            @Override
            public void onRetweetFinished(Status status) {
                callback.done(status, null);
            }

            @Override
            public void onRetweetFailed(TwitterException e) {
                callback.done(null, e);
            }
        };
        mTwitterHelper.retweet(twitterId, listener);
    }

    @Override
    public void favorite(Status tweet, final QMCallback<Status> callback){
        OnFavouriteListener listener = new OnFavouriteListener() {
            @Override
            public void onFavouriteFinished(Status status) {
                callback.done(status, null);
            }

            @Override
            public void onFavouriteFailed(TwitterException e) {
                callback.done(null, e);
            }
        };
        mTwitterHelper.favorite(tweet, listener);
    }

    @Override
    public void follow(long twitterUserId, final QMCallback<TwitterUserRelationshipWrapper> callback){
        OnFollowListener listener = new OnFollowListener() {
            @Override
            public void onFollowFinished(TwitterUserRelationshipWrapper user) {
                callback.done(user, null);
            }

            @Override
            public void onFollowFailed(TwitterException e) {
                callback.done(null, e);
            }
        };
        mTwitterHelper.follow(twitterUserId, listener);
    }

    @Override
    public void unfollow(long twitterUserId, final QMCallback<TwitterUserRelationshipWrapper> callback){
        OnFollowListener listener = new OnFollowListener() {
            @Override
            public void onFollowFinished(TwitterUserRelationshipWrapper user) {
                callback.done(user, null);
            }

            @Override
            public void onFollowFailed(TwitterException e) {
                callback.done(null, e);
            }
        };
        mTwitterHelper.unfollow(twitterUserId, listener);
    }
}
