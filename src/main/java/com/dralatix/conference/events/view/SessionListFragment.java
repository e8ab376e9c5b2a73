/*
 * Shows a session list from a cursor, with a calendar strip widget as its header. initUI calls
 * setup, which builds the strip once and adds it to the header layout. onLoaderFinish then feeds
 * the strip the first cursor only and shows or hides the header depending on whether rows exist.
 * The scroll state is saved in onPause and restored once on the next adapter set. Schedule-change
 * events from the bus are received while registered, and each one triggers a save-and-restore of
 * the list state on the UI thread.
 */
package com.dralatix.conference.events.view;

import android.database.Cursor;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dralatix.app3914.R;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.event.MyScheduleChangeFromListEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.qmactivity.detailwidget.adapter.EventsWidgetCursorAdapter;
import com.dralatix.ui.widget.QMCalendarStripWidget;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;


public class SessionListFragment extends QMStandardListFragment<EventsWidgetCursorAdapter, Cursor>{

    private LinearLayout mHeader;
    private QMCalendarStripWidget mCalendarStrip;
    /**
     * The list view's saved state, captured in onPause and in the schedule callback, and restored
     * in setListViewAdapter.
     */
    private Parcelable mState;

    /**
     * Makes sure the state is restored only on the first adapter set after a pause. Without it,
     * later adapter swaps would keep jumping back to the old position.
     */
    private boolean mHasSetPosition = false;
    
    /**
     * The strip receives data from the first loaded cursor only; later reloads do not reach it.
     */
    private boolean mHasMadeCalendar = false;
    
    @Override
    protected void initUI() {
        super.initUI();
        setup();
    }
    
    @Override
    protected void registerBusStops() {
        super.registerBusStops();
        QMEventBus.getInstance().register(this);
    }
    
    @Override
    protected void unregisterBusStops() {
        QMEventBus.getInstance().unregister(this);
    }
    
    @Override
    public void onPause() {
        mState = mListView.onSaveInstanceState();
        mHasSetPosition = false;
        super.onPause();
    }
    
    @Override
    protected void setListViewAdapter(EventsWidgetCursorAdapter adapter) {
        super.setListViewAdapter(adapter);
        // On the first adapter set after a resume this restores the saved position and sets the
        // flag. Any later calls leave the scroll alone until onPause clears the flag.
        if(mState!=null && !mHasSetPosition){
            mListView.onRestoreInstanceState(mState);
            mHasSetPosition=true;
        }
    }
    
    private void setup(){
    	// The null check stops repeated initUI calls from adding a second header view.
    	if(mCalendarStrip==null){
    		// qmComponent is cast to QMEventsComponent, so this throws ClassCastException if the
    		// component is any other type.
    		mCalendarStrip = new QMCalendarStripWidget(getActivity(), getQMQuickEvent().getQMContext(), getQMQuickEvent().getStyleSheet(), getString(R.string.CALENDAR_SCROLL_WIDGET), mListView, (QMEventsComponent) qmComponent);
        	View headerView = mCalendarStrip.createView((ViewGroup)mView, mLayoutInflater);
            mHeader = (LinearLayout)mView.findViewById(R.id.header);
            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams)mHeader.getLayoutParams();
			layout.setMargins(0, 0, 0, 0);
            mHeader.addView(headerView);
    	}
    }

	@Override
	protected void onLoaderFinish(Cursor cursor) {
		super.onLoaderFinish(cursor);
		
		if(!mHasMadeCalendar){
			// Depends on setup having run first, because mCalendarStrip is only created there.
			mCalendarStrip.setData(cursor);
			mHasMadeCalendar = true;
		}
		
		// An empty result hides the whole header, calendar strip included.
		if(cursor.getCount()>0){
			TextUtility.setViewVisibility(mHeader, View.VISIBLE);
		} else {
			TextUtility.setViewVisibility(mHeader, View.GONE);
		}
	}
    
    @Subscribe
    public void onMyScheduleCallback(MyScheduleChangeFromListEvent event){
        // The handler may run off the main thread, so the list view is touched only inside
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                // Snapshots the list state and reapplies it at once, which also refreshes mState
                // for the next adapter restore.
                mState = mListView.onSaveInstanceState();
                mListView.onRestoreInstanceState(mState);
            }
        });
    }
}
