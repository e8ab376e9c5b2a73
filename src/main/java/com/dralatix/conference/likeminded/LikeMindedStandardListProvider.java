/*
 * Supplies the standard list screen with the Like Minded sets. It names the row layout and loader
 * helper, reads a cursor from the component's DAO, and wraps that cursor in
 * LikeMindedSetWidgetCursorAdapter with the event's style sheet. It also builds the intent opened
 * when a row is tapped. Placeholders, title, header text, options menu and context menu are all
 * switched off, either by returning 0, null or false or by leaving the method empty.
 */
package com.dralatix.conference.likeminded;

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
import com.dralatix.conference.likeminded.adapter.LikeMindedSetWidgetCursorAdapter;
import com.dralatix.core.loader.helper.CursorLoaderHelperImpl2;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmstylesheet.QMStyleSheet;

public class LikeMindedStandardListProvider implements
		QMStandardListProvider<QMCursorBaseAdapter2, Cursor> {

	/**
	 * Source of the DAO, the event and the detail intent for the methods below.
	 */
	protected QMLikeMindedComponent mLikeMindedComponent;

	public LikeMindedStandardListProvider(
			QMLikeMindedComponent sessionComponent) {
		mLikeMindedComponent = sessionComponent;
	}

	@Override
	public int getListRowLayout() {
		return R.layout.likeminded_set_interest_row;
	}

	@Override
	public LoaderAdapterHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
		return new CursorLoaderHelperImpl2();
	}

	@Override
	public Cursor getListData(Context ctx) {

		// Queries the DAO on each call instead of keeping a cursor.
		return mLikeMindedComponent.getLikeMindedDAO().getListingData();
	}

	@Override
	public QMCursorBaseAdapter2 getListAdapter(Context ctx, Cursor cursor) {
		QMStyleSheet styleSheet = mLikeMindedComponent.getQMQuickEvent()
				.getStyleSheet();
		// The adapter receives the component itself along with the event and its style sheet.
		LikeMindedSetWidgetCursorAdapter adapter = new LikeMindedSetWidgetCursorAdapter(
				ctx, cursor, mLikeMindedComponent.getQMQuickEvent(),
				styleSheet, mLikeMindedComponent);
		return adapter;
	}

	@Override
	public int getPlaceholderResourceId() {
		// Returns 0 here and null for the drawable below, so no placeholder is supplied.
		return 0;
	}

	@Override
	public Drawable getPlaceholderDrawable(Context ctx) {
		return null;
	}

	@Override
	public Intent getOnListItemClickedIntent(Context ctx, int pos, long id,
			Cursor cursor) {
		// getDetailIntent ignores its record, so the tapped row's ID is added as the "ID" extra. A
		// row with ID 7 yields an intent that carries ID 7 plus the component ID, title and app ID
		// set by getDetailIntent.
		Intent intent = mLikeMindedComponent.getDetailIntent(ctx, null);
		Bundle bundle = new Bundle();
		bundle.putLong("ID", id);
		intent.putExtras(bundle);
		return intent;
	}

	@Override
	public String getListHeaderMessage(Context ctx) {
		return null;
	}

	@Override
	public String getListTitle(Context ctx) {
		return null;
	}

	@Override
	public boolean providesOptionsMenu() {
		// Returns false, matching the empty options menu methods below.
		return false;
	}

	@Override
	public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater,
			Cursor cursor) {

	}

	@Override
	public boolean getOnOptionsItemSelected(Context ctx, MenuItem item,
			Cursor cursor) {
		return false;
	}

	@Override
	public boolean getRegisterForContextMenu() {
		return false;
	}

	@Override
	public void getOnCreateContextMenu(Context ctx, ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo, Cursor cursor) {
		
	}

	@Override
	public boolean getOnContextItemSelected(Context ctx, MenuItem item,
			Cursor cursor) {
		return false;
	}

}
