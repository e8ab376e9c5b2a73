/*
 * Supplies the standard list screen for venues. The venues component's DAO provides the rows as a
 * cursor, and a widget cursor adapter renders them. A tapped row becomes the component's detail
 * intent with the row id attached. It holds only the component and localizer passed in from the
 * component's onPostSetup. Options and context menus are switched on, but they add no items and
 * consume no selections.
 */
package com.dralatix.conference.venues;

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
import com.dralatix.conference.venues.adapter.VenueWidgetCursorAdapter;
import com.dralatix.conference.venues.dao.VenueDAO;
import com.dralatix.core.loader.helper.CursorLoaderHelperImpl2;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

public class VenuesStandardListFragmentImpl implements QMStandardListProvider<QMCursorBaseAdapter2, Cursor> {

    protected QMVenuesComponent mVenuesComponent;
    private Localer mLocaler;
    public VenuesStandardListFragmentImpl(QMVenuesComponent component, Localer localer){
        mVenuesComponent = component;
        mLocaler = localer;
    }

    @Override
    public LoaderAdapterHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
        // A fresh loader helper is returned on each call; none is shared between lists.
        return new CursorLoaderHelperImpl2();
    }

    @Override
    public Cursor getListData(Context ctx) {
        // Relies on the component's setup having already created the DAO; before that, getVenueDAO
        // returns null.
        return mVenuesComponent.getVenueDAO().getListingData();
    }

    @Override
    public QMCursorBaseAdapter2 getListAdapter(Context ctx, Cursor data) {
        QMStyleSheet styleSheet = mVenuesComponent.getQMQuickEvent().getStyleSheet();
        // The adapter's DAO comes from the component registered under the "Venues" name in the
        // event, not from mVenuesComponent. If no component is registered under that name, the
        // adapter is built with a null DAO.
        QMVenuesComponent qpVenuesComponent = (QMVenuesComponent) mVenuesComponent.getQMQuickEvent().getQMComponentsByName().get(QMVenuesComponent.getComponentName());
        VenueDAO venueDAO = null;
        if(qpVenuesComponent != null) {
            venueDAO = qpVenuesComponent.getVenueDAO();
        }
        QMCursorBaseAdapter2 adapter = new VenueWidgetCursorAdapter(ctx, data, mVenuesComponent.getQMQuickEvent(), styleSheet, venueDAO);
        return adapter;
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int pos, long id, Cursor data) {
        // Passing null is enough because getDetailIntent ignores the object. The row id, for
        // example 42, is then added as the "ID" long extra so the detail screen knows which venue
        // to load.
        Intent intent = mVenuesComponent.getDetailIntent(context, null);
        Bundle extras = new Bundle();
        extras.putLong("ID", id);
        intent.putExtras(extras);
        return intent;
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
        String venuesTitle = mLocaler.getString(L.LABEL_VENUES);
        // The localized venues label is passed as the format argument of the empty-venues string.
        return mLocaler.getString(L.LABEL_EMPTY_VENUES, venuesTitle);
    }

    @Override
    public int getPlaceholderResourceId() {
        return R.drawable.image_venues_default;
    }

    @Override
    public Drawable getPlaceholderDrawable(Context context){
        // Returns null when no component was supplied, instead of asking it for a drawable.
        return mVenuesComponent == null ? null : mVenuesComponent.getPlaceholderDrawable(context);
    }

    @Override
    public boolean providesOptionsMenu() {
        return true;
    }

    @Override
    public boolean getRegisterForContextMenu() {
        return true;
    }

    @Override
    public boolean getOnContextItemSelected(Context ctx, MenuItem item, Cursor data) {
        return false;
    }

    @Override
    public void getOnCreateContextMenu(Context ctx, ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo, Cursor data) {
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor data) {
    }

    @Override
    public boolean getOnOptionsItemSelected(Context ctx, MenuItem item, Cursor data) {
        return false;
    }

}
