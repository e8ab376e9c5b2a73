/*
 * Displays a game leaderboard with a "your score" panel, a search box and a pull-to-refresh list.
 * Data is fetched remotely rather than by the loader. onResume requests the full leaderboard.
 * onRefresh, triggered by a swipe or by debounced typing, requests a search with the box's text.
 * Both pass a callback that, while the fragment is added, runs updateAdapter on the UI thread.
 * updateAdapter refills the shared leaderboardList, fills rank and score from the result bundle
 * and calls onLoaderFinish, and getLoaderContents returns that same list. bindContents reads the
 * signed-in user's attendee record to draw their avatar.
 */
package com.dralatix.conference.gamification.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.conference.activityfeed.adapter.QMSwipeRefreshListener;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.gamification.QMGamificationComponent;
import com.dralatix.conference.gamification.adapter.GameLeaderboardWidgetListAdapter;
import com.dralatix.conference.gamification.model.QMLeaderboardAttendee;
import com.dralatix.core.loader.helper.ArrayWidgetLoaderHelper;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.core.pattern.observer.ObservableSubject;
import com.dralatix.qmactivity.QMStickyListLoaderFragment;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMCircleTextDrawable;
import com.dralatix.quickstart.configuration.QMBundleCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.ui.widget.QMSwipeRefreshLayout;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.CropCircleTransformation;
import com.dralatix.utility.picasso.QPicQMContext;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class GameLeaderboardFragment extends QMStickyListLoaderFragment<QMWidgetListAdapter<QMLeaderboardAttendee>, ArrayList<QMLeaderboardAttendee>>
    implements SwipeRefreshLayout.OnRefreshListener, QMSwipeRefreshListener {

    public static final String TAG = "SearchLeaderboardFragment";
    private QMGamificationComponent mGamificationComp;
    /**
     * A single shared list: updateAdapter replaces its contents on each successful reply, and
     * getLoaderContents hands out this same instance.
     */
    private ArrayList<QMLeaderboardAttendee> leaderboardList = new ArrayList<>();

    private QMAttendeesComponent mAttendeesComponent;
    private AttendeeDAO mAttendeeDAO;
    private QMAttendee mAttendee;
    private QPicQMContext mQPicContext;

    private ViewGroup mYourScoreLayout;
    private TextView mYourRank;
    private TextView mYourScore;
    private TextView mYourName;
    private ImageView mYourImage;
    private EditText mSearchEditText;
    private ViewGroup mSearchLayout;
    private ImageView mSearchButton;
    private QMSwipeRefreshLayout mSwipeRefreshLayout;

    private Localer mLocaler;
    /**
     * Time in milliseconds of the latest edit to the search box. It is written on the UI thread in
     * beforeTextChanged and read on the timer thread for debouncing.
     */
    private long mLastKeyPressedTime = 0;
    /**
     * Debounce window in milliseconds between the last edit and the search request.
     */
    private final long DELAY = 500;

    public static GameLeaderboardFragment newInstance(Bundle b) {
        GameLeaderboardFragment f = new GameLeaderboardFragment();
        f.setArguments(b);
        return f;
    }

    public static GameLeaderboardFragment newInstance(String quickEventId, String componentId) {
        Bundle args = new Bundle();
        args.putString("snapEventAppId", quickEventId);
        args.putString("component_id", componentId);
        return newInstance(args);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ObservableSubject, or this cast throws
        // ClassCastException.
        mObserverable = (ObservableSubject) activity;
    }

    @Override
    protected void initData() {
        mLocaler = qmQuickEvent.getLocaler();
        mGamificationComp = (QMGamificationComponent) qmComponent;
        mQPicContext = qmQuickEvent.getQPicContext();
        // The attendees component is looked up by its registered name. Its DAO supplies the user's
        // own record in bindContents and is also given to the list adapter.
        mAttendeesComponent = (QMAttendeesComponent) qmQuickEvent.getQMComponentsByName().get(QMAttendeesComponent.getComponentName());
        mAttendeeDAO = mAttendeesComponent.getQPAttendeeDAO();
        super.initData();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume requests the full leaderboard when online. When offline, only a toast is
        // shown and any list already displayed stays as it is.
        if (ActivityUtility.isOnline(mContext)) {
            mGamificationComp.getGameLeaderboard(getLeaderboardCallback());
        } else {
            ActivityUtility.showMissingInternetToast(mContext);
        }
    }

    @Override
    protected void initUI() {
        super.initUI();
        setupFragment(mView);
        styleViews();
        bindContents();
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.game_leaderboard_layout;
    }

    @Override
    protected void setupBaseListFragment() {
        super.setupBaseListFragment();
        mYourScoreLayout = (ViewGroup) mView.findViewById(R.id.yourScoreLayout);
        mYourRank = (TextView) mView.findViewById(R.id.yourRankTV);
        mYourScore = (TextView) mView.findViewById(R.id.yourScoreTV);
        mYourName = (TextView) mView.findViewById(R.id.yourNameTV);
        mYourImage = (ImageView) mView.findViewById(R.id.yourImage);
        mSearchLayout = (ViewGroup) mView.findViewById(R.id.leaderboardSearchLayout);
        mSearchEditText = (EditText) mView.findViewById(R.id.leaderboardEditText);
        mSearchButton = (ImageView) mView.findViewById(R.id.leaderboardSearchButton);
        mSwipeRefreshLayout = (QMSwipeRefreshLayout) mView.findViewById(R.id.swipe_container);
        // This fragment serves both as the refresh listener and as the QMSwipeRefreshListener.
        mSwipeRefreshLayout.setOnRefreshListener(this, this);
        mSwipeRefreshLayout.setColorSchemeColors(
            styleSheet.getTitleColor(),
            styleSheet.getSubtitleColor(),
            styleSheet.getHeaderBarColor(),
            styleSheet.getHeaderTitleColor()
                                                );

        // Any touch on the refresh container hides the soft keyboard. Returning false leaves the
        // touch unconsumed, so scrolling and pull-to-refresh still get it.
        mSwipeRefreshLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);

                return false;
            }
        });

        // Accessibility labels for the score panel come from string resources rather than the
        // Localer.
        setContentDescriptors();
    }

    private void setContentDescriptors() {
        mYourRank.setContentDescription(getString(R.string.GAME_CENTER_LEADERBOARD_RANK));
        mYourScore.setContentDescription(getString(R.string.GAME_CENTER_LEADERBOARD_SCORE));
        mYourName.setContentDescription(getString(R.string.GAME_CENTER_LEADERBOARD_NAME));
        mYourImage.setContentDescription(getString(R.string.GAME_CENTER_LEADERBOARD_IMAGE));
    }

    @Override
    protected LoaderAdapterHelper<QMWidgetListAdapter<QMLeaderboardAttendee>, ArrayList<QMLeaderboardAttendee>> getLoaderHelper() {
        return new ArrayWidgetLoaderHelper<QMLeaderboardAttendee>(true);
    }

    @Override
    protected void onLoaderFinish(ArrayList<QMLeaderboardAttendee> qmLeaderboardAttendees) {
        // The localized "no results" text is the empty-state message, so a search with no matches
        // shows it.
        setListAdapter(mLoaderHelper.getAdapter(), 0, null, "", mLocaler.getString(L.LABEL_SEARCH_NO_RESULTS));
    }

    @Override
    protected QMWidgetListAdapter<QMLeaderboardAttendee> createListAdapter(ArrayList<QMLeaderboardAttendee> qmLeaderboardAttendees) {
        return new GameLeaderboardWidgetListAdapter(
            qmQuickEvent,
            mContext,
            0,
            0,
            qmLeaderboardAttendees,
            getStyleSheet(), mAttendeeDAO
        );
    }

    @Override
    public void onRefresh() {
        if (ActivityUtility.isOnline(mContext)) {
            // Sends the current search-box text, which may be empty, with the same callback used
            // by onResume.
            mGamificationComp.searchGameLeaderboard(getLeaderboardCallback(), mSearchEditText.getText().toString());
        } else {
            ActivityUtility.showMissingInternetToast(mContext);
            // No callback will come while offline, so the spinner is stopped here or it would keep
            // spinning.
            onActivitySwipeReset();
        }
    }

    @Override
    public void onActivitySwipeRefreshing() {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onActivitySwipeReset() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onHandlerLoaderComplete() {
        super.onHandlerLoaderComplete();
        // Ends the refresh spinner once the base loader has completed.
        onActivitySwipeReset();
    }

    @Override
    protected void bindContents() {
        super.bindContents();

        mSearchEditText.setHint(mLocaler.getString(L.LABEL_SEARCH));
        mSearchEditText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

                // search only when the field is cleared or holds at least two characters
                if (s.length() == 0 || s.length() >= 2) {
                    final Timer timer = new Timer();
                    TimerTask timerTask = new TimerTask() {

                        public void run() {
                            // Cancelling its own Timer ends that Timer's background thread after
                            // this single run.
                            timer.cancel();
                            long currentTime = System.currentTimeMillis();
                            // Only the timer belonging to the last edit refreshes. For example,
                            // with edits at t=0 and t=300, the first timer fires at 500 and sees
                            // 300+500=800 > 500, so it skips. The second timer fires at 800 and
                            // sees 800 <= 800, so it refreshes.
                            if (mLastKeyPressedTime + DELAY <= currentTime) {
                                // TimerTask runs on the Timer's own thread, so the refresh is
                                // posted back to the view's UI thread.
                                mSearchEditText.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        onRefresh();
                                    }
                                });
                            }
                        }
                    };
                    timer.schedule(timerTask, DELAY);
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mLastKeyPressedTime = System.currentTimeMillis();
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Placeholder values stay shown until a server reply fills in the real rank and score.
        TextUtility.setText(mYourRank, "-");
        TextUtility.setText(mYourScore, "0");
        TextUtility.setText(mYourName, mLocaler.getString(L.LABEL_GAME_YOU));

        String userAttendeeId = getQMQuickEvent().getQMUserManager().getUserAttendeeId();
        mAttendee = mAttendeeDAO.init(userAttendeeId);

        // A user with no small image URL and a first name starting with an alphanumeric character
        // gets a circle with their initials as the placeholder. Everyone else gets the default
        // attendee drawable. Both cases crop the image to a circle.
        if (TextUtils.isEmpty(mAttendee.getSmallImageUrl()) && TextUtility.isFirstCharAlphanumeric(mAttendee.getFirstName())) {
            QMCircleTextDrawable placeholder = new QMCircleTextDrawable(mContext,
                mAttendee.getInitials(),
                getStyleSheet().getRowHeaderTextColor(),
                getStyleSheet().getRowHeaderBackgroundColor());

            mQPicContext.with(mContext)
                .load(mAttendee.getSmallImageUrl())
                .placeholder(placeholder)
                .transform(new CropCircleTransformation())
                .into(mYourImage);
        } else {
            mQPicContext.with(mContext)
                .load(mAttendee.getSmallImageUrl())
                .placeholder(R.drawable.image_attendee_default)
                .transform(new CropCircleTransformation())
                .into(mYourImage);
        }
        // The record's fields are read only above, before this call. onDestroy calls invalidate
        // again if the record was set.
        mAttendee.invalidate();
    }

    @Override
    protected void styleViews() {
        mSearchEditText.setTextColor(styleSheet.getTitleColor());
        mSearchEditText.setHintTextColor(styleSheet.getBodyTextColor());

        TextUtility.setTextStyle(mYourRank, styleSheet.getDefaultTextSize(), styleSheet.getTitleColor(), Typeface.BOLD);
        TextUtility.setTextStyle(mYourScore, styleSheet.getDefaultTextSize(), styleSheet.getTitleColor(), Typeface.BOLD);
        TextUtility.setTextStyle(mYourName, styleSheet.getDefaultTextSize(), styleSheet.getTitleColor(), Typeface.BOLD);

        BitmapDrawableUtility.styleImageView(mSearchButton, styleSheet.getTitleColor());

        // The score panel and the search bar take the transparent or the opaque background to
        // match the theme.
        if (styleSheet.isThemeTransparent()) {
            mYourScoreLayout.setBackgroundResource(R.drawable.bg_transparent_normal);
            mSearchLayout.setBackgroundResource(R.drawable.bg_transparent_normal);
        } else {
            mYourScoreLayout.setBackgroundResource(R.drawable.bg_opaque_normal);
            mSearchLayout.setBackgroundResource(R.drawable.bg_opaque_normal);
        }

    }

    /**
     * Callbacks may arrive off the main thread, so all view and list changes are made inside
     * runOnUiThread.
     */
    private void updateAdapter(final ArrayList<QMLeaderboardAttendee> attendeesList, final Bundle bundle) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null bundle counts as a failed request: a connection-error toast is shown and
                // the current list is left unchanged.
                if (bundle != null) {
                    leaderboardList.clear();

                    String myScore = bundle.getString("gameMyScore");
                    String myRank = bundle.getString("gameMyRank");

                    if (GameLeaderboardFragment.this.isAdded()) {
                        // A missing rank, or the literal text "null", is shown as "-". A missing
                        // score is shown as "0" in the same way.
                        if (TextUtils.isEmpty(myRank) || TextUtils.equals(myRank, "null")) {
                            myRank = "-";
                        }
                        TextUtility.setText(mYourRank, myRank);

                        if (TextUtils.isEmpty(myScore) || TextUtils.equals(myScore, "null")) {
                            myScore = "0";
                        }
                        TextUtility.setText(mYourScore, myScore);
                        TextUtility.setText(mYourName, mLocaler.getString(L.LABEL_GAME_YOU));
                    }

                    for (QMLeaderboardAttendee attendee : attendeesList) {
                        leaderboardList.add(attendee);
                    }

                    // Rebinds the list through the loader helper's adapter rather than building
                    // one from leaderboardList directly.
                    onLoaderFinish(leaderboardList);
                } else {
                    ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.ALERT_CONNECTION_ERROR_MESSAGE));
                }

                // The spinner is stopped on success and on failure alike.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return null;
    }

    private QMBundleCallback<ArrayList<QMLeaderboardAttendee>> getLeaderboardCallback() {
        return new QMBundleCallback<ArrayList<QMLeaderboardAttendee>>() {
            @Override
            public void done(ArrayList<QMLeaderboardAttendee> list, Bundle b, Exception e) {
                // Replies that arrive after the fragment is detached are dropped.
                if (isAdded()) {
                    updateAdapter(list, b);
                }
            }
        };
    }

    @Override
    public ArrayList<QMLeaderboardAttendee> getLoaderContents() {
        return leaderboardList;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAttendee != null) {
            mAttendee.invalidate();
        }
    }

}
