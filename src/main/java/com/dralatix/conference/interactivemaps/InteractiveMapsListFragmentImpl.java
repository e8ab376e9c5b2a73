/*
 * Supplies the interactive maps list screen with its data, adapter, row layout, title and click
 * behaviour by answering the standard list provider calls. Rows come from the map DAO's listing
 * cursor and are bound by a maps adapter styled from the event's style sheet. Tapping a row asks
 * the owning component for a detail intent and adds the row's id as the map record id. Context and
 * options menus do nothing here, and the component also uses this class to count the available
 * maps.
 */
package com.dralatix.conference.interactivemaps;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.app3914.R;
import com.dralatix.conference.interactivemaps.adapter.MapsWidgetCursorAdapter;
import com.dralatix.conference.interactivemaps.dao.MapDAO;
import com.dralatix.core.loader.helper.CursorLoaderHelperImpl2;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

public class InteractiveMapsListFragmentImpl implements QMStandardListProvider<QMCursorBaseAdapter2, Cursor> {

	private Localer mLocaler;
	private QMInteractiveMapsComponent mInteractiveMapsComponent;
	private MapDAO mMapDAO;
	
	/**
	 * All three collaborators are kept as given; the component passes itself, its localer and the
	 * map DAO it created just before.
	 */
	public InteractiveMapsListFragmentImpl(QMInteractiveMapsComponent interactiveMapsComponent, Localer localer, MapDAO mapDAO) {
			mLocaler = localer;
			mInteractiveMapsComponent = interactiveMapsComponent;
			mMapDAO = mapDAO;
	}

	@Override
	public LoaderAdapterHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
		return new CursorLoaderHelperImpl2();
	}
	
	@Override
	public Cursor getListData(Context ctx) {
		// Each call runs a fresh listing query, and the cursor returned is handed on to the loader
		// helper and adapter rather than closed here.
		return mMapDAO.getListingData();
	}
	
	@Override
	public QMCursorBaseAdapter2 getListAdapter(Context ctx, Cursor cursor) {
		QMStyleSheet styleSheet = mInteractiveMapsComponent.getQMQuickEvent().getStyleSheet();
		return new MapsWidgetCursorAdapter(ctx, cursor, mInteractiveMapsComponent.getQMQuickEvent(), styleSheet, mMapDAO);
	}

	@Override
	public Intent getOnListItemClickedIntent(Context context, int position,
			long listPosition, Cursor cursor) {
		// The detail intent does not depend on its object argument, so null is passed and the
		// chosen map is identified only by the extra added below.
		Intent intent = mInteractiveMapsComponent.getDetailIntent(context, null);
		Bundle extras = new Bundle();
		// The row id that the list reports as listPosition is stored as the map record id, not the
		// row's index in the list.
		extras.putLong("map_record_ID", listPosition);
		intent.putExtras(extras);
		
		return intent;
	}

	@Override
	public boolean getRegisterForContextMenu() {
		return false;
	}
	@Override
	public int getListRowLayout() {
		return R.layout.venues_row;
	}
	@Override
	public String getListHeaderMessage(Context ctx) {
		return null;
	}

	@Override
	public String getListTitle(Context ctx) {
		// The localized label is formatted with the component's own title as its argument.
		return mLocaler.getString(L.LABEL_EMPTY_MAPS_TITLE, mInteractiveMapsComponent.getTitle());
	}

	@Override
	public int getPlaceholderResourceId() {
		return 0;
	}

	@Override
	public Drawable getPlaceholderDrawable(Context context) {
		// Returns null when no component was given; otherwise the component decides the
		// placeholder.
		return mInteractiveMapsComponent == null ? null : mInteractiveMapsComponent.getPlaceholderDrawable(context);
	}

	@Override
	public boolean providesOptionsMenu() {
		return true;
	}

	@Override
	public void getOnCreateContextMenu(Context ctx,
			ContextMenu contextMenu, View v,
			ContextMenu.ContextMenuInfo menuInfo, Cursor cursor) {
	}

	@Override
	public boolean getOnContextItemSelected(Context ctx,
			MenuItem menuItem, Cursor cursor) {
		return false;
	}
	@Override
	public void getOnCreateOptionsMenu(Menu menu, MenuInflater menuInflater, Cursor cursor) {
	}

	@Override
	public boolean getOnOptionsItemSelected(Context ctx,
			MenuItem items, Cursor cursor) {
		return false;
	}

	/**
	 * Opens its own listing cursor only to read the row count and closes it before returning;
	 * getMainFragment uses the count to choose between the list and a single map's view.
	 */
	public int getNumberOfAvailableMaps(){
		Cursor mapCursor = mMapDAO.getListingData();
		int numberOfMaps = mapCursor.getCount();
		if(mapCursor!=null){
			mapCursor.close();
		}
		return numberOfMaps;
	}
}
