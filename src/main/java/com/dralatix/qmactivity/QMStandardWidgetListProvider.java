/*
 * A provider interface for widget-based lists, with the same methods as QMStandardListProvider
 * plus a third type parameter bound to QMWidget. An implementation supplies the list's data,
 * adapter and loader helper, its title, header and placeholder, the intent started on an item
 * click and the context and options menu handling, each of them receiving the loaded data.
 */
package com.dralatix.qmactivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;

import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;

/**
 * The adapter must be a ListAdapter, and the data type is whatever getListData returns and the
 * other callbacks receive.
 */
public interface QMStandardWidgetListProvider<Adapter extends ListAdapter, AdapterData, Widget extends QMWidget> {

    /**
     * @param context
     * @return Adapter for the list
     */
    public Adapter getListAdapter(Context context, AdapterData data);

    /**
     * Produces the data that getListAdapter and the click and menu callbacks later receive.
     */
    public AdapterData getListData(Context context);

    public String getListTitle(Context context);

    public String getListHeaderMessage(Context context);

    public int getPlaceholderResourceId();

    public Drawable getPlaceholderDrawable(Context context);

    /**
     * Unlike the same method in QMStandardListProvider, it is not marked deprecated here.
     */
    public int getListRowLayout();

    public LoaderAdapterHelper<Adapter, AdapterData> getLoaderHelper();

    /**
     * Returning null lets the caller skip starting anything.
     */
    public Intent getOnListItemClickedIntent(Context context, int position,
            long id, AdapterData data);

    public boolean getOnContextItemSelected(Context context, MenuItem item, AdapterData data);

    public void getOnCreateContextMenu(Context context, ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo, AdapterData data);

    public boolean getOnOptionsItemSelected(Context context, MenuItem item, AdapterData data);

    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, AdapterData data);

    /**
     * Tells the list whether to register its view for context menus.
     */
    public boolean getRegisterForContextMenu();

    public boolean providesOptionsMenu();

}
