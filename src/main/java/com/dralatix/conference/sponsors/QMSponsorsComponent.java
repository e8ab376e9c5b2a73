/*
 * Wires the sponsor feature into the event app. setup builds the sponsor data access object from
 * the event's context, locale manager and database manager, and the list, detail and search
 * methods hand out intents or fragments that carry the component id and the event app id. The
 * component is also its own list provider, so the shared list fragment asks it for the cursor,
 * adapter, row layout, title and menu handling. setup must run before getListData or
 * getListAdapter, since both use the data access object it creates, and setSponsorDAO can replace
 * that object afterwards.
 */
package com.dralatix.conference.sponsors;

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
import com.dralatix.conference.sponsors.adapter.SponsorWidgetCursorAdapter;
import com.dralatix.conference.sponsors.dao.SponsorDAO;
import com.dralatix.conference.sponsors.dao.SponsorDAOImpl;
import com.dralatix.conference.sponsors.view.details.SponsorDetailViewFragmentHelper;
import com.dralatix.conference.sponsors.view.details.SponsorDetailsFragmentActivity;
import com.dralatix.conference.sponsors.view.search.SponsorSearchActivity;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.CursorLoaderHelperImpl2;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

/**
 * A simple list component
 * 
 */
public class QMSponsorsComponent extends QMComponentBase implements QMStandardListProvider<QMCursorBaseAdapter2, Cursor>{

    /**
     * Null until setup or setSponsorDAO assigns it; the list data and adapter methods read it.
     */
    private SponsorDAO sponsorDAO;

	public QMSponsorsComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector){
		super(context, qmQuickEvent, injector);
    }

	/**
	 * Static name that the sponsor adapter uses to look this component up in the event's component
	 * map when it builds detail intents.
	 */
	public static String getComponentName(){
	    return "Sponsors";
	}


	public SponsorDAO getSponsorDAO(){
	    return sponsorDAO;
	}
	
	@Override
	public void setup(Context context) {
	    sponsorDAO = new SponsorDAOImpl(this.getQMQuickEvent().getQMContext(),
                this.getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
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
	public Intent getDetailIntent(Context context, QMObject currentItem){
		// The detail intent names no item, so callers add the sponsor id under "ID", as
		// getOnListItemClickedIntent does.
		Intent intent = new Intent(context, SponsorDetailsFragmentActivity.class);
		intent.putExtra("component_id", this.getComponentId());
        intent.putExtra("activity_title", this.getLocaler().getString(L.LABEL_DETAILS) );
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());

		return intent;
	}

	@Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        // Always returns null after logging a warning, so sponsor details must be opened through
        // getDetailIntent.
        QL.with(getQMQuickEvent().getQMContext(), this).w("Detail fragment for Sponsor is currently unsupported. Please use getDetailIntent() instead");
        return null;
    }


	@Override
	public QMDetailViewFragmentHelper getDetailFragmentInterface() {
		return new SponsorDetailViewFragmentHelper(this, this.getQMQuickEvent());
	}

	@Override
	public Intent getMainViewIntent(Context context) {
		Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
		intent.putExtra("component_id", this.getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());

		return intent;
	}
	@Override
	public QMFragment getMainFragment(Bundle bundle) {
		// A missing bundle is replaced with an empty one; a given bundle is changed in place, and
		// its component id and app id keys are overwritten.
		if (bundle == null) {
			bundle = new Bundle();
		}
		bundle.putString("component_id", this.getComponentId());
        bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());

		QMFragment frag = new QMStandardListFragment();
        frag.setArguments(bundle);
		return frag;
	}

	@Override
	public Intent getSearchIntent(Context context) {
		Intent intent = new Intent(context, SponsorSearchActivity.class);

		Bundle bundle = new Bundle();
		bundle.putString("component_id", this.getComponentId());
        bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());

		intent.putExtras(bundle);
		// setFlags replaces any earlier flags on the intent; this one stops the transition
		// animation when the search screen opens.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

		return intent;
	}

	public void setSponsorDAO(SponsorDAO sponsorDAO) {
	    this.sponsorDAO = sponsorDAO;
	}
	
	//******************
	// List provider
	// *****************
	@Override
	public QMStandardListProvider getListFragmentInterface() {
		// The component itself answers the list fragment's questions, so no separate provider
		// object exists.
		return this;
	}

	@Override
	public LoaderAdapterHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
		// A new helper is built on every call.
		return new CursorLoaderHelperImpl2();
	}

	@Override
	public Cursor getListData(Context ctx) {
	    return sponsorDAO.getListingData();
	}

	@Override
    public QMCursorBaseAdapter2 getListAdapter(final Context ctx, Cursor cursor) {
		QMQuickEvent quickEvent = this.getQMQuickEvent();
		QMStyleSheet styleSheet = quickEvent.getStyleSheet();
		return new SponsorWidgetCursorAdapter(ctx, cursor, quickEvent, styleSheet, getSponsorDAO(), getPlaceholderDrawable(ctx));
    }

	@Override
	public Intent getOnListItemClickedIntent(Context context, int position,
			long id, Cursor cursor) {
		// The detail intent is built with no item, so the clicked row's id travels as a long under
		// "ID"; position and cursor are not used.
		Intent intent = this.getDetailIntent(context, null);
		Bundle bundle = new Bundle();
		bundle.putLong("ID", id);
		intent.putExtras(bundle);
		return intent;
	}

    @Override
    public int getListRowLayout() {
        return R.layout.sponsors_row;
    }

    @Override
	public String getListHeaderMessage(Context ctx) {
		return null;
	}

    @Override
    public String getListTitle(Context ctx) {
        // The component title fills the argument of the localized empty-sponsors title string.
        return getLocaler().getString(L.LABEL_EMPTY_SPONSORS_TITLE, getTitle());
    }

    @Override
	public int getPlaceholderResourceId() {
		return R.drawable.bg_sponsors;
	}

	@Override
	public boolean providesOptionsMenu() {
		return true;
	}

	@Override
	public boolean getRegisterForContextMenu() {
		// No context menu is registered for rows, and the context menu callbacks below do nothing.
		return false;
	}

	@Override
	public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor cursor) {
		inflater.inflate(R.menu.list_standard_menu, menu);
	}

	@Override
	public boolean getOnOptionsItemSelected(Context ctx, MenuItem item, Cursor cursor) {
		// Only the search item is reported as handled; any other item id returns false.
		boolean handled = false;
		switch (item.getItemId()) {
        	case R.id.search:
        		handled = true;
        		break;
		}
		return handled;
	}
	
	@Override
	public boolean getOnContextItemSelected(Context ctx, MenuItem item, Cursor cursor) {
		return false;
	}

	@Override
	public void getOnCreateContextMenu(Context ctx, ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo, Cursor cursor) {
	}
}
