/*
 * Connects the event's Twitter component to a TwitterHelper, a TwitterDAO and a list provider, all
 * created in onPostSetup, so any method that uses them needs that setup to have run. Most public
 * methods forward to the helper, passing the hashtag field where a search is needed. Screens open
 * through getMainViewIntent (the standard list activity, driven by getListFragmentInterface),
 * getMainFragment (an embeddable TwitterListFragment) and getDetailIntent, while getDetailFragment
 * only logs and returns null. The no-argument refresh methods do nothing; feeds are loaded on
 * demand by the list provider.
 */
package com.dralatix.conference.twitter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.twitter.dao.TwitterDAO;
import com.dralatix.conference.twitter.service.TwitterHelper;
import com.dralatix.conference.twitter.service.TwitterHelperClassicAdaptee;
import com.dralatix.conference.twitter.view.TwitterListFragment;
import com.dralatix.conference.twitter.view.details.TwitterDetailFragmentActivity;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import java.util.ArrayList;
import java.util.List;

import twitter4j.Status;

/**
 * The Twitter feed of the event: tweets for the component's hashtag ("twitterHashCode"), a tweet's
 * details, posting (with "twitterTweetTags"), retweet, favourite and follow, through twitter4j
 * with the consumer key and secret of the component's fields.
 */
public class QMTwitterComponent extends QMComponentBase {

    /**
     * Keys of the component's configured fields, read by getHashCode and getTweetTags.
     */
    static final String FIELD_HASH_CODE = "twitterHashCode";
    static final String FIELD_TWEET_TAGS = "twitterTweetTags";

    private TwitterHelper mTwitterHelper;
    private TwitterDAO mTwitterDAO;
    private TwitterStandardListProvider mListProvider;

    public static String getComponentName() {
        return "Twitter";
    }

    public QMTwitterComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
        super(context, quickEvent, injector);
    }

    @Override
    public void setup(Context context) {
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        // The list provider is built last and receives this component, through which it reaches
        // the helper and the DAO.
        mTwitterHelper = new TwitterHelperClassicAdaptee(context, getQMQuickEvent());
        mTwitterDAO = new TwitterDAO(this);
        mListProvider = new TwitterStandardListProvider(this, getLocaler());
    }

    @Override
    public void tearDown() {
    }

    public String getHashCode() {
        return getField(FIELD_HASH_CODE);
    }

    public String getTweetTags() {
        return getField(FIELD_TWEET_TAGS);
    }

    public TwitterDAO getTwitterDAO() {
        return mTwitterDAO;
    }

    public TwitterHelper getTwitterHelper() {
        return mTwitterHelper;
    }

    public boolean isTwitterLoginRequired() {
        return mTwitterHelper.isLoginRequired();
    }

    /**
     * Runs on the caller's thread; the list provider calls it from its loader with startId -1 and
     * 50 tweets.
     */
    public List<Status> refreshSynchronous(Context context, ArrayList<String> searchTerms, long startId, int numTweets, boolean excludeReplies) {
        return mTwitterHelper.getFeedsSynchronous(context, searchTerms, startId, numTweets, excludeReplies);
    }

    public void refresh(Context context, QMCallback<List<Status>> callback) {
        // Asynchronous variant that searches only the configured hashtag and delivers the result
        // or error through the callback.
        mTwitterHelper.getFeeds(context, getHashCode(), callback);
    }

    public void showLoginDialog(Context context, Bundle bundle) {
        mTwitterHelper.showLoginDialog(context, bundle);
    }

    public void getUserImageUrl(QMCallback<String> callback) {
        mTwitterHelper.getUserImageUrl(callback);
    }

    public void tweet(String tweet, QMCallback<Status> callback) {
        mTwitterHelper.tweet(tweet, callback);
    }

    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback callback) {
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {
        // Nothing from qmObject goes into the intent; only the component id, app id and a
        // localized title are passed.
        Intent intent = new Intent(context, TwitterDetailFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        intent.putExtra("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        return intent;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        // Tweet details have no embeddable fragment, so callers must handle the null.
        QL.with(getQMQuickEvent().getQMContext(), this).w("Tweets are shown by TwitterDetailFragmentActivity");
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        // A null bundle is replaced, and the component and app ids overwrite any values the caller
        // already put under those keys.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("component_id", getComponentId());
        bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        return TwitterListFragment.newInstance(bundle);
    }

    @Override
    public Intent getSearchIntent(Context context) {
        // This component offers no search screen.
        return null;
    }

    @Override
    public QMStandardListProvider getListFragmentInterface() {
        return mListProvider;
    }
}
