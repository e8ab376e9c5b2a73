/*
 * Supplies a standard list screen with What's On Now data. The data is a cursor of events from the
 * component's EventDAO, limited by the component's look-ahead interval, and is shown through
 * WhatsOnWidgetCursorAdapter in list mode using the events_row layout. Tapping a row opens the
 * events component's detail screen with the row id in the ID extra. Context menus are turned off,
 * the options menu is reported as provided but adds no items, and the empty-state title and
 * message come from the localer.
 */
package com.dralatix.conference.whatsonnow;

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
import com.dralatix.core.loader.helper.CursorLoaderHelperImpl2;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.adapter.WhatsOnWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

public class WhatsOnNowStandardListFragmentImpl implements QMStandardListProvider<QMCursorBaseAdapter2, Cursor>{

    private Localer localer;
    protected QMWhatsOnNowComponent component;

    public WhatsOnNowStandardListFragmentImpl(QMWhatsOnNowComponent whatsOnNowComponent, Localer localer){
        this.localer = localer;
        this.component = whatsOnNowComponent;
    }

    @Override
    public LoaderAdapterHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper(){
        return new CursorLoaderHelperImpl2();
    }

    @Override
    public Cursor getListData(Context ctx){
        // A new cursor is queried on each call, using the component's current interval: 120 unless
        // a subclass changed it.
        return component.getEventDAO().getEventsWhatsOnNow(component.getPlusTimeInterval());
    }

    @Override
    public QMCursorBaseAdapter2 getListAdapter(Context ctx, Cursor data){
        QMStyleSheet styleSheet = component.getQMQuickEvent().getStyleSheet();
        // The adapter gets the same DAO as the query, together with the event and its style sheet.
        return new WhatsOnWidgetCursorAdapter(ctx, data, component.getQMQuickEvent(), styleSheet, component.getEventDAO(), QMEventWidget.EventWidgetViewType.LIST);
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor data){
        // No object is passed to the detail screen. The row is identified only by the long ID
        // extra added below, which holds the list's row id; position and cursor are not used.
        Intent intent = component.getDetailIntent(context, null);
        Bundle bundle = new Bundle();
        bundle.putLong("ID", id);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public int getListRowLayout(){
        return R.layout.events_row;
    }

    @Override
    public String getListHeaderMessage(Context ctx) {
        // The header message and the list title both come from the localized empty-state strings.
        return localer.getString(L.LABEL_EMPTY_WHATS_ON_MESSAGE);
    }

    @Override
    public String getListTitle(Context ctx) {
        return localer.getString(L.LABEL_EMPTY_WHATS_ON_TITLE);
    }

    @Override
    public boolean getRegisterForContextMenu() {
        return false;
    }

    @Override
    public boolean getOnContextItemSelected(Context ctx, MenuItem item, Cursor data) {
        return false;
    }

    @Override
    public void getOnCreateContextMenu(Context ctx, ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo, Cursor data) {
    }

    @Override
    public boolean providesOptionsMenu() {
        // Returns true even though getOnCreateOptionsMenu adds nothing to the menu.
        return true;
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor data) {

    }

    @Override
    public boolean getOnOptionsItemSelected(Context ctx, MenuItem item, Cursor data) {
        return false;
    }

    @Override
    public int getPlaceholderResourceId() {
        return R.drawable.bg_whats_on_now;
    }

    @Override
    public Drawable getPlaceholderDrawable(Context context) {
        // Returns null when the constructor was given no component; otherwise the drawable comes
        // from the component.
        return component == null ? null : component.getPlaceholderDrawable(context);
    }

}
