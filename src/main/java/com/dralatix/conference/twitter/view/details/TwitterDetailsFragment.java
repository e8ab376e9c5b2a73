/*
 * One tweet ("tweetObj" in the arguments) with reply, retweet, favourite and follow. On opening,
 * the tweet and the user's relationship to its author are fetched again, so the buttons show
 * whether it is already retweeted or favourited and whether the author is followed.
 */
package com.dralatix.conference.twitter.view.details;

import android.os.Bundle;

import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.conference.twitter.service.TwitterHelper;
import com.dralatix.conference.twitter.service.TwitterStatusRelationshipWrapper;
import com.dralatix.conference.twitter.service.TwitterUserRelationshipWrapper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;

import twitter4j.Status;

/**
 * The arguments are expected to carry a twitter4j Status under "tweetObj". reply, retweet,
 * favourite, follow and unFollow all dereference mStatus, so they rely on that argument having
 * been given.
 */
public class TwitterDetailsFragment extends QMDetailsViewFragment {

    private QMTwitterComponent mTwitterComponent;
    private TwitterHelper mTwitterHelper;
    private Status mStatus;

    /**
     * Uses the fragment's own component when it is a Twitter component, and otherwise looks one up
     * by the Twitter component name. The helper is then taken from it. Afterwards a Twitter detail
     * helper is built around the tweet and attached to this fragment.
     */
    @Override
    protected void initData() {
        super.initData();
        if (qmComponent instanceof QMTwitterComponent) {
            mTwitterComponent = (QMTwitterComponent) qmComponent;
        } else {
            mTwitterComponent = (QMTwitterComponent) getQMComponentByName(QMTwitterComponent.getComponentName());
        }
        mTwitterHelper = mTwitterComponent.getTwitterHelper();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mStatus = (Status) bundle.getSerializable("tweetObj");
        }
        TwitterDetailViewFragmentHelper helper = new TwitterDetailViewFragmentHelper(qmQuickEvent);
        helper.setTweet(mStatus);
        mDetailViewFragmentHelper = helper;
        mDetailViewFragmentHelper.attachFragment(this);
    }

    /**
     * The cast relies on initData having stored a TwitterDetailViewFragmentHelper in
     * mDetailViewFragmentHelper.
     */
    private TwitterDetailViewFragmentHelper getTwitterViewHelper() {
        return (TwitterDetailViewFragmentHelper) mDetailViewFragmentHelper;
    }

    /**
     * After the base sections load, the tweet is refreshed from Twitter only when one is present
     * and the device is online. Otherwise the buttons keep the state of the Status that was passed
     * in.
     */
    @Override
    protected void onLoaderFinish(ArrayList<QMWidgetSectionInterface> sections) {
        super.onLoaderFinish(sections);
        if (mStatus != null && ActivityUtility.isOnline(mContext)) {
            mTwitterHelper.getTweetStatus(mStatus.getId(), mStatus.getUser().getId(), new QMCallback<TwitterStatusRelationshipWrapper>() {
                @Override
                public void done(final TwitterStatusRelationshipWrapper wrapper, Exception e) {
                    // A null wrapper leaves the screen unchanged; the exception is not shown to
                    // the user.
                    if (wrapper == null) {
                        return;
                    }
                    // The callback can arrive off the main thread, so the view changes are posted
                    // to it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mStatus = wrapper.getStatus();
                            // Either flag checks the button. For example, isRetweetedByMe true
                            // with isRetweeted false still shows it as retweeted.
                            getTwitterViewHelper().setReTweetChecked(mStatus.isRetweetedByMe() || mStatus.isRetweeted());
                            getTwitterViewHelper().setFavouriteChecked(mStatus.isFavorited());
                            // Without a relationship, the follow button keeps its current state.
                            if (wrapper.getRelationship() != null) {
                                getTwitterViewHelper().setFollowButtonState(wrapper.getRelationship().isSourceFollowingTarget());
                            }
                        }
                    });
                }
            });
        }
    }

    public void reply() {
        String text = "@" + mStatus.getUser().getScreenName() + " ";
        mTwitterHelper.showPostDialog(mContext, text);
    }

    /**
     * The returned Status is not stored. On failure the retweet toggle is unchecked; on success it
     * is left untouched.
     */
    public void retweet() {
        mTwitterHelper.retweet(mStatus.getId(), new QMCallback<Status>() {
            @Override
            public void done(Status status, Exception e) {
                // Success depends on the exception alone, so a null Status with no exception still
                // counts as success.
                final boolean success = e == null;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!success) {
                            getTwitterViewHelper().setReTweetChecked(false);
                        }
                        showToast(success ? L.ALERT_RETWEET : L.ALERT_RETWEET_FAIL);
                    }
                });
            }
        });
    }

    /**
     * Records the state before the request, so the toast wording and the rollback both refer to
     * the state the user toggled from. For example, with wasFavorited true, a failed call
     * re-checks the button and shows the unfavourite-failed message. A successful call replaces
     * mStatus and sets the button from the returned Status.
     */
    public void favourite() {
        final boolean wasFavorited = mStatus.isFavorited();
        mTwitterHelper.favorite(mStatus, new QMCallback<Status>() {
            @Override
            public void done(final Status status, Exception e) {
                // Unlike retweet, a null Status also counts as failure here, because the success
                // branch reads status.isFavorited.
                final boolean success = e == null && status != null;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            mStatus = status;
                            getTwitterViewHelper().setFavouriteChecked(status.isFavorited());
                            showToast(wasFavorited ? L.ALERT_UNFAVOURITE : L.ALERT_FAVOURITE);
                        } else {
                            getTwitterViewHelper().setFavouriteChecked(wasFavorited);
                            showToast(wasFavorited ? L.ALERT_UNFAVOURITE_FAILED : L.ALERT_FAVOURITE_FAILED);
                        }
                    }
                });
            }
        });
    }

    public void follow() {
        mTwitterHelper.follow(mStatus.getUser().getId(), getFollowCallback(true));
    }

    public void unFollow() {
        mTwitterHelper.unfollow(mStatus.getUser().getId(), getFollowCallback(false));
    }

    /**
     * Shared by follow and unFollow. isFollow picks the toast text, and it is the fallback button
     * state when the response has no relationship. For example, unFollow succeeding with a null
     * relationship sets the button to not following. On failure the button is left as it is.
     */
    private QMCallback<TwitterUserRelationshipWrapper> getFollowCallback(final boolean isFollow) {
        return new QMCallback<TwitterUserRelationshipWrapper>() {
            @Override
            public void done(final TwitterUserRelationshipWrapper wrapper, Exception e) {
                final boolean success = e == null && wrapper != null;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            boolean following = wrapper.getRelationship() != null
                                    ? wrapper.getRelationship().isSourceFollowingTarget() : isFollow;
                            getTwitterViewHelper().setFollowButtonState(following);
                            showToast(isFollow ? L.ALERT_FOLLOW : L.ALERT_UNFOLLOW);
                        } else {
                            showToast(isFollow ? L.ALERT_FOLLOW_FAILED : L.ALERT_UNFOLLOW_FAILED);
                        }
                    }
                });
            }
        };
    }

    /**
     * Skipped once the fragment has no activity, since a Twitter callback can finish after the
     * screen is gone.
     */
    private void showToast(L message) {
        if (getActivity() != null) {
            ActivityUtility.showShortToastMessage(getActivity(), localer.getString(message));
        }
    }
}
