/*
 * Shows like-minded attendees in a sticky list with swipe-to-refresh and a search box. In initUI,
 * an initial fetch starts when the device is online. A swipe, or a pause in typing in the search
 * box, calls onRefresh, which searches with the box's text. Both paths return through one
 * callback. It records success and whether any results came back, drops results whose search term
 * no longer matches the box, and passes the map of score to attendees to updateAdapter.
 * updateAdapter flattens that map into mLikeMindedDisplayList in descending score order on the UI
 * thread, then onLoaderFinish picks the header message and installs the adapter.
 */
package com.dralatix.conference.attendees.likeminded.view;

import android.app.Activity;
import android.content.Context;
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

import com.dralatix.app3914.R;
import com.dralatix.conference.activityfeed.adapter.QMSwipeRefreshListener;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.likeminded.QMLikeMindedAttendeesComponent;
import com.dralatix.conference.attendees.likeminded.adapter.LikeMindedAttendeeWidgetListAdapter;
import com.dralatix.conference.attendees.likeminded.model.QMAttendeeLikeMindedness;
import com.dralatix.core.loader.helper.ArrayWidgetLoaderHelper;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.core.pattern.observer.ObservableSubject;
import com.dralatix.qmactivity.QMStickyListLoaderFragment;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetListAdapter;
import com.dralatix.quickstart.configuration.QMBundleCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.ui.widget.QMSwipeRefreshLayout;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LikeMindedAttendeesListFragment
        extends QMStickyListLoaderFragment<QMWidgetListAdapter<QMAttendeeLikeMindedness>, ArrayList<QMAttendeeLikeMindedness>>
        implements SwipeRefreshLayout.OnRefreshListener, QMSwipeRefreshListener {

    protected QMLikeMindedAttendeesComponent qmLikeMindedAttendeesComponent;
    /**
     * The same list instance is cleared and refilled on each update, and getLoaderContents returns
     * it directly.
     */
    private ArrayList<QMAttendeeLikeMindedness> mLikeMindedDisplayList = new ArrayList<>();

    protected Localer mLocaler;


    /**
     * Both flags start true and are set by the callback before onLoaderFinish reads them to pick a
     * header. On a failed retrieval hasResults keeps its previous value.
     */
    protected boolean retrievalSuccess = true;
    protected boolean hasResults = true;

    /**
     * Time of the most recent edit to the search box, compared against DELAY by the timer tasks.
     */
    private long mLastKeyPressedTime = 0;
    /**
     * Debounce delay in milliseconds: a search runs only after the text has been unchanged for
     * this long.
     */
    private final long DELAY = 500;

    protected ViewGroup mSearchLayout;
    protected EditText mSearchEditText;
    protected ImageView mSearchButton;
    protected QMLikeMindedAttendeeListHelper mLikeMindedAttendeeListHelper;
    protected QMSwipeRefreshLayout mSwipeRefreshLayout;

    private AttendeeDAO mAttendeeDAO;
    private QMAttendeesComponent mAttendeesComponent;
    /**
     * Public no-argument constructor, which Android needs in order to recreate the fragment.
     */
    public LikeMindedAttendeesListFragment() {
    }

    public static LikeMindedAttendeesListFragment newInstance() {
        LikeMindedAttendeesListFragment frag = new LikeMindedAttendeesListFragment();
        return frag;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity must implement ObservableSubject, or this cast throws
        // ClassCastException during attach.
        mObserverable = (ObservableSubject) activity;
    }

    @Override
    protected void initData() {
        super.initData();
        mLocaler = qmQuickEvent.getLocaler();
        qmLikeMindedAttendeesComponent = (QMLikeMindedAttendeesComponent) qmQuickEvent.getQMComponentsByName().get(QMLikeMindedAttendeesComponent.getComponentName());
        mLikeMindedAttendeeListHelper = qmLikeMindedAttendeesComponent.getLikeMindedAttendeeListHelper();

        mAttendeesComponent = (QMAttendeesComponent) qmQuickEvent.getQMComponentsByName().get(QMAttendeesComponent.getComponentName());
        // The DAO comes from the general attendees component and is handed to each adapter created
        // in createListAdapter.
        mAttendeeDAO = mAttendeesComponent.getQPAttendeeDAO();
    }

    @Override
    protected void initUI() {
        super.initUI();
        setupFragment(mView);
        setupLikeMindedAttendeeUI();
    }

    protected void setupLikeMindedAttendeeUI() {
        styleViews();
        bindContents();
        retrieveLikeMindedAttendees();
    }

    protected void retrieveLikeMindedAttendees() {
        // When the check fails, no request is made here and the progress bar is left unchanged.
        if (ActivityUtility.isOnlineForAction(mContext)) {
            setLoadingProgressBarVisible(true);
            qmLikeMindedAttendeesComponent.getMyLikeMindedAttendees(getMyLikeMindedCallback());
        }
    }

    protected void searchLikeMindedAttendees(String searchCriteria) {
        if (ActivityUtility.isOnline(mContext)) {
            setLoadingProgressBarVisible(true);
            qmLikeMindedAttendeesComponent.searchMyLikeMindedAttendees(getMyLikeMindedCallback(), searchCriteria);
        }else{
            ActivityUtility.showMissingInternetToast(mContext);
            // Stops the swipe spinner, because no request will arrive to stop it.
            onActivitySwipeReset();
        }
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.list_view_sticky_swipe_refresh;
    }

    @Override
    protected void setupBaseListFragment() {
        super.setupBaseListFragment();
        mSearchLayout = (ViewGroup) mView.findViewById(R.id.listViewSearchHeader);
        mSearchEditText = (EditText) mView.findViewById(R.id.searchEditText);
        mSearchButton = (ImageView) mView.findViewById(R.id.searchButton);
        mSwipeRefreshLayout = (QMSwipeRefreshLayout) mView.findViewById(R.id.swipe_container);
        // Registers this fragment both as the refresh listener and as the QMSwipeRefreshListener.
        mSwipeRefreshLayout.setOnRefreshListener(this, this);
        mSwipeRefreshLayout.setColorSchemeColors(styleSheet.getTitleColor(), styleSheet.getSubtitleColor(), styleSheet.getHeaderBarColor(), styleSheet.getHeaderTitleColor());

        mSwipeRefreshLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
                // Returning false leaves the touch unconsumed, so scrolling and swiping still work
                // after the keyboard is hidden.
                return false;
            }
        });

    }
    @Override
    protected LoaderAdapterHelper<QMWidgetListAdapter<QMAttendeeLikeMindedness>, ArrayList<QMAttendeeLikeMindedness>> getLoaderHelper() {
        return new ArrayWidgetLoaderHelper<>(true);
    }

    @Override
    protected void onLoaderFinish(ArrayList<QMAttendeeLikeMindedness> qmAttendeeLikeMindednesses) {
        String headerMessage;
        if (retrievalSuccess) {
            if (!TextUtils.isEmpty(getEditTextString())) {
                headerMessage = mLocaler.getString(L.LABEL_SEARCH_NO_RESULTS);
            } else if (!hasResults && qmLikeMindedAttendeesComponent.hasSelectedInterests()) {
                headerMessage = mLikeMindedAttendeeListHelper.getCalculatingMessage(mContext);
            } else {
                headerMessage = mLikeMindedAttendeeListHelper.getListHeaderMessage(mContext);
            }
        } else {
            headerMessage = mLikeMindedAttendeeListHelper.getListHeaderFailMessage(mContext);
        }

        setListAdapter(mLoaderHelper.getAdapter(),
                mLikeMindedAttendeeListHelper.getPlaceholderResourceId(),
                mLikeMindedAttendeeListHelper.getPlaceholderDrawable(mContext),
                mLikeMindedAttendeeListHelper.getListTitle(mContext),
                headerMessage);
    }


    @Override
    protected QMWidgetListAdapter<QMAttendeeLikeMindedness> createListAdapter(ArrayList<QMAttendeeLikeMindedness> myLikeMindedAttendees) {
        return new LikeMindedAttendeeWidgetListAdapter(qmQuickEvent, mContext, 0, 0, myLikeMindedAttendees, getStyleSheet(), mAttendeeDAO);
    }

    @Override
    protected void bindContents() {
        super.bindContents();
        mSearchEditText.setHint(mLocaler.getString(L.LABEL_SEARCH));
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Each edit refreshes the timestamp that pending timer tasks check.
                mLastKeyPressedTime = System.currentTimeMillis();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Search once at least two characters have been typed, or when the field is cleared
                if (s.length() == 0 || s.length() >= 2) {
                    // Each qualifying change gets its own Timer, and its task cancels that timer
                    // when it runs, so every timer fires only once.
                    final Timer timer = new Timer();
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                            long currentTime = System.currentTimeMillis();
                            // For example, edits at 0 ms and 300 ms each schedule a task. The
                            // first task runs at 500 and sees 300 + 500 > 500, so it skips. The
                            // second runs at 800 and sees 800 <= 800, so it refreshes.
                            if (mLastKeyPressedTime + DELAY <= currentTime) {
                                // The timer task runs on a timer thread, so onRefresh is posted to
                                // the view to run on the UI thread.
                                mSearchEditText.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onRefresh();
                                    }
                                });
                            }
                        }
                    };
                    timer.schedule(timerTask, DELAY); //Timer should run after 500 ms delay
                }
            }
        });
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return null;
    }

    protected String getEditTextString() {
        return mSearchEditText.getText().toString();
    }

    @Override
    protected void styleViews() {
        mSearchEditText.setTextColor(getStyleSheet().getTitleColor());
        mSearchEditText.setHintTextColor(getStyleSheet().getBodyTextColor());
        BitmapDrawableUtility.styleImageView(mSearchButton, styleSheet.getTitleColor());
        if (getStyleSheet().isThemeTransparent()) {
            mSearchLayout.setBackgroundResource(R.drawable.bg_transparent_normal);
        } else {
            mSearchLayout.setBackgroundResource(R.drawable.bg_opaque_normal);
        }

    }


    protected QMBundleCallback<HashMap<Double, ArrayList<QMAttendeeLikeMindedness>>> getMyLikeMindedCallback() {
        return new QMBundleCallback<HashMap<Double, ArrayList<QMAttendeeLikeMindedness>>>() {
            @Override
            public void done(HashMap<Double, ArrayList<QMAttendeeLikeMindedness>> qmMyLikeMindedList, Bundle myBundle, Exception e) {
                // A callback that arrives after the fragment has been removed is ignored.
                if (isAdded()) {
                    if (e == null) {
                        retrievalSuccess = true;
                        hasResults = !qmMyLikeMindedList.isEmpty();
                    } else {
                        retrievalSuccess = false;
                    }

                    // The bundle reports the term the results were fetched for under
                    // "likeMindedSearchCriteria". If the box now reads "ann" and a result for "an"
                    // arrives, it is discarded, while "ANN" is accepted. A null term never
                    // matches, so those results are dropped.
                    String returnedTerm = myBundle.getString("likeMindedSearchCriteria");
                    String currentSearchTerm = getEditTextString();

                    // ignoring stale results
                    if (currentSearchTerm.equalsIgnoreCase(returnedTerm)) {
                        setLoadingProgressBarVisible(false);
                        updateAdapter(qmMyLikeMindedList);
                    }
                }
            }
        };
    }

    protected void updateAdapter(final HashMap<Double, ArrayList<QMAttendeeLikeMindedness>> myLikeMindedList) {
        // The callback may run off the main thread, so the list is rebuilt and the views are
        // updated on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLikeMindedDisplayList.clear();
                // For example, {40.0: [A], 85.5: [B, C]} becomes B, C, A. Attendees that share a
                // score keep their order from the map value.
                ArrayList<Map.Entry<Double, ArrayList<QMAttendeeLikeMindedness>>> sortedList = sortMapByKeyDescending(myLikeMindedList);
                for (int i = 0; i < sortedList.size(); i++) {
                    Map.Entry<Double, ArrayList<QMAttendeeLikeMindedness>> likeMindedEntry = sortedList.get(i);
                    ArrayList<QMAttendeeLikeMindedness> attendeesList = likeMindedEntry.getValue();
                    for (QMAttendeeLikeMindedness attendeeLikeMindedness : attendeesList) {
                        mLikeMindedDisplayList.add(attendeeLikeMindedness);
                    }
                }

                onLoaderFinish(mLikeMindedDisplayList);
                // Ends any swipe spinner once the new rows are set.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private ArrayList<Map.Entry<Double, ArrayList<QMAttendeeLikeMindedness>>> sortMapByKeyDescending(HashMap<Double, ArrayList<QMAttendeeLikeMindedness>> myLikeMindedList) {
        ArrayList<Map.Entry<Double, ArrayList<QMAttendeeLikeMindedness>>> sortedList = new ArrayList<>(myLikeMindedList.entrySet());
        Collections.sort(sortedList, new Comparator<Map.Entry<Double, ArrayList<QMAttendeeLikeMindedness>>>() {
            @Override
            public int compare(Map.Entry<Double, ArrayList<QMAttendeeLikeMindedness>> lhs, Map.Entry<Double, ArrayList<QMAttendeeLikeMindedness>> rhs) {
                // Swapping the operands of compareTo sorts the scores from highest to lowest.
                return (rhs.getKey()).compareTo(lhs.getKey());
            }
        });
        return sortedList;
    }

    @Override
    public void onRefresh() {
        // Both a swipe and the typing debounce end here, so an empty box still searches, with ""
        // as the term.
        searchLikeMindedAttendees(getEditTextString());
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
        // Clears the swipe spinner whenever the base loader reports completion.
        onActivitySwipeReset();
    }

    @Override
    public ArrayList<QMAttendeeLikeMindedness> getLoaderContents() {
        return mLikeMindedDisplayList;
    }


}
