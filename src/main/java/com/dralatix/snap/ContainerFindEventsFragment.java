/*
 * Shows downloadable container quick events in a sticky-header list, with a search box that
 * filters them by name and a loader view while the event list is fetched. onAttach requires the
 * host activity to take download requests, and initData pulls both DAOs from the container
 * component. initUI then runs setupFragment, bindListViewContents, styleViews and update in that
 * order, so views, factory and cursor exist before the first fetch. update asks the container
 * component for events using the factory's callback; this fragment implements the factory's
 * callback interface, and results come back through the two interface methods on the UI thread.
 */
package com.dralatix.snap;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.data.dao.ContainerQuickEventDAO;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.qmactivity.QMStickyListFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;


public class ContainerFindEventsFragment extends QMStickyListFragment implements
        SnapFactory.SnapFactoryGetSnapEventsCallback {


    public static final String TAG = ContainerFindEventsFragment.class.getName();
    /**
     * Wraps mCursor; replaced each time bindListViewContents runs.
     */
    private ContainerQuickEventAdapter mAdapter;
    private RelativeLayout mSearchContainer;
    private ContainerQuickEventDAO mContainerQuickEventDAO;
    private QMContainerComponent mQPContainerComponent;
    private MyContainerQuickEventDAO mMyContainerQuickEventDAO;
    private SnapEventDownloadListener mSnapEventDownloadListener;

    private EditText mSearchEditText;
    private TextView mLoadingTv;
    private SnapFactory mFactory;
    /**
     * Owned by this fragment: every replacement closes the previous cursor first.
     */
    private Cursor mCursor;

    /**
     * Created in setupFragment; a message's obj becomes the new filter and triggers a refresh.
     */
    private Handler mHandlerFilter = null;
    private String mFilterString = null;
    private ViewGroup loadingViewGroup = null;

    public static ContainerFindEventsFragment newInstance() {
        ContainerFindEventsFragment frag = new ContainerFindEventsFragment();
        return frag;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Any cast failure is rethrown as IllegalArgumentException naming the activity class,
            // so a host that does not implement SnapEventDownloadListener fails at attach time.
            mSnapEventDownloadListener = (SnapEventDownloadListener) activity;
        } catch (Exception e) {
            throw new IllegalArgumentException(activity.getClass().getSimpleName() + " must implement " + SnapEventDownloadListener.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        qComponentAnalyticsNameOverride = "SnapApp";
    }

    @Override
    protected void initData() {
        super.initData();
        // Assumes the component is a QMContainerComponent; any other component type throws
        // ClassCastException here.
        mQPContainerComponent = (QMContainerComponent) qmComponent;
        mContainerQuickEventDAO = mQPContainerComponent.getSnapEventDAO();
        mMyContainerQuickEventDAO = mQPContainerComponent.getMySnapEventDAO();

    }

    @Override
    protected void initUI() {
        super.initUI();
        // Order matters: setupFragment creates the search box, factory and loader views that
        // bindListViewContents and update then use.
        setupFragment(mView);
        bindListViewContents();
        styleViews();
        update();
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.container_find_events;
    }

    @Override
    protected void setupFragment(View view) {
        super.setupFragment(view);
        // Cleared on every setup so the first bind lists all events rather than a stale filtered
        // set.
        mFilterString = null;
        mHandlerFilter = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Needs a message with a non-null obj; its string form becomes the filter used the
                // next time the list is bound.
                mFilterString = msg.obj.toString();
                refresh();
            }
        };

        // Passes this fragment as the get-events callback; the two trailing arguments are left
        // null.
        mFactory = new SnapFactory(mContext, mMyContainerQuickEventDAO, this, null, null);

        mSearchContainer = (RelativeLayout) view.findViewById(R.id.snap_menu);
        mSearchContainer.setBackgroundColor(getQMQuickEvent().getStyleSheet().getHeaderBarColor());

        mSearchEditText = (EditText) view.findViewById(R.id.search_editText);
        mSearchEditText.setHintTextColor(getQMQuickEvent().getStyleSheet().getTransparentHeaderBarColor());
        mSearchEditText.setTextColor(getQMQuickEvent().getStyleSheet().getRowHeaderTextColor());

        loadingViewGroup = (ViewGroup) view.findViewById(R.id.loader_viewgroup);
        mLoadingTv = (TextView) view.findViewById(R.id.progressBarTV);
    }

    @Override
    public void refresh() {
        super.refresh();
        // getString needs the fragment to be attached, so labels are only refreshed while it is
        // added.
        if (isAdded()) {
            mSearchEditText.setHint(localer.getContainerString(L.BUTTON_SEARCH, getString(R.string.BUTTON_SEARCH)));
            mLoadingTv.setText(localer.getContainerString(L.ALERT_LOADING_MESSAGE, getString(R.string.ALERT_LOADING_MESSAGE)));
        }
    }

    public void hideSearch() {
        // Setting empty text also fires the search watcher, which swaps the cursor back to the
        // full listing.
        mSearchEditText.setText("");
        TextUtility.hideKeyboardFromTextView(mSearchEditText);
    }

    public void update() {
        // Runs after bindListViewContents in initUI, so the watcher it fires finds a non-null
        // cursor to close.
        mSearchEditText.setText("");
        // Offline, only the loader is hidden and no fetch starts; the list keeps whatever it
        // already shows.
        if (ActivityUtility.isOnlineForAction(mContext)) {

            QMContainerComponent containerComponent = ((QMContainerComponent) qmComponent);
            containerComponent.getEvents(mFactory.getGetSnapEventCallback());
            TextUtility.showToast(mContext, localer.getContainerString(L.ALERT_CONNECTING, getString(R.string.ALERT_CONNECTING)));
            // The loader replaces the list only when nothing is shown yet; existing rows stay
            // visible while new data loads.
            if (mAdapter == null || mAdapter.isEmpty()) {
                loadingViewGroup.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }
        } else {
            loadingViewGroup.setVisibility(View.GONE);
        }
    }

    @Override
    protected void showListView() {
        // The list and empty states are mutually exclusive: each shows its own views and hides the
        // other's, except the progress bar, which only the empty state shows.
        TextUtility.setViewVisibility(mListView, View.VISIBLE);
        TextUtility.setViewVisibility(loadingViewGroup, View.GONE);
        TextUtility.setViewVisibility(mEmptyListTextView, View.GONE);
        TextUtility.setViewVisibility(mEmptyDetailsView, View.GONE);
        TextUtility.setViewVisibility(mListLoadingProgressBar, View.GONE);
    }

    @Override
    protected void showEmptyTextView() {
        TextUtility.setViewVisibility(mListView, View.GONE);
        TextUtility.setViewVisibility(loadingViewGroup, View.GONE);
        TextUtility.setViewVisibility(mEmptyListTextView, View.VISIBLE);
        TextUtility.setViewVisibility(mEmptyDetailsView, View.VISIBLE);
        TextUtility.setViewVisibility(mListLoadingProgressBar, View.VISIBLE);
    }

    @Override
    protected void bindContents() {

        // Registered each time bindListViewContents runs, since that method calls bindContents
        // first.
        mSearchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String filterString = mSearchEditText.getText().toString();
                // Closes the old cursor before querying, so mCursor must already be set. The typed
                // text does not update mFilterString; that field only changes through the handler.
                mCursor.close();
                if (!TextUtils.isEmpty(filterString)) {
                    // Any non-empty text, even spaces, runs the name filter; only an empty box
                    // returns the full listing.
                    mCursor = mContainerQuickEventDAO.getQuickEventsFilterByName(filterString);
                } else {
                    mCursor = mContainerQuickEventDAO.getListingData();
                }
                mAdapter.updateCursor(mCursor);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private ContainerQuickEventAdapter.SnapActionClickCallback getSnapActionClickCallback() {
        return new ContainerQuickEventAdapter.SnapActionClickCallback() {

            @Override
            public void onActionButtonClick(long id) {
                // Loads the tapped event by row id and asks the host activity to download it by
                // app id, with an empty password.
                QMContainerQuickEvent sEvent = mContainerQuickEventDAO.init(id);

                mSnapEventDownloadListener.downloadSnapEvent(sEvent.getAppId(), "");

                //Free this object
                sEvent.invalidate();
            }
        };
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, final long id) {

                // Tapping a row toggles its description in the adapter; the analytics event is
                // sent only when the row's event is found in the DAO.
                ContainerQuickEventAdapter adap = (ContainerQuickEventAdapter) mListView.getAdapter();
                adap.toggleDescription(position);

                QMContainerQuickEvent event = mContainerQuickEventDAO.init(id);
                if (event.exists()) {
                    reportAnalytics("details:primary", event.getAppId());
                }
                event.invalidate();

            }
        };
    }

    @Override
    protected void styleViews() {


    }

    //
    // Interface methods
    //
    @Override
    public void getEventsDidFinishWithLists(
            ArrayList<QMContainerQuickEvent> list, Bundle b) {
        // The callback may arrive off the main thread, so the refresh is posted to the UI thread
        // and skipped if the fragment has since been detached.
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (isAdded()) {
                    refresh();
                }
            }
        });

    }

    @Override
    public void getEventsDidFailWithMessage(String message, final Bundle extras) {
        // On failure, the loader is always dropped and the list shown again, so a failed first
        // load does not leave the spinner up.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // GONE the loader viewgroup and show listView
                loadingViewGroup.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);

                // Show the error message
                if (extras != null && extras.getBoolean("appDeletedFromQP")) {
                    // Chosen only when extras carry a true appDeletedFromQP flag; null extras or a
                    // false flag fall through to the generic error.
                    ActivityUtility.showShortToastMessage(mContext, localer.getContainerString(L.ALERT_EVENT_NOT_AVAILABLE, getString(R.string.ALERT_EVENT_NOT_AVAILABLE)));
                } else {
                    ActivityUtility.showShortToastMessage(mContext, localer.getContainerString(L.ALERT_ERROR_MESSAGE, getString(R.string.ALERT_ERROR_MESSAGE)));
                }
                // Runs after the toast so labels are reapplied even when the fetch failed.
                refresh();
            }
        });

    }

    @Override
    protected void bindListViewContents() {
        // Attaches the search watcher, then replaces any previous cursor after closing it.
        bindContents();
        if (mCursor != null) {
            mCursor.close();
        }
        // A filter of only spaces counts as blank: for example "  " trims to empty, so the full
        // listing is used.
        if (mFilterString != null && !TextUtils.isEmpty(mFilterString.trim())) {
            mCursor = mContainerQuickEventDAO.getQuickEventsFilterByName(mFilterString);
        } else {
            mCursor = mContainerQuickEventDAO.getListingData();

        }

        String title = localer.getContainerString(L.LABEL_NO_EVENTS_AVAILABLE_NOW, getString(R.string.LABEL_NO_EVENTS_AVAILABLE_NOW));
        // Empty, so the empty-list view shows the title with no subtext.
        String subText = "";

        mAdapter = new ContainerQuickEventAdapter(ContainerQuickEventAdapter.ContainerAdapterType.findEvents, mContext,
                mCursor,
                getQMQuickEvent(),
                localer,
                getSnapActionClickCallback(), null, mContainerQuickEventDAO, mMyContainerQuickEventDAO);
        // Rows open with details enabled; the click listener below toggles them per row.
        mAdapter.setShowDetails(true);
        setListAdapter(mAdapter, R.drawable.bg_my_events, null, title, subText);

        mListView.setOnItemClickListener(getOnItemClickListener());
        mListView.setAreHeadersSticky(false);
    }

    @Override
    protected void setListHeaderMessage(int imageResource, Drawable imageDrawable, String title, String message, boolean inQuickEvent) {
        // Ignores the caller's inQuickEvent and always passes false, then makes the empty details
        // background transparent, since colour 0 is fully transparent ARGB.
        super.setListHeaderMessage(imageResource, imageDrawable, title, message, false);
        mEmptyDetailsView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected String getAnalyticsViewKey() {
        // Analytics key for this listing screen; item taps report under details:primary instead.
        return "listing:primary";
    }

    @Override
    public boolean shouldReportFragmentIsActiveAnalytics() {
        // Always true, so this fragment reports itself as active to analytics.
        return true;
    }

    /**
     * Must be implemented by the host activity; onAttach enforces it.
     */
    public interface SnapEventDownloadListener {
        public void downloadSnapEvent(String appId, String password);
    }
}
