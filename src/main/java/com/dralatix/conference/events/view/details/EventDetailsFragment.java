/*
 * Shows the details of one conference event and adds an options menu that toggles it in the
 * personal schedule, adds it to the device calendar, opens check-in and joins or leaves live
 * polls. initData loads the event from the "ID" argument and looks up the components, and the menu
 * helpers read those fields and the DAO set in onResume. Joining is asynchronous: joinInSession
 * disables the join item and starts a join, and the connected, failedToConnect and disconnected
 * callbacks reset the flags and redraw the menu. Schedule changes finish in callbacks that post
 * their UI work to the UI thread, and a receiver registered in onStart and removed in onStop
 * refreshes the adapter after survey updates.
 */
package com.dralatix.conference.events.view.details;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.BaseAdapter;

import com.drabevan.reactor.api.objects.Session;
import com.drabevan.sdkui.messaging.LumiSdkDiscussionsListActivity;
import com.drabevan.sdkui.polling.LumiSdkPollActivity;
import com.dralatix.conference.surveys.service.SurveyCallbackReceiver;
import com.dralatix.app3914.R;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.conference.interactivemaps.dao.LandmarkDAO;
import com.dralatix.conference.interactivemaps.dao.MapDAO;
import com.dralatix.conference.interactivemaps.model.QMLandmark;
import com.dralatix.conference.interactivemaps.model.QMMap;
import com.dralatix.conference.liveinsights.QMLiveInsightsComponent;
import com.dralatix.conference.liveinsights.lumi.QMLumiBundleGenerator;
import com.dralatix.conference.liveinsights.lumi.QMLumiDiscussionsCallbackListener;
import com.dralatix.conference.liveinsights.lumi.QMLumiPollCallbackListener;
import com.dralatix.conference.liveinsights.model.QMLiveInsight;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.myschedule.exception.QMMyScheduleReadOnlyException;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;
import com.dralatix.core.database.events.OnDBTableDataChangedEvent;
import com.dralatix.core.loader.ActiveRecordObjectLoader;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DateTimeExtensions;

public class EventDetailsFragment extends QMDetailsViewFragment implements QMLumiPollCallbackListener, QMLumiDiscussionsCallbackListener

{

	/**
	 * Created lazily so that registering and unregistering pass the same instance; Android rejects
	 * unregistering a receiver that was never registered.
	 */
	private BroadcastReceiver mSurveyCacheCallbackReceiver;
	/**
	 * Set in onResume rather than initData; isCheckInButtonEnabled dereferences it when the menu
	 * is prepared.
	 */
	private EventDAO mEventDAO;
	
	/**
	 * True from the connected callback until disconnected, failedToConnect or disconnectFromLumi;
	 * it picks the join icon and whether joinInSession connects or leaves.
	 */
	private boolean mIsConnectedToLumi;
	/**
	 * Session from the last connected callback, handed to the bundle generator for the poll and
	 * discussion screens; cleared on failure or disconnect.
	 */
	private Session mJoinedSession;
	/**
	 * Dialog id used for the alert shown after joining.
	 */
	protected static final int DIALOG_JOINING_JOININ = 1035;
	private QMMyScheduleComponent qmMyScheduleComponent;
	private QMInteractiveMapsComponent qmInteractiveMapsComponent;
	private QMLiveInsight mLiveInsights;
	private QMLiveInsightsComponent qmLiveInsightsComponent;
	/**
	 * Captured in onCreateOptionsMenu; joinInSession, connected and disconnected call setEnabled
	 * on it, so they rely on the menu having been created first.
	 */
	private MenuItem mJoinInButton;
	/**
	 * Marks a join started for message boards so connected skips the joined-poll dialog; every
	 * connection callback clears it.
	 */
	private boolean mConnectingToMessageBoards;
	private QMSessionCheckInComponent qmSessionCheckInComponent;
	
	@Override
	protected void initData() {
		super.initData();
		Bundle mBundle = getArguments();
		
		// Each lookup can give null when the component is absent, which is why the menu visibility
		// helpers test for null first.
		qmMyScheduleComponent = (QMMyScheduleComponent) getQMComponentByName(QMMyScheduleComponent.getComponentName());
		qmInteractiveMapsComponent = (QMInteractiveMapsComponent) getQMComponentByName(QMInteractiveMapsComponent.getComponentName());
		qmLiveInsightsComponent = (QMLiveInsightsComponent) getQMQuickEvent().getQMComponentsByName().get(QMLiveInsightsComponent.getComponentName());
		qmSessionCheckInComponent = (QMSessionCheckInComponent) getQMComponentByName(QMSessionCheckInComponent.getComponentName());
		
		if (mBundle != null) {
			// Row id the caller put under "ID"; Bundle.getLong returns 0 when the key is missing.
			long _id = mBundle.getLong("ID");
			EventDAO eventDAO = ((QMEventsComponent) qmComponent).getEventDAO();
			mDetailObject = eventDAO.init(_id);
		}
		// The live insights lookup uses the event's object id, so mDetailObject must already be
		// loaded by this point.
		if(qmLiveInsightsComponent!=null){
			mLiveInsights = qmLiveInsightsComponent.getLiveInsightsForEvent(mDetailObject.getObjectId());	
		}
		
		// A failure to get or attach the helper is only logged here; the null check below turns a
		// missing helper into an IllegalArgumentException.
		try {
			mDetailViewFragmentHelper = qmComponent.getDetailFragmentInterface();
			mDetailViewFragmentHelper.attachFragment(this);
		} catch (Exception e) {
			QL.with(qmContext, this).e("Exception during onCreate()", e);
		}
		
		if (mDetailViewFragmentHelper == null) {
			throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName() + " must be provided by the " + QMComponent.class.getSimpleName());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with the unregister in onStop, so survey updates are only heard while the
		// fragment is started.
		registerBroadcastReceivers();
	}
	
	@Override
	public void onResume() {
		super.onResume();		
		
		if (mEventDAO == null) {
			mEventDAO = ((QMEventsComponent) qmComponent).getEventDAO();
		}
		
	}

	@Override
	public void onStop() {
		super.onStop();
		unregisterBroadcastReceivers();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Leaves the live session if the fragment is destroyed while still connected.
		if(mIsConnectedToLumi){
			disconnectFromLumi();
		}
		
	}

	/**
	 * Sets up and registers at least one {@link BroadcastReceiver}
	 * to properly update fragments with lists when content changes
	 */
	protected void registerBroadcastReceivers() {
		// Only broadcasts carrying the survey receiver's UI update action reach this receiver.
		IntentFilter filter = new IntentFilter(SurveyCallbackReceiver.UI_UPDATE_KEY);
		mContext.registerReceiver(getSurveyCacheCallbackBroadcastReceiver(), filter);
	}
	
	protected void unregisterBroadcastReceivers() {
		mContext.unregisterReceiver(getSurveyCacheCallbackBroadcastReceiver());
	}
	
	protected BroadcastReceiver getSurveyCacheCallbackBroadcastReceiver() {
		if (mSurveyCacheCallbackReceiver == null) {
			mSurveyCacheCallbackReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					// A Handler made here binds to the thread delivering the broadcast, which is
					// the main thread for a receiver registered without a scheduler, so the
					// adapter is touched on that thread.
					Handler handler = new Handler();
					// refresh the list shortly after the survey cache reports a change
					handler.postDelayed(new Runnable() {
						public void run() {
							// The 500 ms delayed refresh skips the call when the loader has no
							// adapter yet.
							BaseAdapter adapter = (BaseAdapter) mLoaderHelper.getAdapter();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}, 500);
				}
			};
		}
		return mSurveyCacheCallbackReceiver;
	}
	
	@Override
	protected boolean providesOptionsMenu() {
		return true;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_event_details, menu);
		updateOptionsMenuTitle(menu);

		// Kept so the join item can be disabled and re-enabled from code outside the menu
		// callbacks.
		mJoinInButton = menu.findItem(R.id.sessionDetailsLumi);
	}
	
	@Override
	protected boolean getMenuItemIsVisible(int id) {
		boolean isVisible = false;
		// Items not named here fall back to the superclass rule.
		switch (id) {
		case R.id.sessionDetailsFavourite:
			isVisible = isMyScheduleButtonEnabled();
			break;
		case R.id.sessionDetailsCheckIn:
			isVisible = isCheckInButtonEnabled();
			break;
		case R.id.sessionDetailsLumi:
			isVisible = isJoinInButtonEnabled();
			break;
		default:
			isVisible = super.getMenuItemIsVisible(id);
			break;
		}
		return isVisible;
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Visibility, icons and titles are recomputed for every item, so calling
		// invalidateOptionsMenu after any state change is enough to refresh them.
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			int itemId = item.getItemId();
			boolean isVisible = getMenuItemIsVisible(itemId);
			item.setVisible(isVisible);
			// The favourite item reflects an active schedule entry for this event;
			// isEventInMySchedule runs a DAO lookup on every menu preparation.
			if(itemId == R.id.sessionDetailsFavourite && isMyScheduleButtonEnabled()){
				if(isEventInMySchedule()){
					item.setIcon(R.drawable.button_favourite_selected);
					item.setTitle(getQMQuickEvent().getLocaler().getString(L.BUTTON_REMOVE_SCHEDULE, qmMyScheduleComponent.getTitle()));
				}else{
					item.setIcon(R.drawable.button_favourite_unselected);
					item.setTitle(getQMQuickEvent().getLocaler().getString(L.BUTTON_ADD_TO_MYSCHEDULE, qmMyScheduleComponent.getTitle()));
				}
			}else if(itemId == R.id.sessionDetailsLumi && isJoinInButtonEnabled()){
				// Both branches set the same title; only the icon shows whether the session is
				// joined.
				if(mIsConnectedToLumi){
					item.setIcon(R.drawable.icon_livepoll_join_on);
					item.setTitle(getQMQuickEvent().getLocaler().getString(L.LABEL_LUMI_BUTTON, qmLiveInsightsComponent.getTitle()));
				}else{
					item.setIcon(R.drawable.icon_livepoll_join);
					item.setTitle(getQMQuickEvent().getLocaler().getString(L.LABEL_LUMI_BUTTON, qmLiveInsightsComponent.getTitle()));
				}
			}
		}
	}
	
	public boolean isConnectedToLumi(){
		return mIsConnectedToLumi;
	}
	
	private boolean isMyScheduleButtonEnabled() {
		return qmMyScheduleComponent != null && qmMyScheduleComponent.isConfigured();
	}
	
	private boolean isCheckInButtonEnabled() {
		// Check-in needs the event flagged in the DAO plus a present and configured check-in
		// component.
		return mEventDAO.isCheckInEnabled(((QMEvent)mDetailObject).getEventId()) && qmSessionCheckInComponent != null && qmSessionCheckInComponent.isConfigured();
	}
	
	private boolean isJoinInButtonEnabled() {
		// Shown only when the event has live insights that are marked as a poll.
		return qmLiveInsightsComponent != null && isLumiPollEnabled(mLiveInsights);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled items return true; anything else takes the superclass result.
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.sessionDetailsFavourite:
			addRemoveMyScheduleOnClickAction();
			break;
		case R.id.sessionDetailsAddToCalendar:
			addToCalendarOnly();
			break;
		case R.id.sessionDetailsCheckIn:
			checkInToSession();
			break;

		case R.id.sessionDetailsLumi:
			joinInSession();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	protected boolean isEventInMySchedule() {
		// Any exception during the lookup is printed and the event counts as not scheduled.
		boolean isMySchedule = false;
		try {
			QMMySchedule mMySchedule = qmMyScheduleComponent.getMyScheduleDAO().init(((QMEvent)mDetailObject).getEventId(), qmQuickEvent.getQMUserManager().getUserAttendeeId());
			String eventid = mMySchedule.getMyScheduleObjectId();
			boolean isActive = mMySchedule.isActive();
			// The values are read before the record is invalidated, so the decision below does not
			// touch the record again.
			mMySchedule.invalidate();
			// Both conditions must hold, e.g. an inactive record with a non-empty id gives false.
			isMySchedule = !TextUtils.isEmpty(eventid) && isActive;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return isMySchedule;
	}

	@SuppressWarnings("unused")
	private void mapAttendeeSeating() {
		LandmarkDAO landmarkDAO = qmInteractiveMapsComponent.getLandmarkDAO();
		String landmarkId = "";
		Cursor cursor = landmarkDAO.getLandmarkAssociatedWithAttendeeEvent(qmQuickEvent.getQMUserManager().getUserAttendeeId(),mDetailObject.getObjectId());
		landmarkId = cursor.getString(0);
		if (cursor != null) {
			cursor.close();
		}
		QMLandmark landmark = landmarkDAO.init(landmarkId);
		// When no landmark is found for the id, nothing is launched.
		if (landmark != null) {
			Intent intent = qmInteractiveMapsComponent.launchMapWithLandmark(mContext, landmark);
			MapDAO mapDAO = qmInteractiveMapsComponent.getMapDAO();
			// The map name becomes the screen title only when a map DAO exists; the seating flag
			// is set either way.
			if (mapDAO != null) {
				QMMap map = mapDAO.init(landmark.getMapId());
				String title = map.getName();
				intent.putExtra("activity_title", title);
				map.invalidate();
			}
			intent.putExtra("is_seating_map", true);
			landmark.invalidate();
			mContext.startActivity(intent);
		}
	}
	
	protected void joinInSession(){
		// Offline, only a toast is shown and the button state is left unchanged.
		if (!ActivityUtility.isOnline(mContext)) {
			ActivityUtility.showShortToastMessage(mContext, localer.getString(L.ALERT_NO_CONNECTION_MESSAGE));
			return;
		}
		mJoinInButton.setEnabled(false);//disabled until connected
		// The same item toggles: it starts a join when not connected and leaves otherwise;
		// connected or disconnected re-enables the button.
		if (!mIsConnectedToLumi) {
			setLoadingProgressBarVisible(true);
			qmLiveInsightsComponent.joinLumiPolls(mDetailObject.getObjectId(),getActivity(), this);
		} else {
			disconnectFromLumi();
		}
	}
	
	/**
	 * Connects first when needed, passing this fragment as both poll and discussion listener; when
	 * already connected it opens the boards list straight away.
	 */
	protected void joinLumiDiscussionBoards(){
		
		if (!ActivityUtility.isOnline(mContext)) {
			ActivityUtility.showShortToastMessage(mContext, localer.getString(L.ALERT_NO_CONNECTION_MESSAGE));
			return;
		}
		if (!mIsConnectedToLumi) {
			setLoadingProgressBarVisible(true);
			mConnectingToMessageBoards = true;
			qmLiveInsightsComponent.joinLumiMessageBoards(mDetailObject.getObjectId(),getActivity(), this, this);
		} else {
			loadDiscussionBoardsList();
		}
	}
	
	/**
	 * The flag is cleared at once rather than waiting for the disconnected callback, so the menu
	 * redraws immediately.
	 */
	private void disconnectFromLumi(){
		qmLiveInsightsComponent.leaveLumiSession();
		mIsConnectedToLumi = false;
		invalidateOptionsMenu();
	}
	
	private String getEventTime() {
		// Joins the formatted start and end times, e.g. start 9:00 and end 10:30 give "9:00 -
		// 10:30" in the formatter's output form.
		String eventStart = DateTimeExtensions.formatTime(((QMEvent)mDetailObject).getStartTime());
		String eventEnd = DateTimeExtensions.formatTime(((QMEvent)mDetailObject).getEndTime());

		//TODO HARDCODED STRING
		return eventStart+" - "+eventEnd;
	}
	

	private void addToCalendarOnly() {
		// Start and end times are combined with the event date using the "H:mm" pattern into Unix
		// timestamps; the description is left empty.
		ActivityUtility.createCalendarEventOnDevice(mContext,
				((QMEvent)mDetailObject).getTitle(),
				"",
				DateTimeExtensions.convertToUnixTimestamp(((QMEvent)mDetailObject).getStartTime(), ((QMEvent)mDetailObject).getEventDate(), "H:mm"),
				DateTimeExtensions.convertToUnixTimestamp(((QMEvent)mDetailObject).getEndTime(), ((QMEvent)mDetailObject).getEventDate(), "H:mm"),
				((QMEvent)mDetailObject).getLocation());
		
		// Reports the calendar add under the events component name with the "add:tertiary" action.
		reportAnalyticsWithName(QMEventsComponent.getComponentName(), "add:tertiary", getAnalyticsParams());
	}
	
	private void addRemoveMyScheduleOnClickAction() {
		// When login is required and the user is logged out, the logon screen opens and nothing
		// changes; the user must tap again after logging in.
		if (!isLoginRequiredForMySchedule()) {
			addRemoveToMySchedule();
		}
	}

	protected boolean isLoginRequiredForMySchedule() {
		boolean mLoginRequired = false;
		if (qmMyScheduleComponent.isLoginRequired() && !qmQuickEvent.getQMUserManager().getUserLoggedIn()) {
			launchLogOn();
			mLoginRequired = true;
		}
		return mLoginRequired;
	}

	private void addRemoveToMySchedule() {
		// Toggles the entry: removes it when present and deletion is allowed, otherwise adds the
		// event.
		if (isEventInMySchedule()){
			QMMySchedule qMySchedule = qmMyScheduleComponent.getMyScheduleDAO().init(mDetailObject.getObjectId(), qmQuickEvent.getQMUserManager().getUserAttendeeId());
			if(qmMyScheduleComponent.isAllowedToDeleteMySchedule(qMySchedule)){
				setLoadingProgressBarVisible(true);
				qmMyScheduleComponent.deleteFromMySchedule(qMySchedule, getRemoveFromMyScheduleCallback(qMySchedule));			
			} else{
				ActivityUtility.showSmartToastMessage(mContext, localer.getString(L.ALERT_MY_SCHEDULE_IS_READ_ONLY_MESSAGE));
			}
		}else{
			setLoadingProgressBarVisible(true);
			qmMyScheduleComponent.addToMySchedule((QMEvent)mDetailObject, getAddToMyScheduleCallback());
		}
	}

	
	protected QMCallback<Boolean> getRemoveFromMyScheduleCallback(final QMMySchedule qMySchedule) {
		return new QMCallback<Boolean>() {
			@Override
			public void done(final Boolean success, final Exception e) {
				// The entry is invalidated as soon as the callback fires, before the UI work is
				// posted.
				qMySchedule.invalidate();
				
				// The callback may arrive off the UI thread, so view changes are posted through
				// runOnUiThread.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						setLoadingProgressBarVisible(false);
						if (e == null) {
							invalidateOptionsMenu();
						} else if(e instanceof QMMyScheduleReadOnlyException){
							ActivityUtility.showShortToastMessage(mContext, getQMQuickEvent().getLocaler().getString(L.ALERT_MY_SCHEDULE_IS_READ_ONLY_MESSAGE));
						} else {
							QL.with(qmContext, this).e("Failed to remove from MySchedule");
							ActivityUtility.showShortToastMessage(mContext, localer.getString(L.ALERT_MY_SCHEDULE_UPDATE_ERROR_MESSAGE));
						}
					}
				});
			}
		};
	}

	protected QMCallback<Boolean> getAddToMyScheduleCallback() {
		return new QMCallback<Boolean>() {
			@Override
			public void done(final Boolean success, final Exception e) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						setLoadingProgressBarVisible(false);
						if (e == null) {
							// Success only redraws the menu so onPrepareOptionsMenu swaps the
							// favourite icon and title.
							invalidateOptionsMenu();
						} else {
							QL.with(qmContext, this).e("Failed to add to MySchedule");
							ActivityUtility.showShortToastMessage(mContext, localer.getString(L.ALERT_MY_SCHEDULE_UPDATE_ERROR_MESSAGE));
						}
					}
				});
			}
		};
	}

	private void launchLogOn() {
		Intent intent = qmQuickEvent.getQMUserManager().getLogOnView();
		startActivity(intent);
	}
	
	@Override
	protected ActiveRecordObjectLoader.LoaderContentObserver getLoaderContentObserver() {
		return new ActiveRecordObjectLoader.LoaderContentObserver() {

			@Override
			public boolean hasContentBeenUpdated(OnDBTableDataChangedEvent event) {

				boolean hasContentChanged = false;
				// Only changes from this app's database count, and only to the MyNotes or
				// CompletedSurveys tables; all others leave the loaded content as is.
				if (event.dbContext.getAppId().equals(qmQuickEvent.getAppId())) {
					String tableName = event.tableName;
					if (tableName.equals("MyNotes") || tableName.equals("CompletedSurveys")) {
						hasContentChanged = true;
					}
				}
				return hasContentChanged;
			}
		};
	}
	
	
	private void checkInToSession(){
		// When login is required, only the logon screen opens and check-in does not start.
		if(qmSessionCheckInComponent.isLoginRequired()){
			launchLogOn();	
		}else{
			Intent intent = qmSessionCheckInComponent.getMainViewIntent(mContext);
			startActivity(intent);
		}
	}

	@Override
	public void connected(Session session) {
		mIsConnectedToLumi = true;
		mJoinedSession = session;
		mJoinInButton.setEnabled(true);// re-enabled now that the connection is established
		// The joined dialog appears only for poll-enabled insights and not when the join was
		// started for message boards.
		if (isLumiPollEnabled(mLiveInsights) && !mConnectingToMessageBoards) {
			showConnectedToLumiDialog();
		}
		
		mConnectingToMessageBoards = false;
		setLoadingProgressBarVisible(false);
		invalidateOptionsMenu();
	}

	private void showConnectedToLumiDialog() {
		QMAlertDialogFragment connectedToJoinInDialog = QMAlertDialogFragment.newInstance(DIALOG_JOINING_JOININ,
				null, 
				localer.getString(L.ALERT_LUMI_JOIN_TITLE),  
				localer.getString(L.ALERT_LUMI_JOIN_MESSAGE), 
				localer.getString(L.BUTTON_OK), "");
		connectedToJoinInDialog.show(getFragmentManager(), QMAlertDialogFragment.TAG);
	}
	
	@Override
	public void failedToConnect() {		
		// Clears connection state, shows the failure message, hides the progress bar and redraws
		// the menu.
		mIsConnectedToLumi = false;
		mConnectingToMessageBoards = false;
		mJoinedSession = null;
		ActivityUtility.showSmartToastMessage(mContext, localer.getString(L.LABEL_LUMI_LOGIN_FAIL_MESSAGE));
		setLoadingProgressBarVisible(false);
		invalidateOptionsMenu();
	}

	@Override
	public void disconnected() {
		// Resets all connection state and re-enables the join button that joinInSession disabled.
		mIsConnectedToLumi = false;
		mConnectingToMessageBoards = false;
		mJoinedSession = null;
		mJoinInButton.setEnabled(true);
		invalidateOptionsMenu();
	}

	@Override
	public void startPoll() {
		// Opens the poll screen only for poll-enabled insights, passing a bundle built around the
		// joined session.
		if(isLumiPollEnabled(mLiveInsights)){
			Intent i = new Intent(getActivity(), LumiSdkPollActivity.class);
			QMLumiBundleGenerator lumiLocaler = new QMLumiBundleGenerator(mContext, localer, qmContext, styleSheet, mJoinedSession);
			Bundle bundle = lumiLocaler.getLumiBundle();
			i.putExtras(bundle);
			startActivity(i);
		}
	}
	
	@Override
	public void loadDiscussionBoardsList() {
		// The discussion list opens only when the component reports no poll in progress.
		if(!qmLiveInsightsComponent.getIsLumiPollInProgress()){
			Intent i = new Intent(getActivity(), LumiSdkDiscussionsListActivity.class);
			QMLumiBundleGenerator lumiLocaler = new QMLumiBundleGenerator(mContext, localer, qmContext, styleSheet, mJoinedSession);
			Bundle bundle = lumiLocaler.getLumiBundle();
			i.putExtras(bundle);
			startActivity(i);
		}
	}
	
	public boolean isLumiPollEnabled(QMLiveInsight liveInsights) {
		// A null insights object counts as not a poll.
		return liveInsights != null && liveInsights.getIsPoll();
	}
	
	public QMLiveInsight getLiveInsights() {
		return mLiveInsights;
	}
}
