/*
 * Lists rows supplied by the meetings component's list helper in a swipe-to-refresh list, and
 * opens an event or meeting screen when a row is tapped. The loader calls getLoaderContents(),
 * which stores the helper's cursor in the base mCursor; onLoaderFinish() installs the adapter and
 * the click listener, and onDestroy() closes that cursor. A tap turns the row into a schedule
 * entry and uses its object type to pick the screen, resolving records through the schedule, event
 * and meeting DAOs gathered in initData(). Refresh requests go to the host activity, which must be
 * an ObservableSubject; observer message 4 reloads the list, and the spinner is cleared after each
 * load or when offline.
 */
package com.dralatix.conference.quickmeetings.view;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.app3914.R;
import com.dralatix.conference.activityfeed.adapter.QMSwipeRefreshListener;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.myschedule.dao.MyScheduleDAO;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.quickmeetings.dao.MeetingDAO;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.core.loader.ActiveRecordCursorLoader;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.core.pattern.observer.ObservableSubject;
import com.dralatix.qmactivity.QMStickyListLoaderFragment;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.ui.widget.QMSwipeRefreshLayout;
import com.dralatix.utility.ActivityUtility;


public class MyScheduleAndMeetingsListFragment extends QMStickyListLoaderFragment<QMCursorBaseAdapter2, Cursor> implements
		SwipeRefreshLayout.OnRefreshListener,
		QMSwipeRefreshListener {

	private QMQuickMeetingsComponent mQuickMeetingsComp;
	private MeetingDAO mMeetingDAO;
	protected QMSwipeRefreshLayout mSwipeRefreshLayout;
	
	/**
	 * The schedule and event DAOs are used only to resolve tapped rows into their target records.
	 */
	private QMMyScheduleComponent mMyScheduleComp;
	private MyScheduleDAO mMyScheduleDAO;
	private QMEventsComponent mEventsComp;
	private EventDAO mEventDAO;

	public static MyScheduleAndMeetingsListFragment newInstance(Bundle savedInstanceState) {
		MyScheduleAndMeetingsListFragment fragment = new MyScheduleAndMeetingsListFragment();
		fragment.setArguments(savedInstanceState);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement ObservableSubject or this cast throws
		// ClassCastException.
		mObserverable = (ObservableSubject)activity;
	}

	@Override
	protected void initData() {
		// All three components must be registered, because each looked-up component is
		// dereferenced on the next line.
		mQuickMeetingsComp = (QMQuickMeetingsComponent)getQMQuickEvent().getQMComponentsByName().get(QMQuickMeetingsComponent.getComponentName());
		mMeetingDAO = mQuickMeetingsComp.getMeetingDAO();
		
		mMyScheduleComp = (QMMyScheduleComponent)getQMQuickEvent().getQMComponentsByName().get(QMMyScheduleComponent.getComponentName());
		mMyScheduleDAO = mMyScheduleComp.getMyScheduleDAO();
		mEventsComp = (QMEventsComponent)getQMQuickEvent().getQMComponentsByName().get(QMEventsComponent.getComponentName());
		mEventDAO = mEventsComp.getEventDAO();
		super.initData();
	}
	
	@Override
	protected int getFragmentLayout() {
		return R.layout.list_view_sticky_swipe_refresh;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		 super.onActivityCreated(savedInstanceState);
		 // A refresh is requested on creation; offline, this only shows a toast and resets the
		 // spinner.
		 onRefresh();
	}
	
	@Override
	protected void setupBaseListFragment() {
		super.setupBaseListFragment();
		// Hides the shared layout's search header.
		mView.findViewById(R.id.listViewSearchHeader).setVisibility(View.GONE);
		mSwipeRefreshLayout = (QMSwipeRefreshLayout)mView.findViewById(R.id.swipe_container);
		mSwipeRefreshLayout.setOnRefreshListener(this, this);
	}
	
	@Override
	protected void setListViewAdapter(QMCursorBaseAdapter2 adapter) {
		super.setListViewAdapter(adapter);
		// Sticky headers are turned off after the base class sets the adapter.
		mListView.setAreHeadersSticky(false);
	}
	
	@Override
	protected void styleViews() {
		// The refresh spinner cycles through these four style sheet colours.
		mSwipeRefreshLayout.setColorSchemeColors(styleSheet.getTitleColor(), styleSheet.getSubtitleColor(), styleSheet.getHeaderBarColor(), styleSheet.getHeaderTitleColor());
	}

	@Override
	protected boolean providesOptionsMenu() {
		return true;
	}

	@Override
	protected LoaderAdapterHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
		return mQuickMeetingsComp.getListHelper().getLoaderHelper();
	}

	@Override
	protected void onLoaderFinish(Cursor data) {
		// The helper's general placeholder, title and header message are used here, unlike the
		// invitation-specific ones in the invitations list.
		setListAdapter(mLoaderHelper.getAdapter(), mQuickMeetingsComp.getListHelper().getPlaceholderResourceId(), mQuickMeetingsComp.getListHelper().getPlaceholderDrawable(mContext), mQuickMeetingsComp.getListHelper().getListTitle(mContext), mQuickMeetingsComp.getListHelper().getListHeaderMessage(mContext));
		mListView.setOnItemClickListener(getOnItemClickListener());
	}

	@Override
	public synchronized Cursor getLoaderContents() { // loads overlap: each returns the cursor it made
		// The cursor is also kept in the base mCursor, so onDestroy() closes the one from the
		// latest load.
		mCursor = mQuickMeetingsComp.getListHelper().getListData(mContext);
		return mCursor;
	}

	@Override
	protected QMWidgetCursorAdapter createListAdapter(Cursor cursor) {
		// The list helper builds the adapter, and the return type narrows to
		// QMWidgetCursorAdapter.
		return mQuickMeetingsComp.getListHelper().getListAdapter(mContext, cursor);
	}

	@Override
	protected AdapterView.OnItemClickListener getOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				mListPositionToRemember = position;
				
				Object obj = mListView.getItemAtPosition(position);
				// A row that comes back as a Cursor is turned into a schedule record through the
				// schedule DAO, so the checks below see a model object.
				if(obj instanceof Cursor){
					obj = mMyScheduleDAO.init((Cursor)obj);
				}
				
				Bundle bundle = new Bundle();
				bundle.putLong("ID", id);
				
				// Only schedule entries are handled; the entry's object type, compared with each
				// DAO's type name, picks the event branch or the meeting branch.
				if(QMMySchedule.class.isInstance(obj)){
					
					QMMySchedule mySchedule = (QMMySchedule)obj;
					
					if((mySchedule != null) && (mySchedule.getObjectType().equals(mEventDAO.getObjectTypeName()))){
						// The event screen opens only when the events component is registered;
						// otherwise the tap does nothing.
						QMComponent eventComponent = qmQuickEvent.getQMComponentsByName().get(QMEventsComponent.getComponentName());
						if(eventComponent != null){
							Intent intent = eventComponent.getDetailIntent(mContext, null);
							QMEvent event = mEventDAO.init(mySchedule.getMyScheduleObjectId());
							// The event is loaded from the entry's object id, and its id is read
							// before invalidate() is called on it.
							intent.putExtra("ID", event.getId());
							event.invalidate();
				            startActivity(intent);
						}
					} else if((mySchedule != null) && (mySchedule.getObjectType().equals(mMeetingDAO.getObjectTypeName()))){
						// The meeting's attendee id and id are copied out before invalidate(), and
						// only these copies are used afterwards.
						QMMeeting test = mMeetingDAO.init(mySchedule.getMyScheduleObjectId());
						String mId = test.getAttendeeId();
						long meetingId = test.getId();
						test.invalidate();
						QMQuickMeetingsComponent meetingComp = (QMQuickMeetingsComponent)qmQuickEvent.getQMComponentsByName().get(QMQuickMeetingsComponent.getComponentName());
						
						Intent meetingIntent; 
						
						// If the meeting belongs to the current user, the owner detail screen
						// opens; otherwise the response screen opens.
						if(mId.equals(qmQuickEvent.getQMUserManager().getUserAttendeeId())){
								meetingIntent = meetingComp.getMeetingOwnerDetailIntent(mContext, null);
						} else {
							meetingIntent = meetingComp.getMeetingResponseIntent(mContext, null);
						}
						
						// The extra carries the meeting's own id, not the adapter row id as in the
						// invitations list.
						meetingIntent.putExtra("ID", meetingId);
						startActivity(meetingIntent);
					}
				} 
			}
		};
	}
	
	@Override
	protected boolean handleObserverMessage(Message msg) {
        boolean handled;
        switch (msg.what) {
        // Message code 4 triggers a reload; other codes fall through to the base class.
        case 4:
            refresh();
            handled = true;
            break;
        default:
            handled = super.handleObserverMessage(msg);
        }

        return handled;
    }
	
	@Override
	public void onDestroy(){
		// The base class is torn down first, and the helper's cursor is closed afterwards.
		super.onDestroy();
		if(mCursor != null){
			mCursor.close();
		}
	}
	
	@Override
	public void onRefresh() {
		// When offline, nothing is requested, so the spinner is reset at once instead of waiting
		// for onHandlerLoaderComplete().
		if (ActivityUtility.isOnline(mContext)) {
			mObserverable.notifyObservers(MyScheduleAndMeetingsPagerFragment.REFRESH_RPC, null);
        } else {
        	ActivityUtility.showMissingInternetToast(mContext);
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
		
		// Signal that the activity is no longer in a swipe refresh state
		onActivitySwipeReset();
	}
	
	@Override
	protected Loader<Cursor> createLoader(int id, final Bundle args, Handler handler) {
		// The fragment is passed as the loader's content source, so each load calls the
		// synchronized getLoaderContents().
		return new ActiveRecordCursorLoader(mContext, qmContext,
				this, handler);
	}
}
