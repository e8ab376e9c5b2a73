/*
 * Provides the info-booth feature to the standard list screen. setup creates the DAO. The list
 * framework then calls the QMStandardListProvider methods: getListData for the cursor of booths,
 * getListAdapter to render it, and getOnListItemClickedIntent to open a booth's details.
 * getMainViewIntent, getMainFragment and getDetailIntent each attach the component_id and
 * snapEventAppId values. The listing and the adapter share the mInfoBoothDAO field, so setup or
 * setInfoBoothDAO must run before either is used.
 */
package com.dralatix.conference.infobooths;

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
import com.dralatix.conference.infobooths.adapter.InfoBoothWidgetCursorAdapter;
import com.dralatix.conference.infobooths.dao.InfoBoothDAO;
import com.dralatix.conference.infobooths.dao.InfoBoothDAOImpl;
import com.dralatix.conference.infobooths.view.details.InfoBoothDetailsActivity;
import com.dralatix.conference.webview.QMWebViewComponent;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.CursorLoaderHelperImpl2;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import java.util.HashSet;
import java.util.Set;

public class QMInfoBoothsComponent extends QMComponentBase implements QMStandardListProvider<QMCursorBaseAdapter2, Cursor>{

    /**
     * Set in setup or through setInfoBoothDAO, and null until then; getListData and getListAdapter
     * both dereference it.
     */
    private InfoBoothDAO mInfoBoothDAO;

    public QMInfoBoothsComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }

    public static String getComponentName(){
        return "InfoBooths";
    }

    public InfoBoothDAO getInfoBoothDAO() {
        return mInfoBoothDAO;
    }

    @Override
    public void setup(Context context) {
        // Each call builds a fresh DAO, replacing any DAO installed earlier through
        // setInfoBoothDAO.
        mInfoBoothDAO = new InfoBoothDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);

    }

    @Override
    protected Set<String> getDependentComponentNames() {
        // A new set is built on each call, holding only the web-view component's name as this
        // component's dependency.
        Set<String> dependentComponents = new HashSet<String>();
        dependentComponents.add(QMWebViewComponent.getComponentName());
        return dependentComponents;
    }

    @Override
    public void tearDown() {}

    @Override
    public void refresh() {}

    @Override
    public void refresh(QMCallback callback) {}

    /**
     * qmObject is ignored, so callers pass null. They then add the booth to show as the long "ID"
     * extra, as getOnListItemClickedIntent and the adapter's click action do. The activity title
     * extra is the localized details label.
     */
    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {
        Intent intent = new Intent(context, InfoBoothDetailsActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    /**
     * Logs a warning and returns null for every object; details are opened through getDetailIntent
     * instead.
     */
    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
    	QL.with(getQMQuickEvent().getQMContext(), this).w("Detail fragment for InfoBooth is currently unsupported. Please use getDetailIntent() instead");
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
    	// A null bundle is replaced so both keys can always be set. A caller's bundle is changed
    	// in place, and any component_id or snapEventAppId already in it is overwritten.
    	if(bundle == null) bundle = new Bundle();
    	bundle.putString("component_id", getComponentId());
    	bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
    	QMFragment frag = new QMStandardListFragment<>();
    	frag.setArguments(bundle);
        return frag;
    }

    /**
     * Returns null on every call after logging a warning.
     */
    @Override
    public Intent getSearchIntent(Context context) {
    	QL.with(getQMQuickEvent().getQMContext(), this).w("Search fragment for InfoBooth is currently unsupported. Please use getDetailIntent() instead");
        return null;
    }

    public void setInfoBoothDAO(InfoBoothDAO infoBoothDAO) {
        mInfoBoothDAO = infoBoothDAO;
    }

    @Override
    public Cursor getListData(Context ctx) {
        return mInfoBoothDAO.getListingData();
    }

    @Override
    public QMCursorBaseAdapter2 getListAdapter(Context ctx, Cursor data) {
        QMQuickEvent qmQuickEvent = getQMQuickEvent();
        QMStyleSheet styleSheet = qmQuickEvent.getStyleSheet();
        return new InfoBoothWidgetCursorAdapter(ctx,
                data,
                qmQuickEvent,
                styleSheet,
                mInfoBoothDAO);
    }

    /**
     * position and data are unused; only the row id travels. For example, clicking the row with id
     * 7 yields an InfoBoothDetailsActivity intent whose extras hold ID=7 next to component_id,
     * activity_title and snapEventAppId.
     */
    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor data) {
        Intent intent = getDetailIntent(context, null);
        Bundle bundle = new Bundle();
        bundle.putLong("ID", id);
        intent.putExtras(bundle);

        return intent;
    }

    @Override
    public int getListRowLayout() {
        return R.layout.info_booth_row;
    }

    @Override
    public String getListHeaderMessage(Context ctx) {
        return "";
    }

    /**
     * A new helper instance is returned on each call.
     */
    @Override
    public LoaderAdapterHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
        return new CursorLoaderHelperImpl2();
    }

    /**
     * Formats the localized LABEL_EMPTY_INFO_BOOTH string with the component's title as its
     * argument.
     */
    @Override
    public String getListTitle(Context ctx) {
        return getLocaler().getString(L.LABEL_EMPTY_INFO_BOOTH, getTitle());
    }

    @Override
    public int getPlaceholderResourceId() {
        return R.drawable.bg_info_booth;
    }

    /**
     * Reports an options menu, while getOnCreateOptionsMenu adds no items and
     * getOnOptionsItemSelected returns false for every item.
     */
    @Override
    public boolean providesOptionsMenu() {
        return true;
    }

    /**
     * No context menu is registered, and the two context-menu hooks below add nothing and return
     * false.
     */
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
        ;
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor data) {
        ;
    }

    @Override
    public boolean getOnOptionsItemSelected(Context ctx, MenuItem item, Cursor data) {
        return false;
    }

    /**
     * The component itself is the provider the list fragment calls into.
     */
    @Override
    public QMStandardListProvider getListFragmentInterface() {
        return this;
    }
}
