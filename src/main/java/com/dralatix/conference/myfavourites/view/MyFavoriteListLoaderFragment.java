/*
 * List fragment that shows the attendee's favourites with pull-to-refresh. Each start and each
 * swipe asks the component to refresh its data when the device is online, and the callback reloads
 * the list and stops the spinner; offline, the spinner is simply stopped. A content observer
 * limits reloads to database changes on the current event's document, exhibitor and favourite
 * tables.
 */
package com.dralatix.conference.myfavourites.view;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.conference.activityfeed.adapter.QMSwipeRefreshListener;
import com.dralatix.core.database.events.OnDBTableDataChangedEvent;
import com.dralatix.core.loader.ActiveRecordObjectLoader;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.ui.widget.QMSwipeRefreshLayout;
import com.dralatix.utility.ActivityUtility;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MyFavoriteListLoaderFragment<Adapter extends StickyListHeadersAdapter, AdapterData> extends QMStandardListFragment<Adapter, AdapterData> implements SwipeRefreshLayout.OnRefreshListener, QMSwipeRefreshListener {

    private QMSwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public void onStart() {
        super.onStart();
        // Triggers a refresh every time the fragment starts, not only on its first creation.
        onRefresh();
    }

    @Override
    protected ActiveRecordObjectLoader.LoaderContentObserver getLoaderContentObserver() {
        return new ActiveRecordObjectLoader.LoaderContentObserver() {

            @Override
            public boolean hasContentBeenUpdated(OnDBTableDataChangedEvent event) {
                // Both conditions must hold: the change belongs to this event's app id and touches
                // one of the three listed tables; changes to other tables or apps do not reload
                // the list.
                return qmQuickEvent.getAppId().equals(event.dbContext.getAppId())
                        && (
                        event.tableName.equals("Documents")
                        || event.tableName.equals("Exhibitors")
                        || event.tableName.equals("MyFavorites")
                );
            }
        };
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.list_view_sticky_swipe_refresh;
    }

    @Override
    protected void setupBaseListFragment() {
        super.setupBaseListFragment();
        mView.findViewById(R.id.listViewSearchHeader).setVisibility(View.GONE);
        mSwipeRefreshLayout = (QMSwipeRefreshLayout) mView.findViewById(R.id.swipe_container);
        // The fragment serves as both the swipe gesture listener and the swipe-state listener.
        mSwipeRefreshLayout.setOnRefreshListener(this, this);
    }

    @Override
    protected void styleViews() {
        super.styleViews();
        // Depends on setupBaseListFragment having assigned mSwipeRefreshLayout first.
        mSwipeRefreshLayout.setColorSchemeColors(styleSheet.getTitleColor(), styleSheet.getSubtitleColor(), styleSheet.getHeaderBarColor(), styleSheet.getHeaderTitleColor());
    }

    @Override
    public void onRefresh() {
        if (ActivityUtility.isOnlineForAction(mContext)) {
            getMyFavourites();
        } else {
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

    /**
     * The component refresh reports back through getCallback, whose exception argument decides
     * between the success and failure paths.
     */
    protected void getMyFavourites() {
        qmComponent.refresh(getCallback());
    }

    private QMCallback<Boolean> getCallback() {
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean aBoolean, final Exception e) {
                if (e == null) {
                    // Reloads the list on the callback's thread; only the spinner reset is posted
                    // to the UI thread.
                    refresh();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onActivitySwipeReset();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the spinner is stopped, the error is logged and a
                            // localized connection-error toast is shown.
                            onActivitySwipeReset();
                            QL.with(qmContext, this).e(e.getMessage());
                            ActivityUtility.showSmartToastMessage(
                                    mContext,
                                    localer.getString(L.ALERT_CONNECTION_ERROR_MESSAGE));
                        }
                    });
                }
            }
        };
    }
}
