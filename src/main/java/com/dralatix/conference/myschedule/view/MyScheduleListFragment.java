/*
 * A cursor-backed list of the logged-in user's scheduled sessions. The base class's loader reloads
 * mData when the content observer matches a table change. setupBaseListFragment hides the search
 * header and hooks up the swipe layout, which styleViews then colors. Pull to refresh checks
 * connectivity and asks the component to sync. Delete maps the context-menu row id to an eventId
 * by scanning the cursor and asks the component to remove it. Both result callbacks move to the UI
 * thread before they touch views or show toasts.
 */
package com.dralatix.conference.myschedule.view;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.app3914.R;
import com.dralatix.conference.activityfeed.adapter.QMSwipeRefreshListener;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.myschedule.exception.QMMyScheduleReadOnlyException;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.core.database.events.OnDBTableDataChangedEvent;
import com.dralatix.core.loader.ActiveRecordObjectLoader;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.ui.widget.QMSwipeRefreshLayout;
import com.dralatix.utility.ActivityUtility;

/**
 * The sessions in the user's schedule. Pull to refresh syncs it with the server; the row's
 * context menu ("Delete") takes the session out of it. The list reloads whenever MySchedules changes.
 */
public class MyScheduleListFragment extends QMStandardListFragment<QMCursorBaseAdapter2, Cursor>
        implements SwipeRefreshLayout.OnRefreshListener, QMSwipeRefreshListener {

    /**
     * Set in setupBaseListFragment and used by every spinner method after it.
     */
    private QMSwipeRefreshLayout mSwipeRefreshLayout;

    public static MyScheduleListFragment newInstance(Bundle bundle) {
        MyScheduleListFragment frag = new MyScheduleListFragment();
        // Without a bundle the fragment gets no arguments.
        if (bundle != null) {
            frag.setArguments(bundle);
        }
        return frag;
    }

    @Override
    protected ActiveRecordObjectLoader.LoaderContentObserver getLoaderContentObserver() {
        return new ActiveRecordObjectLoader.LoaderContentObserver() {

            @Override
            public boolean hasContentBeenUpdated(OnDBTableDataChangedEvent event) {
                // Reloads only for changes in this app's database context to the MySchedules or
                // Events tables; changes to other apps or tables are ignored.
                return qmQuickEvent.getAppId().equals(event.dbContext.getAppId())
                        && (event.tableName.equals("MySchedules") || event.tableName.equals("Events"));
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
        // The shared layout has a search header that this list does not use.
        mView.findViewById(R.id.listViewSearchHeader).setVisibility(View.GONE);
        mSwipeRefreshLayout = (QMSwipeRefreshLayout) mView.findViewById(R.id.swipe_container);
        // This fragment serves as both the refresh listener and the swipe listener.
        mSwipeRefreshLayout.setOnRefreshListener(this, this);
    }

    @Override
    protected void styleViews() {
        super.styleViews();
        // The four style-sheet colors become the refresh spinner's colors.
        mSwipeRefreshLayout.setColorSchemeColors(styleSheet.getTitleColor(), styleSheet.getSubtitleColor(), styleSheet.getHeaderBarColor(), styleSheet.getHeaderTitleColor());
    }

    @Override
    public void onRefresh() {
        if (ActivityUtility.isOnlineForAction(mContext)) {
            qmComponent.refresh(getRefreshCallback());
        } else {
            // When offline the spinner stops at once and no sync is started.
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

    private QMCallback<Boolean> getRefreshCallback() {
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean success, final Exception e) {
                // The callback may arrive off the UI thread, so the spinner and the toast are
                // handled on it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onActivitySwipeReset();
                        // Only the exception decides the outcome; the success flag is ignored. On
                        // success the list reloads through refresh().
                        if (e == null) {
                            refresh();
                        } else {
                            QL.with(qmContext, this).e("Failed to refresh My Schedule");
                            ActivityUtility.showSmartToastMessage(mContext, localer.getString(L.ALERT_CONNECTION_ERROR_MESSAGE));
                        }
                    }
                });
            }
        };
    }

    /**
     * "Delete" from the row's context menu: removes the session of that row from My Schedule.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // A missing menu info, or a row id with no listed row, falls back to the base class.
        String eventId = info != null ? findEventId(info.id) : null;
        if (eventId == null) {
            return super.onContextItemSelected(item);
        }

        QMMyScheduleComponent myScheduleComponent = (QMMyScheduleComponent) qmComponent;
        // Builds the schedule record for this session and the logged-in attendee, which is then
        // passed to the delete.
        final QMMySchedule mySchedule = myScheduleComponent.getMyScheduleDAO().init(eventId, qmQuickEvent.getQMUserManager().getUserAttendeeId());
        myScheduleComponent.deleteFromMySchedule(mySchedule, new QMCallback<Boolean>() {
            @Override
            public void done(Boolean success, final Exception e) {
                // Invalidated on every result, before any UI work.
                mySchedule.invalidate();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (e == null) {
                            refresh();
                        } else if (e instanceof QMMyScheduleReadOnlyException) {
                            ActivityUtility.showShortToastMessage(mContext, localer.getString(L.ALERT_MY_SCHEDULE_IS_READ_ONLY_MESSAGE));
                        } else {
                            QL.with(qmContext, this).e("Failed to remove from MySchedule");
                            ActivityUtility.showShortToastMessage(mContext, localer.getString(L.ALERT_MY_SCHEDULE_UPDATE_ERROR_MESSAGE));
                        }
                    }
                });
            }
        });
        // The menu item is consumed even though the delete finishes later.
        return true;
    }

    /**
     * @return the eventId of the listed row whose _id is rowId, or null
     */
    private String findEventId(long rowId) {
        // mData is the list's current cursor; a missing or closed cursor gives null.
        Cursor cursor = mData;
        if (cursor == null || cursor.isClosed()) {
            return null;
        }
        int idIndex = cursor.getColumnIndex("_id");
        int eventIdIndex = cursor.getColumnIndex("eventId");
        // If either column is absent from the cursor, there is no match.
        if (idIndex < 0 || eventIdIndex < 0) {
            return null;
        }
        // A linear scan that moves the cursor's position as it goes. For example, rowId 42 found
        // at position 3 returns that row's eventId and leaves the cursor there.
        for (int position = 0; position < cursor.getCount(); position++) {
            if (cursor.moveToPosition(position) && cursor.getLong(idIndex) == rowId) {
                return cursor.getString(eventIdIndex);
            }
        }
        return null;
    }
}
