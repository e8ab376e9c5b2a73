/*
 * Plugs the Events feature into the app framework and serves as its own list provider, supplying
 * list data, adapter, row layout and menus. setup must run first, because the event DAO behind the
 * list queries and adapters is created there. getMainFragment reads a track id into shared state,
 * and later calls to getListData, getListAdapter and getSearchIntent use it. Every intent or
 * fragment it builds carries the component id and app id. Detail screens receive the clicked row
 * id under "ID". refresh and getDetailFragment only log a warning.
 */
package com.dralatix.conference.events;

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
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.dao.EventDAOImpl;
import com.dralatix.conference.events.view.SessionListFragment;
import com.dralatix.conference.events.view.details.EventDetailViewFragmentHelper;
import com.dralatix.conference.events.view.details.EventDetailsFragmentActivity;
import com.dralatix.conference.events.view.search.EventSearchActivity;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.sessionqa.QMSessionQAComponent;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.venues.QMVenuesComponent;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.CursorLoaderHelperImpl2;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.adapter.EventsWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

import java.util.HashSet;
import java.util.Set;

public class QMEventsComponent extends QMComponentBase implements QMStandardListProvider<QMCursorBaseAdapter2, Cursor>{

	/**
	 * Null until setup runs, so getListData and getListAdapter depend on setup having been called.
	 * setEventDAO can replace it.
	 */
	private EventDAO mEventDAO;
	/**
	 * Track filter taken from the main fragment's arguments. Null or empty means all events. Each
	 * getMainFragment call overwrites it, which changes later list queries, adapters and search
	 * intents.
	 */
	private String mTrackId;

    public QMEventsComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
		super(context, qmQuickEvent, injector);
	}

	static public String getComponentName() {
		return "Events";
	}

	@Override
	public void setup(Context ctx) {
		mEventDAO = new EventDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager(), getQMQuickEvent());
	}
	
	@Override
	public void onPostSetup(Context ctx) {
		super.onPostSetup(ctx);
	}
	
    @Override
    protected Set<String> getDependentComponentNames() {
        // A fresh set of the eight component names this one depends on is built on every call.
        Set<String> dependentComponents = new HashSet<>();
        dependentComponents.add(QMDocumentsComponent.getComponentName());
        dependentComponents.add(QMLogonComponent.getComponentName());
        dependentComponents.add(QMMyNotesComponent.getComponentName());
        dependentComponents.add(QMMyScheduleComponent.getComponentName());
        dependentComponents.add(QMSessionQAComponent.getComponentName());
        dependentComponents.add(QMSpeakersComponent.getComponentName());
        dependentComponents.add(QMSurveysComponent.getComponentName());
        dependentComponents.add(QMVenuesComponent.getComponentName());
        return dependentComponents;
    }
	
	@Override
	public void tearDown() {
	}

    @Override
    public void refresh() {
        QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the Events Component");
    }

    @Override
    public void refresh(QMCallback callback) {
        // Like the no-argument overload, this only logs a warning. The callback is never invoked.
        QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the Events Component");
    }

	@Override
	public Intent getDetailIntent(Context ctx, QMObject object) {
		Intent intent = new Intent(ctx, EventDetailsFragmentActivity.class);
		intent.putExtra("component_id", getComponentId());
		intent.putExtra("activity_title", getQMQuickEvent().getLocaler().getString(L.LABEL_DETAILS));
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
		return intent;
	}

	@Override
	public QMFragment getDetailFragment(Context ctx, QMObject object) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("Detail fragment for Event is currently unsupported. Please use getDetailIntent() instead");
		// Always returns null. Detail navigation has to go through getDetailIntent.
		return null;
	}

	@Override
	public Intent getMainViewIntent(Context ctx) {
		Intent intent = new Intent(ctx, QMStandardListFragmentActivity.class);
		intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
		return intent;
	}

	@Override
	public QMFragment getMainFragment(Bundle bundle) {
		// A missing bundle is replaced so the track lookup and the id extras below still work.
		if(bundle == null) {
			bundle = new Bundle();
		}
		// Bundle.getString returns null for an absent key. A fragment opened without a track
		// therefore clears any earlier track filter.
		mTrackId = bundle.getString(QMBundleKeys.EVENT_TRACKS_TRACK_ID);
        bundle.putString("component_id", getComponentId());
        bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        QMFragment frag = new SessionListFragment();
		frag.setArguments(bundle);
		return frag;
	}
	
	@Override
	public Intent getSearchIntent(Context ctx) {
		Intent intent = new Intent(ctx, EventSearchActivity.class);
		Bundle bundle = new Bundle();
		// The track id is forwarded only when it is non-empty, so the search activity receives it
		// just when a track filter is active.
		if(!TextUtility.isEmpty(mTrackId)){
			bundle.putString(QMBundleKeys.EVENT_TRACKS_TRACK_ID, mTrackId);
		}
        bundle.putString("component_id", getComponentId());
        bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        intent.putExtras(bundle);
		// Opens the search screen without a transition animation.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		return intent;
	}


	@Override
	public LoaderAdapterHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
		return new CursorLoaderHelperImpl2();
	}

	@Override
	public Cursor getListData(Context ctx) {
		// With no track, getListingData returns all events. With mTrackId "t1", only
		// getEventTrackEvents("t1") is queried. Throws if setup has not created the DAO.
		return (TextUtility.isEmpty(mTrackId)) ? mEventDAO.getListingData() : mEventDAO.getEventTrackEvents(mTrackId);
	}



	@Override
	public QMCursorBaseAdapter2 getListAdapter(Context ctx, Cursor data) {
		QMQuickEvent quickEvent = getQMQuickEvent();
		QMStyleSheet styleSheet = quickEvent.getStyleSheet();
		EventsWidgetCursorAdapter eventsWidgetCursorAdapter = new EventsWidgetCursorAdapter(ctx, 
																			data, 
																			quickEvent, 
																			styleSheet, 
																			mEventDAO, 
																			QMEventWidget.EventWidgetViewType.LIST);
		// The adapter receives the same track id that chose the query producing data.
		eventsWidgetCursorAdapter.setTrackId(mTrackId);
		return eventsWidgetCursorAdapter;
	}

	@Override
	public Intent getOnListItemClickedIntent(Context ctx, int position, long id, Cursor data) {
		// Position and cursor are unused. Only the row id travels, under the same "ID" key the
		// search screens use.
		Intent intent = getDetailIntent(ctx, null);
		Bundle bundle = new Bundle();
		bundle.putLong("ID", id);
		intent.putExtras(bundle);
		return intent;
	}
	
	@Override
	public int getListRowLayout() {
		return R.layout.events_row;
	}
	
	@Override
	public String getListHeaderMessage(Context ctx) {
		// Formats the localized empty-events template with this component's title.
		return getLocaler().getString(L.LABEL_EMPTY_EVENTS_TITLE, getTitle());
	}

	@Override
	public String getListTitle(Context ctx) {
		return null;
	}
	
	@Override
	public int getPlaceholderResourceId() {
		return R.drawable.bg_events;
	}

	//Options menu
	@Override
	public boolean providesOptionsMenu() {
		return true;
	}

	@Override
	public void getOnCreateContextMenu(Context ctx, ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo, Cursor data) {
	}

	@Override
	public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor data) {
		// Inflates the standard list menu, which provides the search item handled below.
		inflater.inflate(R.menu.list_standard_menu, menu);		
	}

    @Override
    public boolean getOnContextItemSelected(Context ctx, MenuItem item,
            Cursor data) {
        return false;
    }

    @Override
    public boolean getOnOptionsItemSelected(Context ctx, MenuItem item,
            Cursor data) {
        // The search item is reported as handled without any action here. Every other item returns
        // false.
        switch (item.getItemId()) {
        case R.id.search:
            return true;
        default:
            return false;
        }
    }
    @Override
    public boolean getRegisterForContextMenu() {
        return false;
    }



	/**
	 * Returns null if called before setup.
	 */
	public EventDAO getEventDAO() {
		return mEventDAO;
	}

    /**
     * Protected, so subclasses and same-package code can swap in another DAO. Only list data and
     * adapters created afterwards use it.
     */
    protected void setEventDAO(EventDAO eventDAO) {
        this.mEventDAO = eventDAO;
    }

    @Override
    public QMStandardListProvider getListFragmentInterface() {
        return this;
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        // A new helper bound to this component is built on each call.
        return new EventDetailViewFragmentHelper(getQMQuickEvent(), this);
    }

}
