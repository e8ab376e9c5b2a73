/*
 * Wraps twitter4j for a conference app: hashtag searches, posting, retweeting, favouriting,
 * following and profile lookups, all signed with OAuth credentials kept in shared preferences.
 * Each call builds a fresh Twitter client from getDefaultConfig, so whatever login or logout last
 * wrote to preferences applies to the next call. When requireLogin finds no stored access token,
 * methods start the login flow instead. VerificationTask checks the consumer credentials from the
 * Twitter component in the background, then the OAuth dialog stores the tokens and runs the
 * caller's OnCallbackListener, which often repeats the original request. Listeners passed to the
 * Thread and pool tasks are called on those worker threads.
 */
package com.dralatix.conference.twitter.service;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.dralatix.conference.analytics.QMAnalyticsHelper;
import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.conference.twitter.event.TwitterOnLoginEvent;
import com.dralatix.conference.twitter.event.TwitterOnLogoutEvent;
import com.dralatix.conference.twitter.view.TwitterOAuthFragment;
import com.dralatix.conference.twitter.view.TwitterPostFragment;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.snap.dialogfragment.ContainerErrorDialogFragment;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import twitter4j.Query;
import twitter4j.QueryResult;
import twitter4j.Relationship;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterHelperClassic{

	/**
	 * Must be an Activity for the dialogs and toasts: onPostExecute casts it to Activity, and the
	 * constructor casts it to QMToolbarFragmentActivity.
	 */
	private Context mContext;

	QMContext mQMContext;

	private QMAnalyticsHelper mAnalyticsHelper;
	private QMSharedPreferenceManager mSharedPref;

	/**
	 * Stays null when the constructor's cast fails; that exception is only logged.
	 */
	private FragmentManager mFragManager;


	/**
	 * Preference keys written by showTwitterLoginDialog, read by getDefaultConfig and
	 * requireLogin, and removed by logout.
	 */
	private static final String SECRET_ACCESS_TOKEN = "secret_token";
	private static final String ACCESS_TOKEN = "access_token";
	private static final String SCREEN_NAME = "screen_name";

	private QMTwitterComponent mQPTwitterComponent;

	private Localer mLocaler;

	/**
	 * Static, so one cached pool serves every helper instance; it creates threads on demand and
	 * reuses idle ones.
	 */
	private static ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	public TwitterHelperClassic(Context context, QMQuickEvent event) {
		super();
		mContext = context;
		mAnalyticsHelper = event.getQMAnalyticsHelper();
		mSharedPref = new QMSPManagerImpl(context);
		mQMContext = event.getQMContext();
		mLocaler = event.getLocaler();

		// The component is looked up by name in the event's component map; VerificationTask later
		// reads the consumer key and secret from its fields.
		if (mQPTwitterComponent == null
				&& event != null) {
			mQPTwitterComponent = (QMTwitterComponent) event
					.getQMComponentsByName().get(
							QMTwitterComponent.getComponentName());
		}

		try {
			QMToolbarFragmentActivity act = (QMToolbarFragmentActivity) mContext;
			mFragManager = act.getSupportFragmentManager();
		}
		catch (Exception ex){
			QL.with(mQMContext, this).d("Context must be an instance of FragmentActivity: "
					+ ex.getMessage());
		}

	}

	/**
	 * When not logged in, the login listener calls this method again after a successful login, so
	 * the load and its analytics happen only then. OnCallbackListener's default onFailed does
	 * nothing, so a failed login leaves the responder uncalled.
	 */
	public void getFeedsAsynchronous(String hashCode,
									 LoadTweetResponder responder) {
		if (requireLogin()) {
			showLoginDialog(null, new OnCallbackListener() {

				@Override
				public void onCallback() {
					getFeedsAsynchronous(hashCode, responder);
				}
			});

		} else {
			Configuration conf = getDefaultConfig();
			Twitter mTwitter = new TwitterFactory(conf).getInstance();
			TwitterLoadTweetAsyncTask loadTweetAsyncTask = new TwitterLoadTweetAsyncTask(
					responder, hashCode, mTwitter);
			loadTweetAsyncTask.execute();
			mAnalyticsHelper.reportAnalyticsByKey(
					QMTwitterComponent.getComponentName(), "listing:primary");
		}
	}

	/**
	 * Blocks the caller on the network search. Returns an empty list when login is required, or
	 * null when the search throws, because getFeeds returns null on TwitterException.
	 */
	public List<twitter4j.Status> getFeedsSynchronous(String hashCode, boolean excludeReplies) {
		List<twitter4j.Status> feeds = new ArrayList<twitter4j.Status>();
		if (requireLogin()) {
		} else {
			Configuration conf = getDefaultConfig();
			Twitter mTwitter = new TwitterFactory(conf).getInstance();
			ArrayList<String> searchTerms = new ArrayList<String>();
			searchTerms.add(hashCode);
			// Searches the single term, with -1 as the max id and a page size of 50.
			feeds = getFeeds(mTwitter, searchTerms, -1, 50, excludeReplies);
			mAnalyticsHelper.reportAnalyticsByKey(
					QMTwitterComponent.getComponentName(), "listing:primary");
		}
		return feeds;
	}

	/**
	 * Paged variant for callers that load older tweets. When login is required it starts the login
	 * flow with a listener that does nothing and returns the empty list at once.
	 */
	public List<twitter4j.Status> getFeedsSynchronous(
			ArrayList<String> searchTerms, long lastTweetIdLoaded, int count, boolean excludeReplies) {
		List<twitter4j.Status> feeds = new ArrayList<twitter4j.Status>();
		if (requireLogin()) {
			showLoginDialog(null, new OnCallbackListener() {

				@Override
				public void onCallback() {

				}
			});
		} else {
			Configuration conf = getDefaultConfig();
			Twitter mTwitter = new TwitterFactory(conf).getInstance();
			feeds = getFeeds(mTwitter, searchTerms, lastTweetIdLoaded, count, excludeReplies);
			mAnalyticsHelper.reportAnalyticsByKey(
					QMTwitterComponent.getComponentName(), "listing:primary");
		}
		return feeds;
	}


	/**
	 * Builds an OR query from the terms and returns that page of tweets, or null if the search
	 * throws.
	 */
	private List<twitter4j.Status> getFeeds(Twitter mTwitter, ArrayList<String> searchTerms, long lastTweetIdLoaded,
											int count, boolean excludeReplies) {
		List<twitter4j.Status> feeds = null;
		Query query = new Query(createORQuery(searchTerms, excludeReplies));
		query.setCount(count);
		// Twitter's max_id bounds results to ids at or below this value, which is how callers page
		// back through older tweets. The first overload passes -1 here.
		query.setMaxId(lastTweetIdLoaded);

		QueryResult result = null;
		try {
			result = mTwitter.search(query);
			feeds = result.getTweets();
		} catch (TwitterException e) {
			e.printStackTrace();
		}
		return feeds;
	}

	/**
	 * Joins the terms with OR. For ["#a", "#b"] the loop builds "#a OR #b OR ", and cutting at the
	 * last "OR " leaves "#a OR #b " with a trailing space. With excludeReplies the result is "#a
	 * OR #b  exclude:replies". An empty list gives "".
	 */
	private String createORQuery(ArrayList<String> searchTerms, boolean excludeReplies) {
		String toReturn = "";
		for (String searchTerm : searchTerms) {
			toReturn += searchTerm + " OR ";
		}
		// The last "OR " is always the one the loop added after the final term, so cutting there
		// removes only that separator.
		int lastIndexOfOr = toReturn.lastIndexOf("OR ");
		if (lastIndexOfOr != -1) {
			toReturn = toReturn.substring(0, lastIndexOfOr);
		}

		if (excludeReplies) {
			toReturn = toReturn + " exclude:replies";
		}

		return toReturn;
	}


	private List<twitter4j.Status> getFeeds(Twitter mTwitter, String hashCode) {
		List<twitter4j.Status> feeds = null;
		Query query = new Query(hashCode);
		query.setCount(50);
		QueryResult result = null;
		try {
			result = mTwitter.search(query);
			feeds = result.getTweets();
		} catch (TwitterException e) {
			e.printStackTrace();
		}
		return feeds;
	}

	/**
	 * On a new thread, fetches the tweet and the friendship between the signed-in account and
	 * twitterUserId, then hands both to the listener together. Any TwitterException goes to
	 * onTwitterStatusFailed instead.
	 */
	public void getTweetStatus(final long twitterId, final long twitterUserId,
							   final OnStatusListener listener) {
		Configuration conf = getDefaultConfig();
		final Twitter mTwitter = new TwitterFactory(conf).getInstance();

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					twitter4j.Status tweet = mTwitter.showStatus(twitterId);
					Relationship relationship = mTwitter.showFriendship(
							mTwitter.getId(), twitterUserId);

					TwitterStatusRelationshipWrapper wrapper = new TwitterStatusRelationshipWrapper(
							tweet, relationship);
					if(listener!=null) {
						listener.onTwitterStatusFinished(wrapper);
					}

				} catch (TwitterException e) {
					e.printStackTrace();
					if(listener!=null) {
						listener.onTwitterStatusFailed(e);
					}
				}
			}
		}).start();
	}
	/**
	 * Runs on the pool because getNewTwitter may block while the login dialog is shown. Either
	 * exception is only printed, so the callback is not called on failure.
	 */
	public void getUserImageUrl(final TwitterAdapter callback){
		if (callback == null){
			QL.with(mQMContext, this).d(":getUserImageUrl - callback is null.  ");
			return;
		}

		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Twitter mTwitter = getNewTwitter();
				try {
					User user = mTwitter.showUser(mTwitter.getId());
					String imageUrl = user.getProfileImageURL();
					callback.onReturnWithUserImageUrl(imageUrl);
				} catch (IllegalStateException e){
					e.printStackTrace();
				}
				catch (TwitterException e) {
					e.printStackTrace();
				}
			}
		});
	}



	/**
	 * Returns a client at once when tokens exist. Otherwise it shows the login flow and blocks the
	 * calling thread on the client's monitor until the login listener notifies it. It then builds
	 * a new client so that tokens stored during login are used.
	 */
	public Twitter getNewTwitter() {
		Configuration conf = getDefaultConfig();
		Twitter mTwitter = new TwitterFactory(conf).getInstance();
		if(requireLogin()) {
			final Twitter finalMTwitter = mTwitter;
			showLoginDialog(null, new OnCallbackListener() {

				@Override
				public void onCallback() {
					// The notify must hold the same object's monitor that the waiting thread
					// locked.
					synchronized (finalMTwitter) {
						finalMTwitter.notify();
					}
				}

				@Override
				public void onFailed() {
					// A failed or cancelled login also wakes the waiting thread, which then
					// returns a client built from whatever tokens exist.
					onCallback();
				}
			});
			synchronized (mTwitter) {
				try {
					// Releases the monitor and sleeps until the listener's notify. An interrupt is
					// printed and execution falls through to the rebuild.
					mTwitter.wait();
				} catch (InterruptedException e) {
				    e.printStackTrace();
				}
			}
			mTwitter = new TwitterFactory(getDefaultConfig()).getInstance();
		}
		return mTwitter;
	}

	/**
	 * Opens the compose dialog, logging in first if needed. After a successful login the listener
	 * re-enters this method, which then finds the tokens present.
	 */
	public void showPostDialog(final String tweetTag) {
		if (requireLogin()) {
			showLoginDialog(null, new OnCallbackListener() {

				@Override
				public void onCallback() {
					showPostDialog(tweetTag);
				}
			});
		} else {
			showPostingDialog(tweetTag);
		}
	}

	/**
	 * Same as the overload above, but the compose fragment receives the refresh callback as well.
	 */
	public void showPostDialog(final String tweetTag, final QMCallback<Boolean> tweetDetailsRefreshCallback) {

		if (requireLogin()) {
			showLoginDialog(null, new OnCallbackListener() {

				@Override
				public void onCallback() {
					showPostDialog(tweetTag, tweetDetailsRefreshCallback);
				}
			});

		} else {
			showPostingDialog(tweetTag, tweetDetailsRefreshCallback);

		}

	}

	/**
	 * Does nothing when not logged in. Otherwise it asks for confirmation, and only OK logs out
	 * and notifies the listener.
	 */
	public void showLogoutConfirmDialog(final TwitterAdapter listener) {
		if (!requireLogin()) {
			final ContainerErrorDialogFragment frag= ContainerErrorDialogFragment.newInstance(
					mLocaler.getString(L.BUTTON_LOGOUT),
					mLocaler.getString(L.ALERT_TWITTER_LOGOUT), null,true);
			frag.setCallbackListener(new ContainerErrorDialogFragment.OnButtonClickListener() {
				@Override
				public void onOkButtonClick() {
					logout();
					if(listener!=null) {
						listener.onLogout();
					}
				}

				@Override
				public void onCancelButtonClick() {
					// do nothing
				}
			});
			launchDialog(frag, "snapErrorDialogFrag");

		}
	}

	/**
	 * Logs out at once with no dialog and reports false to the callback. The callback is not
	 * called when no one is logged in.
	 */
	public void showLogoutConfirmDialog(final QMCallback<Boolean> callback) {
		if (!requireLogin()) {
			logout();
			callback.done(false, null);
		}
	}

	/**
	 * Removes the stored consumer credentials as well as the tokens, so the next login reruns
	 * VerificationTask's consumer check. The logout event lets subscribers update their views.
	 */
	public synchronized void logout() {
		mSharedPref.removeKey(mQMContext, "twitterConKey");
		mSharedPref.removeKey(mQMContext, "twitterConSecret");
		mSharedPref.removeKey(mQMContext, ACCESS_TOKEN);
		mSharedPref.removeKey(mQMContext, SECRET_ACCESS_TOKEN);
		mSharedPref.removeKey(mQMContext, SCREEN_NAME);

		mAnalyticsHelper.reportAnalyticsByKey(
				QMTwitterComponent.getComponentName(),
				"success:secondary");
		QMEventBus.getInstance().post(new TwitterOnLogoutEvent());
	}


	/**
	 * A null text is ignored without calling the listener. The update runs on the shared pool.
	 */
	public void tweet(String tweet, final OnTweetListener listener) {
		if (tweet != null) {
			Configuration conf = getDefaultConfig();
			final Twitter mTwitter = new TwitterFactory(conf).getInstance();

			EXECUTOR.execute(new Runnable() {

				@Override
				public void run() {
					try {
						twitter4j.Status status = mTwitter.updateStatus(tweet);
						if(listener!=null) {
							listener.onTweetFinished(status);
						}
					} catch (TwitterException e) {
						e.printStackTrace();
						if (listener != null) {
							listener.onTweetFailed(e);
						}
					}
				}
			});
		}
	}

	/**
	 * The analytics event is sent only after a successful retweet, following the listener call.
	 */
	public void retweet(final long twitterId, final OnRetweetListener listener) {
		Configuration conf = getDefaultConfig();
		final Twitter mTwitter = new TwitterFactory(conf).getInstance();

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					twitter4j.Status status = mTwitter.retweetStatus(twitterId);
					if(listener!=null) {
						listener.onRetweetFinished(status);
					}
					mAnalyticsHelper.reportAnalyticsByKey(
							QMTwitterComponent.getComponentName(),
							"sent:secondary");
				} catch (TwitterException e) {
					e.printStackTrace();
					if(listener!=null) {
						listener.onRetweetFailed(e);
					}
				}
			}
		}).start();
	}

	/**
	 * Toggles the favourite: an already favourited tweet is unfavourited, otherwise it is
	 * favourited. The returned status goes to the listener.
	 */
	public void favorite(final twitter4j.Status tweet, final OnFavouriteListener listener) {
		Configuration conf = getDefaultConfig();
		final Twitter mTwitter = new TwitterFactory(conf).getInstance();
		// Read on the caller's thread before the worker starts, so the choice reflects the tweet
		// object as passed in.
		final boolean isFavorited = tweet.isFavorited();

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					twitter4j.Status status;
					if (isFavorited) {
						status = mTwitter.destroyFavorite(tweet.getId());
					} else {
						status = mTwitter.createFavorite(tweet.getId());
					}
					if(listener!=null) {
						listener.onFavouriteFinished(status);
					}
				} catch (TwitterException e) {
					e.printStackTrace();
					if(listener!=null) {
						listener.onFavouriteFailed(e);
					}
				}
			}
		}).start();
	}

	/**
	 * After following, re-reads the relationship so the listener receives the updated follow state
	 * with the user.
	 */
	public void follow(final long twitterUserId, final OnFollowListener listener) {
		Configuration conf = getDefaultConfig();
		final Twitter mTwitter = new TwitterFactory(conf).getInstance();

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					User user = mTwitter.createFriendship(twitterUserId);
					Relationship relationship = mTwitter.showFriendship(
							mTwitter.getId(), twitterUserId);
					TwitterUserRelationshipWrapper wrapper = new TwitterUserRelationshipWrapper(
							user, relationship);
					if(listener!=null) {
						listener.onFollowFinished(wrapper);
					}
				} catch (TwitterException e) {
					e.printStackTrace();
					if(listener!=null) {
						listener.onFollowFailed(e);
					}
				}
			}
		}).start();
	}

	/**
	 * Mirrors follow, reusing OnFollowListener's methods; callers tell the two apart from the
	 * returned relationship.
	 */
	public void unfollow(final long twitterUserId, final OnFollowListener listener) {
		Configuration conf = getDefaultConfig();
		final Twitter mTwitter = new TwitterFactory(conf).getInstance();

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					User user = mTwitter.destroyFriendship(twitterUserId);
					Relationship relationship = mTwitter.showFriendship(
							mTwitter.getId(), twitterUserId);
					TwitterUserRelationshipWrapper wrapper = new TwitterUserRelationshipWrapper(
							user, relationship);
					if(listener!=null) {
						listener.onFollowFinished(wrapper);
					}
				} catch (TwitterException e) {
					e.printStackTrace();
					if(listener!=null) {
						listener.onFollowFailed(e);
					}
				}
			}
		}).start();
	}


	/**
	 * Logged in means both the access token and its secret are non-empty in preferences. The
	 * consumer key is not checked here.
	 */
	public boolean requireLogin() {
		return (TextUtils.isEmpty(getAccessToken())
				|| TextUtils.isEmpty(getAccessTokenSecret()));
	}

	/**
	 * Starts login only when needed; no result is reported either way.
	 */
	public void loginAndResetDataSourceAggregator(Bundle bundle) {
		if (requireLogin()) {
			showLoginDialog(bundle, new OnCallbackListener() {
				@Override
				public void onCallback() {
				}
			});
		}
	}

	/**
	 * The callback gets true only after a successful login. It is not called when the user is
	 * already logged in or when login fails.
	 */
	public void loginAndResetDataSourceAggregator(Bundle bundle, final QMCallback callback) {
		if (requireLogin()) {
			showLoginDialog(bundle, new OnCallbackListener() {
				@Override
				public void onCallback() {
					callback.done(true, null);
				}
			});
		}
	}

	/**
	 * Analytics records the start of the flow; success and failure are recorded in
	 * showTwitterLoginDialog.
	 */
	private void showLoginDialog(Bundle bundle, OnCallbackListener callbackListener) {
		new VerificationTask(bundle, callbackListener).execute();
		mAnalyticsHelper.reportAnalyticsByKey(
				QMTwitterComponent.getComponentName(), "details:secondary");
	}

	/**
	 * Confirms in the background that the component's consumer key and secret are usable before
	 * the OAuth dialog opens.
	 */
	class VerificationTask extends AsyncTask<Void, Void, Boolean> {

		Bundle bundle;
		OnCallbackListener callbackListener;

		public VerificationTask(Bundle bundle, OnCallbackListener listener) {
			this.bundle = bundle;
			this.callbackListener = listener;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			String twitterConKey, twitterConSecret;
			// Both fields must be non-empty, otherwise verification is skipped and reported as
			// invalid.
			twitterConKey = mQPTwitterComponent
					.getField("twitterConKey");
			twitterConSecret = mQPTwitterComponent
					.getField("twitterConSecret");
			boolean bValidCredential = false;
			if (!TextUtils.isEmpty(twitterConKey)
					&& !TextUtils.isEmpty(twitterConSecret)) {
				try {
					 // A default factory client is given the consumer pair explicitly rather than
					 // using getDefaultConfig, whose stored pair may not exist yet.
					 Twitter twitter = new TwitterFactory().getInstance();
					 twitter.setOAuthConsumer(twitterConKey, twitterConSecret);
					 // fetching a request token verifies the consumer credentials
					 twitter.getOAuthRequestToken();
					 // The pair is stored only after the request token succeeds, and
					 // getDefaultConfig reads it from there for every later client.
					 bValidCredential = true;
					// save it
					mSharedPref.putStringSharedPreferences(mQMContext,
							"twitterConKey", twitterConKey);
					mSharedPref.putStringSharedPreferences(mQMContext,
							"twitterConSecret",
							twitterConSecret);
				} catch (Exception ex) {
					bValidCredential = false;
					QL.with(mQMContext, this).e("Not being able to retrieve request token.", ex);
				}
			}
			return bValidCredential;
		}

		@Override
		protected void onPostExecute(Boolean bValidCredential) {
			// Runs on the UI thread, so it can open the dialog directly.
			if (bValidCredential) {
				showTwitterLoginDialog(bundle, callbackListener);
			} else {
				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ActivityUtility.showSmartToastMessage(mContext,
								mLocaler.getString(L.ALERT_COMMUNITY_NO_TWITTER));
					}
				});
				// Reports the failure so that waiters such as getNewTwitter can continue.
				callbackListener.onFailed();
			}
		}
	}

	/**
	 * On success the tokens and screen name are stored before the listener runs, so a retried
	 * request sees requireLogin return false.
	 */
	private void showTwitterLoginDialog(Bundle bundle,
										final OnCallbackListener callbackListener) {
		TwitterOAuthFragment frag = TwitterOAuthFragment.getInstance(new TwitterOAuthFragment.OnAuthListener() {

					@Override
					public void onAuthFinished(String accessToken,
											   String accessTokenSecret, String twitterName) {
						mSharedPref.putStringSharedPreferences(mQMContext,
								ACCESS_TOKEN, accessToken);
						mSharedPref.putStringSharedPreferences(mQMContext,
								SECRET_ACCESS_TOKEN, accessTokenSecret);
						mSharedPref.putStringSharedPreferences(mQMContext,
								SCREEN_NAME, twitterName);

						// launchDialog added the dialog to the back stack under "oauth_frag", so
						// popping that name inclusively removes the dialog.
						mFragManager.popBackStack("oauth_frag",
								FragmentManager.POP_BACK_STACK_INCLUSIVE);

						if (callbackListener != null) {
							callbackListener.onCallback();
						}
						mAnalyticsHelper
								.reportAnalyticsByKey(
										QMTwitterComponent.getComponentName(),
										"success:primary");
						QMEventBus.getInstance().post(new TwitterOnLoginEvent());
					}

					@Override
					public void onAuthFailed(Exception ex) {
						if (callbackListener != null) {
							callbackListener.onFailed();
						}
						mAnalyticsHelper
								.reportAnalyticsByKey(
										QMTwitterComponent.getComponentName(),
										"failure:primary");
					}
		});
		// Passes the caller's bundle, possibly null, through to the OAuth fragment.
		frag.setArguments(bundle);
		launchDialog(frag, "oauth_frag");
	}

	/**
	 * Shows the compose fragment under "post_frag" and records a compose analytics event.
	 */
	private void showPostingDialog(String tweetTag) {
		TwitterPostFragment frag = TwitterPostFragment.getInstance(tweetTag);
		launchDialog(frag, "post_frag");
		mAnalyticsHelper.reportAnalyticsByKey(
				QMTwitterComponent.getComponentName(), "compose:primary");
	}

	private void showPostingDialog(String tweetTag,
								   QMCallback<Boolean> tweetDetailsRefreshCallback) {
		TwitterPostFragment frag = TwitterPostFragment.getInstance(tweetTag, tweetDetailsRefreshCallback);
		launchDialog(frag, "post_frag");
		mAnalyticsHelper.reportAnalyticsByKey(
				QMTwitterComponent.getComponentName(), "compose:primary");
	}

	/**
	 * Any fragment already shown under the same tag is removed in the same transaction, so
	 * repeated calls never stack two copies. The tag also names the back-stack entry.
	 */
	public void launchDialog(DialogFragment frag, String tag){
		FragmentTransaction ft = mFragManager.beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		Fragment prev = mFragManager.findFragmentByTag(tag);
		if (prev != null) {
			ft.remove(prev);
		}
		// The back-stack name is what popBackStack in showTwitterLoginDialog matches.
		ft.addToBackStack(tag);
		frag.show(ft, tag);

	}

	/**
	 * onCallback runs only after a successful login.
	 */
	private interface OnCallbackListener {
		void onCallback();

		// Login did not happen: verification or authentication failed, or the person cancelled
		default void onFailed() {
		}
	}

	/**
	 * Returns the name stored at login, or the empty default when none is stored.
	 */
	public String getScreenName() {
		return mSharedPref.getStringSharedPreferences(mQMContext, SCREEN_NAME, "");
	}
	private String getAccessToken() {
		return mSharedPref.getStringSharedPreferences(mQMContext, ACCESS_TOKEN, "");
	}
	private String getAccessTokenSecret() {
		return mSharedPref.getStringSharedPreferences(mQMContext, SECRET_ACCESS_TOKEN, "");
	}

	/**
	 * Every field falls back to an empty string when its key is absent. A client built before
	 * login or after logout therefore carries no credentials.
	 */
	private Configuration getDefaultConfig() {
		ConfigurationBuilder builder = new ConfigurationBuilder();
		builder.setOAuthConsumerKey(mSharedPref.getStringSharedPreferences(mQMContext, "twitterConKey", ""));
		builder.setOAuthConsumerSecret(mSharedPref.getStringSharedPreferences(mQMContext, "twitterConSecret", ""));
		builder.setOAuthAccessToken(getAccessToken());
		builder.setOAuthAccessTokenSecret(getAccessTokenSecret());
		return builder.build();
	}
}
