/*
 * Shows, in a swipe-to-refresh list, the meeting invitations for the current user followed by the
 * responses to meetings the user owns. The loader calls getLoaderContents(), which merges two
 * meeting-DAO cursors into one, and onLoaderFinish() then installs the adapter and the click
 * listener. A swipe, or the activity being created, sends a refresh request to the host activity,
 * which acts as an observable subject; observer message 4 reloads the list. The spinner is cleared
 * when a load completes or when the device is offline, and the three cursor fields keep the latest
 * load's cursors so onDestroy() can close them.
 */
package com.dralatix.conference.quickmeetings.view;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MergeCursor;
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
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.quickmeetings.dao.AttendeeMeetingsLinkDAO;
import com.dralatix.conference.quickmeetings.dao.MeetingDAO;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.core.loader.ActiveRecordCursorLoader;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.core.pattern.observer.ObservableSubject;
import com.dralatix.qmactivity.QMStickyListLoaderFragment;
import com.dralatix.qmactivity.detailwidget.adapter.MeetingInvitationsAndResponseWidgetCursorAdapter;
import com.dralatix.quickstart.localization.L;
import com.dralatix.ui.widget.QMSwipeRefreshLayout;
import com.dralatix.utility.ActivityUtility;


public class MeetingInvitationsAndResponsesListFragment extends QMStickyListLoaderFragment<QMCursorBaseAdapter2, Cursor> implements
		SwipeRefreshLayout.OnRefreshListener,
		QMSwipeRefreshListener{

	/**
	 * These hold the cursors from the most recent getLoaderContents() call; each call overwrites
	 * them.
	 */
	private Cursor mMeetingInviteResponsesCursor;
	private Cursor mMeetingInvitesCursor;
	private MergeCursor mMergeCursor;

	private MeetingDAO mMeetingDAO;
	private AttendeeMeetingsLinkDAO mMeetingLinksDAO;
	private QMQuickMeetingsComponent mQuickMeetingsComp;
	protected QMSwipeRefreshLayout mSwipeRefreshLayout;

	/**
	 * The given bundle is passed straight through as the fragment's arguments.
	 */
	public static MeetingInvitationsAndResponsesListFragment newInstance(Bundle savedInstanceState) {
		MeetingInvitationsAndResponsesListFragment fragment = new MeetingInvitationsAndResponsesListFragment();
		fragment.setArguments(savedInstanceState);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement ObservableSubject or this cast throws
		// ClassCastException; onRefresh() sends its requests through this subject.
		mObserverable = (ObservableSubject)activity;
	}

	@Override
	protected void initData() {
		// The meetings component is looked up by name; it must be set before getLoaderHelper() or
		// onLoaderFinish() run, because both dereference it.
		mQuickMeetingsComp = (QMQuickMeetingsComponent)qmQuickEvent.getQMComponentsByName().get(QMQuickMeetingsComponent.getComponentName());
		mMeetingDAO = mQuickMeetingsComp.getMeetingDAO();
		mMeetingLinksDAO = mQuickMeetingsComp.getAttendeeMeetingsLinkDAO();
		super.initData();
		// After base initialisation, any cursor the base class holds in mCursor is closed; this
		// fragment keeps its own cursors in the fields above.
		if(mCursor != null){
			mCursor.close();
		}

	}
	
	@Override
	protected int getFragmentLayout() {
		return R.layout.list_view_sticky_swipe_refresh;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		 super.onActivityCreated(savedInstanceState);
		 // A refresh request is sent as soon as the activity exists; offline, this only shows the
		 // toast and resets the spinner.
		 onRefresh();
	}
	
	@Override
	protected void setupBaseListFragment() {
		super.setupBaseListFragment();
		// Hides the search header that the shared sticky layout contains.
		mView.findViewById(R.id.listViewSearchHeader).setVisibility(View.GONE);
		
		mSwipeRefreshLayout = (QMSwipeRefreshLayout)mView.findViewById(R.id.swipe_container);
		// The fragment is registered in both roles it implements: refresh listener and swipe-state
		// listener.
		mSwipeRefreshLayout.setOnRefreshListener(this, this);
	}
	
	@Override
	protected void setListViewAdapter(QMCursorBaseAdapter2 adapter) {
		super.setListViewAdapter(adapter);
		// Headers are made non-sticky after the base class has installed the adapter.
		mListView.setAreHeadersSticky(false);
	}
	
	@Override
	protected void styleViews() {
		// The spinner cycles through these four style sheet colours.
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
		// The invitation-specific placeholder image and the empty-meetings title are used here,
		// and the click listener is attached again after every finished load.
		setListAdapter(mLoaderHelper.getAdapter(), mQuickMeetingsComp.getListHelper().getPlaceholderResourceId(), mQuickMeetingsComp.getListHelper().getInvitesPlaceholderDrawable(mContext), localer.getString(L.LABEL_EMPTY_QUICKMEETINGS_TITLE), mQuickMeetingsComp.getListHelper().getListHeaderMessage(mContext));
		mListView.setOnItemClickListener(getOnItemClickListener());
	}

	@Override
	public synchronized Cursor getLoaderContents() {
		// loads overlap: each merges its own cursors; the earlier ones close with the merge cursor the loader replaces
		mMeetingInvitesCursor = mMeetingDAO.getMeetingInvitesForAttendee(qmQuickEvent.getQMUserManager().getUserAttendeeId());
		
		// Both queries use the signed-in user's attendee id, read anew on each load.
		mMeetingInviteResponsesCursor = mMeetingDAO.getMeetingInviteResponseForOwnerAttendee(qmQuickEvent.getQMUserManager().getUserAttendeeId());
		
		// MergeCursor concatenates the cursors in array order, so invites come first. For example,
		// 3 invites and 2 responses give 5 rows, with the responses at positions 3 and 4.
		mMergeCursor = new MergeCursor(new Cursor[] { mMeetingInvitesCursor, mMeetingInviteResponsesCursor });
		return mMergeCursor;
	}

	@Override
	protected QMCursorBaseAdapter2 createListAdapter(Cursor cursor) {
		// Besides the merged cursor, the adapter receives both DAOs.
		return new MeetingInvitationsAndResponseWidgetCursorAdapter(mContext, cursor, qmQuickEvent, styleSheet, mMeetingDAO, mMeetingLinksDAO);
	}

	@Override
	protected AdapterView.OnItemClickListener getOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The tapped position is saved in the base-class field before any navigation.
				mListPositionToRemember = position;
				
				Object obj = mListView.getItemAtPosition(position);
				
				Bundle bundle = new Bundle();
				bundle.putLong("ID", id);
				
				QMQuickMeetingsComponent meetingComp = (QMQuickMeetingsComponent)qmQuickEvent.getQMComponentsByName().get(QMQuickMeetingsComponent.getComponentName());
				
				// Only items that resolve to a QMMeeting open a screen; a tap on any other item
				// does nothing.
				if(QMMeeting.class.isInstance(obj)){
					
					QMMeeting meeting = (QMMeeting)obj;
					
					String mId = meeting.getAttendeeId();
					
					Intent meetingIntent; 
					
					// When the meeting's attendee id equals the user's own, the owner detail
					// screen opens; otherwise the response screen opens.
					if(mId.equals(qmQuickEvent.getQMUserManager().getUserAttendeeId())){
							meetingIntent = meetingComp.getMeetingOwnerDetailIntent(mContext, null);
					} else {
						meetingIntent = meetingComp.getMeetingResponseIntent(mContext, null);
					}
					
					// The detail screen receives the adapter's row id as ID, not a field read from
					// the meeting object.
					meetingIntent.putExtra("ID", id);
					startActivity(meetingIntent);
				}
			}
		};
	}
	
	@Override
	public void onDestroy(){
		// The source cursors and the merge cursor of the latest load are closed before the base
		// class tears down.
		if(mMeetingInviteResponsesCursor != null){
			mMeetingInviteResponsesCursor.close();
		}
		if(mMeetingInvitesCursor != null){
			mMeetingInvitesCursor.close();
		}
		if(mMergeCursor != null){
			mMergeCursor.close();
		}
		super.onDestroy();
	}
	
	@Override
	protected boolean handleObserverMessage(Message msg) {
        boolean handled;
        // Message code 4 triggers a reload; every other code is passed to the base class.
        switch (msg.what) {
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
	public void onRefresh() {
		// When offline, no request is sent, so the spinner must be reset here; after a load,
		// onHandlerLoaderComplete() resets it instead.
		if (ActivityUtility.isOnline(mContext)) {
			// The refresh request goes to the host activity under the pager fragment's REFRESH_RPC
			// code.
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
		// The fragment is passed to the loader as its content source, so each load calls the
		// synchronized getLoaderContents() above.
		return new ActiveRecordCursorLoader(getContext(), qmContext,
				this, handler);
	}
}
