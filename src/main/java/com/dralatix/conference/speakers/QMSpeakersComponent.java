/*
 * Provides the Speakers feature. It builds the speaker DAO, supplies the cursor, adapter, row
 * layout and menus that a generic standard list fragment needs, and creates the intents and
 * fragments for the list, detail and search screens. setup must run before getListData,
 * getListAdapter or getSpeakerDAO return anything usable, because setup is where mSpeakerDAO is
 * created. Every intent and the main fragment carry the component id and the event app id. The
 * component declares a dependency on the Events component.
 */
package com.dralatix.conference.speakers;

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
import com.dralatix.conference.speakers.dao.SpeakerDAO;
import com.dralatix.conference.speakers.dao.SpeakerDAOImpl;
import com.dralatix.conference.speakers.view.details.SpeakerDetailViewFragmentHelper;
import com.dralatix.conference.speakers.view.details.SpeakerDetailsFragmentActivity;
import com.dralatix.conference.speakers.view.search.SpeakerSearchActivity;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.CursorLoaderHelperImpl2;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.adapter.SpeakersWidgetCursorAdapter;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import java.util.HashSet;
import java.util.Set;

public class QMSpeakersComponent extends QMComponentBase implements QMStandardListProvider<QMCursorBaseAdapter2, Cursor> {

	/**
	 * Null until setup runs or setSpeakerDAO replaces it; getListData and getListAdapter use it
	 * without checks.
	 */
	private SpeakerDAO mSpeakerDAO;

    public QMSpeakersComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }

    public static String getComponentName() {
        return "Speakers";
    }

    @Override
    public void setup(Context context) {
        mSpeakerDAO = new SpeakerDAOImpl(getQMQuickEvent().getQMContext(),getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
    }

    @Override
    protected Set<String> getDependentComponentNames() {
        // A new set on each call, holding only the Events component's name.
        Set<String> dependentComponents = new HashSet<String>();
        dependentComponents.add(QMEventsComponent.getComponentName());
        return dependentComponents;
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
    public Intent getDetailIntent(Context context, QMObject data) {
        Intent intent = new Intent(context, SpeakerDetailsFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject data) {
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
    public QMFragment getMainFragment(Bundle args) {
        // A null bundle is replaced with a new one; a non-null bundle is modified in place, so the
        // caller's bundle gains the two keys too.
        if (args == null) {
            args = new Bundle();
        }
        args.putString("component_id", getComponentId());
        args.putString("snapEventAppId", getQMQuickEvent().getAppId());
        QMFragment frag = new QMStandardListFragment<QMCursorBaseAdapter2,Cursor>();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        Intent intent = new Intent(context, SpeakerSearchActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    public SpeakerDAO getSpeakerDAO() {
        return mSpeakerDAO;
    }

    public void setSpeakerDAO(SpeakerDAO speakerDAO) {
        mSpeakerDAO = speakerDAO;
    }

    @Override
    public LoaderAdapterHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
        return new CursorLoaderHelperImpl2();
    }

    @Override
    public Cursor getListData(Context ctx) {
        // Needs setup to have created the DAO first; the cursor comes straight from the DAO's
        // listing query.
        return mSpeakerDAO.getListingData();
    }

    @Override
    public QMCursorBaseAdapter2 getListAdapter(Context ctx, Cursor data) {
        QMQuickEvent quickEvent = getQMQuickEvent();
        QMStyleSheet styleSheet = quickEvent.getStyleSheet();
        return new SpeakersWidgetCursorAdapter(ctx, data, quickEvent, styleSheet, mSpeakerDAO);
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor data) {
        // Reuses the detail intent, then adds the clicked row's id under ID, while position and
        // the cursor are not used. For example, a click on the row with id 42 yields the detail
        // intent plus ID=42.
        Intent intent = getDetailIntent(context, null);
        Bundle bundle = new Bundle();
        bundle.putLong("ID", id);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public int getListRowLayout() {
        return R.layout.speakers_row;
    }

    @Override
    public String getListHeaderMessage(Context ctx) {
        // The component title is passed as an argument to the localized empty-speakers label.
        return getLocaler().getString(L.LABEL_EMPTY_SPEAKERS, getTitle());
    }

    @Override
    public String getListTitle(Context ctx) {
        return null;
    }

    @Override
    public int getPlaceholderResourceId() {
        return R.drawable.bg_speakers;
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
    public boolean getOnContextItemSelected(Context ctx, MenuItem item, Cursor data) {
        return false;
    }

    @Override
    public void getOnCreateContextMenu(Context ctx, ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo, Cursor data) {

    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor data) {
        // Inflates the standard list menu, which holds the search item that
        // getOnOptionsItemSelected checks.
        inflater.inflate(R.menu.list_standard_menu, menu);
    }

    @Override
    public boolean getOnOptionsItemSelected(Context ctx, MenuItem item, Cursor data) {
        // The search item is reported as handled; any other item returns false so it can be
        // handled elsewhere.
        switch(item.getItemId()) {
            case R.id.search:
                return true;
        }
        return false;
    }

	@Override
	public QMStandardListProvider getListFragmentInterface() {
		// The component is its own list provider, so the list fragment calls back into the methods
		// above.
		return this;
	}

	@Override
	public QMDetailViewFragmentHelper getDetailFragmentInterface() {
		// A new helper bound to the current event is created on each call.
		return new SpeakerDetailViewFragmentHelper(getQMQuickEvent());
	}

}
