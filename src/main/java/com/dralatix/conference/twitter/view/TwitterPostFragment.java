/*
 * Shows a dialog where the user writes a tweet of at most 140 characters and sends it through the
 * Twitter component. initData reads the tag argument and looks up the component, then initUI finds
 * the views and binds them. A text watcher recounts the characters on every edit and switches the
 * send button on or off. Sending reports analytics, then the component's callback moves to the UI
 * thread to show a failure toast, or to dismiss the dialog, post a TwitterOnTweetSentEvent and
 * show a success toast. The refresh callback is static and shared by all instances, and it runs
 * each time a dialog is dismissed.
 */
package com.dralatix.conference.twitter.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.conference.twitter.event.TwitterOnTweetSentEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMDialogFragment;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

import twitter4j.Status;

public class TwitterPostFragment extends QMDialogFragment {

	public static final int HANDLER_TWITTER_POST_MSG = 7337;
	public static final String FRAGMENT_IDENTIFIER = "post_frag";
	private QMTwitterComponent mQPTwitterComponent;
	private QPicQMContext mQPicContext;
	/**
	 * Set in onAttach only when the host activity implements TwitterPostListener; otherwise the
	 * cast fails, the exception is caught, and the field stays null.
	 */
	protected TwitterPostListener mTwitterPostListener;

	public interface TwitterPostListener {
		public void postTweet(String tweet);
	}

	/**
	 * Clears the shared static callback, so a callback registered for an earlier instance will not
	 * fire when this dialog is dismissed.
	 */
	public static TwitterPostFragment getInstance(String tweetTag) {
		TwitterPostFragment frag = new TwitterPostFragment();
		setmCallBack(null);
		Bundle bundle = new Bundle();
		bundle.putString(QMBundleKeys.TWITTER_TWEET_TAG, tweetTag);
		frag.setArguments(bundle);
		return frag;
	}

	/**
	 * Stores the callback in a static field, so it belongs to whichever instance is dismissed
	 * next, and the next getInstance call replaces or clears it.
	 */
	public static TwitterPostFragment getInstance(String tweetTag,
	        QMCallback<Boolean> tweetDetailsRefreshCallback) {
		TwitterPostFragment frag = new TwitterPostFragment();
		setmCallBack(tweetDetailsRefreshCallback);
		Bundle bundle = new Bundle();
		bundle.putString(QMBundleKeys.TWITTER_TWEET_TAG, tweetTag);
		frag.setArguments(bundle);
		return frag;
	}

	private EditText mTweetEditText;
	private Button mSendButton;
	private TextView mTweetAboutTextView;
	private TextView mCharLeftTextView;
	private static QMCallback<Boolean> mTweetDetailsRefreshCallback;
	private ImageView mUserImageView;
	private String mTweetTag = "";
	private static final int MAX_TWEET_LENGTH_IN_CHARCTERS = 140;
	/**
	 * Starts at the full limit, which is the count for empty text.
	 */
	private int mCharRemaining = MAX_TWEET_LENGTH_IN_CHARCTERS;
	private QMStyleSheet styleSheet;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.twitter_post_view, container, false);
		return mView;
	}

	@Override
	protected void initData() {
		super.initData();
		styleSheet = getStyleSheet();
		mTweetTag = getArguments().getString(QMBundleKeys.TWITTER_TWEET_TAG);
		// Finds the Twitter component by name in the event's component map; the image context used
		// for the avatar comes from that component's event.
		mQPTwitterComponent = (QMTwitterComponent) qmQuickEvent
		        .getQMComponentsByName()
		        .get(QMTwitterComponent.getComponentName());
		mQPicContext = mQPTwitterComponent.getQMQuickEvent().getQPicContext();
	}

	@Override
	protected void initUI() {
		super.initUI();
		// setupFragment must run first, because bindContents uses the view fields it assigns.
		setupFragment(mView);
		bindContents();
	}

	@Override
	protected void setupFragment(View view) {
		super.setupFragment(view);
		mTweetEditText = (EditText) view.findViewById(R.id.twitterTweet);
		mSendButton = (Button) view.findViewById(R.id.twitterTweetSend);
		mCharLeftTextView = (TextView) view
		        .findViewById(R.id.charactersLeftTextView);
		mUserImageView = (ImageView) view.findViewById(R.id.userImageView);
		mTweetAboutTextView = (TextView) view
		        .findViewById(R.id.tweetAboutPrefixLabel);
	}

	@Override
	protected void bindContents() {
		super.bindContents();
		mSendButton.setText(mLocaler.getString(L.BUTTON_SEND));
		mTweetAboutTextView.setText(mLocaler
		        .getString(L.LABEL_TWEET_TITLE));

		mSendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tweet is posted only when the connectivity check passes.
				if (ActivityUtility.isOnlineForAction(mContext)) {
					postTweet(mTweetEditText.getText().toString());
				}

			}
		});
		// Starts disabled; only the text watcher turns it back on.
		enableSendButton(false);
		TextUtility.setTextStyle(mTweetEditText,
		        styleSheet.getDefaultTextSize(), Color.BLACK, 0);
		TextUtility.setTextStyle(mCharLeftTextView,
		        styleSheet.getDefaultTextSize(),
		        styleSheet.getTweetAboutPrefixLabelColor(), 0);

		// The watcher is attached before the tag is filled in, so the prefilled text already
		// updates the counter. For example, a 5-character tag shows 135 and enables the button.
		mTweetEditText.addTextChangedListener(getTweetLengthTextWatcher());
		mTweetEditText.setText(mTweetTag);
		// set the user profile image
		mQPTwitterComponent.getUserImageUrl(new QMCallback<String>() {

			@Override
			public void done(final String url, Exception e) {
				// The URL callback is passed to the UI thread before it touches the ImageView.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mQPicContext.with(mContext).load(url)
						        .placeholder(R.drawable.image_photo_placeholder)
						        .into(mUserImageView);
					}
				});
			}
		});
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// With adjust-resize, the dialog shrinks above the soft keyboard instead of being covered
		// by it.
		getDialog().getWindow().setSoftInputMode(
		        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		super.onViewCreated(view, savedInstanceState);
	}

	private TextWatcher getTweetLengthTextWatcher() {
		TextWatcher tweetLengthTextWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			        int count) {
				// Uses the full text length rather than the change arguments. For example, 150
				// characters gives -10 (red, disabled), empty text gives 140 (red, disabled), and
				// any length from 1 to 140 enables sending.
				mCharRemaining = MAX_TWEET_LENGTH_IN_CHARCTERS
				        - mTweetEditText.getText().toString().length();
				mCharLeftTextView.setText(String.valueOf(mCharRemaining));
				if (mCharRemaining < 0
				        || mCharRemaining == MAX_TWEET_LENGTH_IN_CHARCTERS) {
					// display in red if the tweet is too long or empty
					mCharLeftTextView.setTextColor(Color.RED);
					enableSendButton(false);
				} else {
					mCharLeftTextView.setTextColor(
					        styleSheet.getTwitterCharactersLeftColor());
					enableSendButton(true);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			        int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		return tweetLengthTextWatcher;
	}

	private void enableSendButton(boolean flag) {
		mSendButton.setEnabled(flag);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mTwitterPostListener = (TwitterPostListener) activity;
		} catch (Exception e) {

		}
	}

	// post the tweet
	public void postTweet(String tweet) {
		// Reported before sending, so each attempt is counted whether it succeeds or not.
		qmQuickEvent.getQMAnalyticsHelper().reportAnalyticsByKey(
		        QMTwitterComponent.getComponentName(),
		        "sent:primary");
		// tweet the msg here
		mQPTwitterComponent.tweet(tweet, new QMCallback<twitter4j.Status>() {

			@Override
			public void done(twitter4j.Status status, Exception e) {
				// On any error the dialog stays open with the text intact, so the user can retry.
				if (e != null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ActivityUtility
							        .showShortLocalizedToastMessage(
							                mContext,
							                L.ALERT_TWITTER_SEND_FAIL);
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// close the dialog, announce the sent tweet and
							// show the success message
							dismiss();
							TwitterOnTweetSentEvent event = new TwitterOnTweetSentEvent();
							QMEventBus.getInstance().post(event);
							ActivityUtility
							        .showShortLocalizedToastMessage(
							                mContext,
							                L.ALERT_TWITTER_SEND_SUCCESS);
						}
					});
				}
			}
		});
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Fires with true on every dismissal, whether or not a tweet was sent.
		QMCallback<Boolean> callback = getmCallBack();
		if (callback != null) {
			callback.done(true, null);
		}
	}

	public static QMCallback<Boolean> getmCallBack() {
		return mTweetDetailsRefreshCallback;
	}

	public static void setmCallBack(QMCallback<Boolean> mCallBack) {
		TwitterPostFragment.mTweetDetailsRefreshCallback = mCallBack;
	}

}
