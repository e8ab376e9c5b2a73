/*
 * Supplies the Tracks list screen and hands detail and search navigation to the Events component.
 * setup must run before getListData or getListAdapter, because it creates the TrackDAO that both
 * use; setTrackDAO can replace it. getListData reads track rows from the DAO and puts a synthetic
 * "all" row in front of them, and the list adapter receives the same DAO. The Events component is
 * declared as a dependency, and the navigation methods look it up by name and cast it, so they
 * expect it to be registered.
 */
package com.dralatix.conference.tracks;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.tracks.dao.TrackDAO;
import com.dralatix.conference.tracks.dao.TrackDAOCore;
import com.dralatix.conference.tracks.view.TrackListFragment;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.CursorLoaderHelperImpl2;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.adapter.TracksWidgetListAdapter;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.QMGraphicsHelper;

import java.util.HashSet;
import java.util.Set;

public class QMTracksComponent extends QMComponentBase implements QMStandardListProvider<QMCursorBaseAdapter2, Cursor> {
	
	/**
	 * _id of the synthetic full-schedule row that addAllButtonToData puts first in the list data;
	 * code reading the list can compare a row's _id against it.
	 */
	public static final long ALL_ID = -100L;
		
	private TrackDAO mTrackDAO;
	
	public QMTracksComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
		super(context, qmQuickEvent, injector);
	}
	
	public static String getComponentName() {
		return "Tracks";
	}
	
	@Override
	public void setup(Context context) {
		// Creates the DAO from the quick event's context, locale manager and this component's
		// database manager; until this runs, mTrackDAO is null.
		mTrackDAO = new TrackDAOCore(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager(), getQMQuickEvent()); 
	}
	
	@Override
	protected Set<String> getDependentComponentNames() {
		// Declares the Events component as required, which the detail, fragment and search methods
		// below rely on when they fetch it by name.
		Set<String> dependentComponents = new HashSet<String>();
		dependentComponents.add(QMEventsComponent.getComponentName());
		return dependentComponents;
	}
	
	@Override
	public void onPostSetup(Context context) {
		super.onPostSetup(context);		
			
	}

	@Override
	public void tearDown() {
		
	}

	@Override
	public void refresh() {
		
	}

	@Override
	public void refresh(QMCallback callback) {

	}
		
	@Override
	public Intent getDetailIntent(Context context, QMObject item) {
		// The selected track is ignored; any item opens the Events main view unchanged.
		QMEventsComponent eventsComponent = (QMEventsComponent) getQMQuickEvent().getQMComponentsByName().get(QMEventsComponent.getComponentName());
		return eventsComponent.getMainViewIntent(context);
	}
	
	@Override
	public QMFragment getDetailFragment(Context context, QMObject item) {
		QMEventsComponent eventsComponent = (QMEventsComponent) getQMQuickEvent().getQMComponentsByName().get(QMEventsComponent.getComponentName());
		// Again the item is not used, and null extras are passed to the Events component's
		// fragment factory.
		return eventsComponent.getMainFragment(null);
	}

	@Override
	public Intent getMainViewIntent(Context context) {
		Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
		// These extras match the ones getMainFragment puts in its arguments, so the activity and
		// the fragment identify the same component and app.
		intent.putExtra("component_id", getComponentId());
		intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
		return intent;
	}

	@Override
	public QMFragment getMainFragment(Bundle extras) {
		// Callers may pass null; otherwise their Bundle is changed in place and becomes the
		// fragment's arguments.
		if(extras == null)
			extras = new Bundle();
		
		extras.putString("component_id", getComponentId());
		extras.putString("snapEventAppId", getQMQuickEvent().getAppId());
		
		QMFragment frag = new TrackListFragment<>();
		frag.setArguments(extras);
		
		return frag;
	}
	
	@Override
	public Intent getSearchIntent(Context context) {
		QMEventsComponent eventsComp = (QMEventsComponent)getQMQuickEvent().getQMComponentsByName().get(QMEventsComponent.getComponentName());
		// Search for tracks is the Events component's search screen.
		Intent intent = eventsComp.getSearchIntent(context);
		return intent;
	}

	public TrackDAO getTrackDAO() {
		return mTrackDAO;
	}

	public void setTrackDAO(TrackDAO trackDAO) {
		this.mTrackDAO = trackDAO;
	}

	@Override
	public LoaderAdapterHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
		return new CursorLoaderHelperImpl2();
	}

	@Override
	public Cursor getListData(Context ctx) {
		// The DAO cursor comes back wrapped, with the full-schedule row added in front when it is
		// not null.
		Cursor dataCursor = mTrackDAO.getListingData();
		return addAllButtonToData(ctx, dataCursor);
	}

	@Override
	public QMCursorBaseAdapter2 getListAdapter(Context ctx, Cursor listData) {
		// The adapter gets the same DAO instance as the listing query, so a DAO set through
		// setTrackDAO affects both.
		return new TracksWidgetListAdapter(ctx, listData, getQMQuickEvent(), getQMQuickEvent().getStyleSheet(), mTrackDAO);
	}

	@Override
	public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor listData) {	
		return null;
	}

	@Override
	public int getListRowLayout() {
		return 0;
	}

	@Override
	public String getListHeaderMessage(Context ctx) {
		return null;
	}

	@Override
	public String getListTitle(Context ctx) {
		// Passes the component name "Tracks" as an extra argument to the localized title lookup.
		return getLocaler().getString(L.LABEL_EMPTY_TRACKS_TITLE, getComponentName());
	}

	@Override
	public int getPlaceholderResourceId() {
		return 0;
	}

	@Override
	public Drawable getPlaceholderDrawable(Context context) {
		// The placeholder is built from this component's own icon.
		return new QMGraphicsHelper().getDrawable(context, getIcon(), getQMQuickEvent());
	}

	@Override
	public boolean providesOptionsMenu() {
		return true;
	}

	@Override
	public boolean getRegisterForContextMenu() {
		return false;
	}

	@Override
	public boolean getOnContextItemSelected(Context ctx, MenuItem item,
			Cursor listData) {
			return false;
	}

	@Override
	public void getOnCreateContextMenu(Context ctx, ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo, Cursor listData) {

	}

	@Override
	public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor listData) {
		
	}

	@Override
	public boolean getOnOptionsItemSelected(Context ctx, MenuItem item,
			Cursor listData) {
		return false;
	}

	@Override
	public QMStandardListProvider getListFragmentInterface() {
		// This component is its own list provider.
		return this;
	}

	/**
	 * Adds the all button to the top of the data set
	 */
	private Cursor addAllButtonToData(Context ctx, Cursor data) {
		// A null cursor is returned unchanged, with no full-schedule row.
		if (data != null) {
			String[] columnNames = data.getColumnNames();
			// Values are stored by the cursor's own column index, so the row lines up with the DAO
			// columns; any column not named below stays null.
			Object[] allItemValues = new Object[columnNames.length];
			MatrixCursor item = new MatrixCursor(columnNames);
			for (String column : columnNames) {
				if ("_id".equals(column)) {
					// Example: columns [_id, title, sortOrder, color] give the row [-100,
					// localized full-schedule label, 0, null].
					allItemValues[data.getColumnIndex(column)] = ALL_ID;
				} else if ("sortOrder".equals(column)) {
					allItemValues[data.getColumnIndex(column)] = 0;
				} else if ("qmActive".equals(column)) {
					allItemValues[data.getColumnIndex(column)] = 1;
				} else if ("title".equals(column)) {
					allItemValues[data.getColumnIndex(column)] = getQMQuickEvent().getLocaler().getString(
		                    L.BUTTON_FULL_SCHEDULE);
				}
			}
			item.addRow(allItemValues);
			// The merged cursor lists the single-row cursor first, so the full-schedule row is
			// always at position 0, whatever its sortOrder value.
			data = new MergeCursor(new Cursor[] { item, data });
		}
		return data;
	}
}
