/*
 * Keeps the signed-in user's personal schedule: it builds the data-access objects and a network
 * helper, refreshes the schedule from the server and supplies the list screen through
 * QMStandardListProvider. Calls must come in order: setup creates the event DAO and registers on
 * the event bus, then onPostSetup builds the schedule DAO and network helper, reads the
 * remove-events setting and starts a refresh. Detail, detail-fragment and search requests are
 * handed to the events component, found by name, and yield null when that component is missing.
 * Deleting an entry is allowed or refused by isAllowedToDeleteMySchedule before the helper is
 * called, and tearDown removes the bus registration.
 */
package com.dralatix.conference.myschedule;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.app3914.R;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.dao.EventDAOImpl;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.dao.MyScheduleDAO;
import com.dralatix.conference.myschedule.dao.MyScheduleDAOImpl;
import com.dralatix.conference.myschedule.event.QMMyScheduleRefreshMyScheduleEvent;
import com.dralatix.conference.myschedule.event.QMMyScheduleWillRefreshMyScheduleEvent;
import com.dralatix.conference.myschedule.exception.QMMyScheduleReadOnlyException;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.conference.myschedule.service.MyScheduleNetworkHelper;
import com.dralatix.conference.myschedule.service.MyScheduleNetworkHelperImpl;
import com.dralatix.conference.myschedule.view.MyScheduleListFragment;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.quickmeetings.dao.MeetingDAO;
import com.dralatix.conference.quickmeetings.dao.MeetingDAOImpl;
import com.dralatix.conference.venues.QMVenuesComponent;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.CursorLoaderHelperImpl2;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.adapter.EventsWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.squareup.otto.Subscribe;

import java.util.HashSet;
import java.util.Set;

public class QMMyScheduleComponent extends QMComponentBase implements
		QMStandardListProvider<QMCursorBaseAdapter2, Cursor> {

	public QMMyScheduleComponent(Context context, QMQuickEvent quickEvent,
			Injector injector) {
		super(context, quickEvent, injector);
	}

	/**
	 * Key of the component field whose text is parsed in onPostSetup into allowRemoveEvents.
	 */
	private static final String COMP_PARAM_ALLOW_REMOVE = "allowRemoveEvents";

	private MyScheduleDAO mMyScheduleDAO;
	
	private MyScheduleNetworkHelper mMyScheduleNetworkHelper;
	
	/**
	 * Stays null until onPostSetup; doesAllowRemoveEvents unboxes it, so it must not be read
	 * before then.
	 */
	protected Boolean allowRemoveEvents;

	public static String getComponentName(){
        return "My Schedule";
	}

	private EventDAO mEventDAO;
	@Override
	public void setup(final Context context) {

		// Built in setup rather than onPostSetup because onPostSetup needs its object type name
		// for the schedule DAO and network helper.
		mEventDAO = new EventDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager(), getQMQuickEvent());

		// Registration lets onMyScheduleRefreshMySchedule receive bus events; tearDown undoes it.
		QMEventBus.getInstance().register(this);
	}

	@Override
	public void onPostSetup(Context context) {
		super.onPostSetup(context);
		MeetingDAO meetingDAO = new MeetingDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
		// The schedule DAO receives the object type names of both events and meetings, so entries
		// of either kind can be told apart.
		mMyScheduleDAO = new MyScheduleDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager(), getQMQuickEvent(), mEventDAO.getObjectTypeName(), meetingDAO.getObjectTypeName());
		mMyScheduleNetworkHelper = new MyScheduleNetworkHelperImpl(getQMQuickEvent(), mMyScheduleDAO, mEventDAO, getQMQuickEvent().getQMAnalyticsHelper());

		// Injection happens before refresh below, so the helper's injected fields are set when
		// getMySchedule runs.
		getInjector().inject(mMyScheduleNetworkHelper);
		//allow deletion flag
		allowRemoveEvents = Boolean.parseBoolean(getField(COMP_PARAM_ALLOW_REMOVE));

		// The flag read above is false unless the field reads "true" in any letter case, which
		// includes a missing (null) field; refresh runs last because it needs the helper built
		// above.
		refresh();
	}

	@Override
	protected Set<String> getDependentComponentNames(){
		// Only the events component is declared, the one this class delegates detail, search and
		// titles to.
		Set<String> dependentComponents = new HashSet<String>();
		dependentComponents.add(QMEventsComponent.getComponentName());

		return dependentComponents;
	}

	@Override
	public void tearDown() {
		QMEventBus.getInstance().unregister(this);
	}
	@Override
	public void refresh(){
		// A null callback means the caller is not told when the fetch finishes.
		refresh(null);
	}
	@Override
	public void refresh(QMCallback callback) {
		// The will-refresh event is posted before the network call starts, so subscribers see it
		// first.
		getEventBusInstance().post(new QMMyScheduleWillRefreshMyScheduleEvent());
		mMyScheduleNetworkHelper.getMySchedule(callback);
	}
	

	@Override
	public Intent getDetailIntent(Context context, QMObject dataObject) {
		// Returns null when no events component is registered under its name.
		QMComponent comp = getQMQuickEvent().getQMComponentsByName().get(QMEventsComponent.getComponentName());
		Intent intent = null;
		if(comp != null){
			intent = comp.getDetailIntent(context, dataObject);
		}
		return intent;
	}

	@Override
	public QMFragment getDetailFragment(Context context, QMObject dataObject) {
		QMComponent comp = getQMQuickEvent().getQMComponentsByName().get(QMEventsComponent.getComponentName());
		QMFragment frag = null;
		if(comp != null){
			frag = comp.getDetailFragment(context, dataObject);
		}
		return frag;
	}

	@Override
	public Intent getMainViewIntent(Context context) {
		Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
		// These extras let the list activity find this component and the app it belongs to.
		intent.putExtra("component_id", getComponentId());
		intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
		return intent;
	}

	@Override
	public QMFragment getMainFragment(Bundle bundle) {
		// A null bundle is replaced so the ids can still be added before the fragment is created.
		if(bundle == null){
			bundle = new Bundle();
		}
		bundle.putString("component_id", getComponentId());
		bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
	    QMFragment frag = MyScheduleListFragment.newInstance(bundle);
		return frag;
	}


	@Override
	public Intent getSearchIntent(Context context) {
		QMComponent comp = getQMQuickEvent().getQMComponentsByName().get(QMEventsComponent.getComponentName());
		Intent intent = null;
		if(comp != null){
			intent = comp.getSearchIntent(context);
		}
		return intent;
	}
	
	/**
	 * An event with limited visibility 1 can never be removed; otherwise a user-added entry can,
	 * and an entry not added by the user (userAdded 0) follows the component setting, e.g.
	 * visibility 0, userAdded 0, setting false gives false.
	 */
	public boolean isAllowedToDeleteMySchedule(QMMySchedule mySchedule) {
        // The starting value is overwritten on every path below.
        boolean allowed = true;
        //should a specific record be allowed to be deleted from mySchedule??
        QMEvent event = mEventDAO.init(mySchedule.getMyScheduleObjectId());
        if (event.getLimitedVisibility() != 1) {
        	// The event is invalidated on both branches once its visibility has been read.
        	event.invalidate();
            //events not added by the user depend on the component setting
            allowed = (mySchedule.getUserAdded() == 0 ? doesAllowRemoveEvents() : true);
        } else {
        	event.invalidate();
            allowed = false;
        }

        return allowed;
	}

	public boolean doesAllowRemoveEvents(){
		return allowRemoveEvents;
	}
	
	/**
	 * Adds an event to mySchedule.
	 */
	public void addToMySchedule(QMEvent event, QMCallback<Boolean> callback) {
		mMyScheduleNetworkHelper.addToMySchedule(event, callback);
	}
	
	public void deleteFromMySchedule(QMMySchedule mySchedule, QMCallback<Boolean> callback){
        // A refused delete never reaches the network helper; the callback, if any, gets false with
        // a read-only exception, and a null callback means the refusal is silent.
        if (!isAllowedToDeleteMySchedule(mySchedule)) {
            if (callback != null) {
                // notify the caller that the delete was not allowed
                callback.done(false, new QMMyScheduleReadOnlyException());
            }
        } else {
        	mMyScheduleNetworkHelper.deleteFromMySchedule(mySchedule, callback);
        }
	}

	/**
	 * A helper set before onPostSetup is replaced there, so it has to be set afterwards to take
	 * effect.
	 */
	public void setMyScheduleNetworkHelper(MyScheduleNetworkHelper mockMyScheduleNetworkHelper){
		this.mMyScheduleNetworkHelper = mockMyScheduleNetworkHelper;
	}
	public MyScheduleDAO getMyScheduleDAO(){
		return this.mMyScheduleDAO;
	}
	public void setMyScheduleDAO(MyScheduleDAO mockDAO){
		this.mMyScheduleDAO = mockDAO;
	}
	
	////////////////////
	//////Implementation of QMStandardListProvider 
	////////////////////
	
	@Override
	public LoaderAdapterHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
		// A new helper is created on each call.
		return new CursorLoaderHelperImpl2();
	}

	@Override
	public Cursor getListData(Context ctx) {
		// Rows are limited to the current user's attendee id.
		return mMyScheduleDAO.getEventsListingData(getQMQuickEvent().getQMUserManager().getUserAttendeeId());
	}

	@Override
	public QMCursorBaseAdapter2 getListAdapter(Context ctx, Cursor data) {
		
		QMQuickEvent qmQuickEvent = getQMQuickEvent();
		QMStyleSheet styleSheet = qmQuickEvent.getStyleSheet();

		QMVenuesComponent qpVenuesComponent = (QMVenuesComponent) qmQuickEvent.getQMComponentsByName().get(QMVenuesComponent.getComponentName());
		if(qpVenuesComponent != null){
			qpVenuesComponent.getVenueDAO();
		}
		
		// Rows are drawn with the events list widget, which reuses this component's event DAO.
		return new EventsWidgetCursorAdapter(ctx, data, qmQuickEvent, styleSheet, mEventDAO,  QMEventWidget.EventWidgetViewType.LIST);
	}

	@Override
	public Intent getOnListItemClickedIntent(Context context, int position,
			long id, Cursor data) {
		// No data object is passed; the events detail screen gets the row id through the "ID"
		// extra instead.
		Intent intent = getDetailIntent(context,null);
		
		if(intent != null){
            intent.putExtra("ID", id);
		}
		return intent;
	}

	@Override
	public int getListRowLayout() {
		return R.layout.events_row;
	}

	@Override
	public String getListHeaderMessage(Context ctx) {
		// Falls back to this component's own title when no events component is registered.
		String compTitle = getTitle();
		QMComponent comp = getQMQuickEvent().getQMComponentsByName().get(QMEventsComponent.getComponentName());
		if(comp != null){
			compTitle = comp.getTitle();
		}
		
		return getLocaler().getString(L.LABEL_EMPTY_MY_SCHEDULE_MESSAGE, compTitle);
	}

	@Override
	public String getListTitle(Context ctx) {
		// Unlike the header, the title always uses this component's own title.
		String compTitle = getTitle();
		String title = getLocaler().getString(L.LABEL_EMPTY_MY_SCHEDULE_TITLE, compTitle);
		
		return title;
	}

	@Override
	public int getPlaceholderResourceId() {
		return R.drawable.bg_my_schedule;
	}

	@Override
	public boolean providesOptionsMenu() {
		return true;
	}

	@Override
	public boolean getOnOptionsItemSelected(Context ctx, MenuItem item, Cursor cursor) {
		// False reports the menu item as not handled here.
		return false;
	}

	@Override
	public void getOnCreateOptionsMenu(Menu menu,
			MenuInflater inflater, Cursor cursor) {
	}

	@Override
	public boolean getRegisterForContextMenu() {
		return true;
	}
	
	@Override
	public void getOnCreateContextMenu(Context ctx, ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo, Cursor cursor) {
		// The menu holds one Delete item; getOnContextItemSelected below returns false, so the
		// selection is not handled in this class.
		menu.setHeaderTitle(getLocaler().getString(L.LABEL_EDIT));
		menu.add(getLocaler().getString(L.LABEL_DELETE));
	}

	@Override
	public boolean getOnContextItemSelected(Context ctx, MenuItem item,
			Cursor cursor) {
		return false;
	}
	
	@Override
	public QMStandardListProvider getListFragmentInterface() {
		return this;
	}
	
	/**
	 * Returns this component if configured, otherwise the quick meetings component if it exists
	 * and is configured, otherwise null.
	 */
	public QMComponent getConfiguredMyScheduleComponent(){
		QMComponent component = null;
		if(isConfigured()){
			component = this;
		} else {
			QMComponent quickMeetingsComponent = getQMQuickEvent().getQMComponentsByName().get(QMQuickMeetingsComponent.getComponentName());
			if(quickMeetingsComponent != null && quickMeetingsComponent.isConfigured()){
				component = quickMeetingsComponent;
			}
		}
		return component;
	}
	///////////////////////////////////
	///////////END QMStandardListProvider
	///////////////////////////////////
	
	//Event Bus
	@Subscribe public void onMyScheduleRefreshMySchedule(QMMyScheduleRefreshMyScheduleEvent event){
		// A bus request triggers the same refresh as refresh(), with no callback.
		refresh();
	}


	/**
	 * Kept as a method so subclasses can supply another bus, while setup and tearDown always use
	 * the shared instance.
	 */
	protected QMEventBus getEventBusInstance() {
		return QMEventBus.getInstance();
	}
}
