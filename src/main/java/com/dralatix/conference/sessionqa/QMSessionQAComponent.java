/*
 * Acts as the conference app's Session Q&A component: it lists events that have session Q&A,
 * builds the intents and fragments for the list, detail and search screens, and forwards Q&A posts
 * to a network helper. It depends on the events component, and onPostSetup takes its EventDAO from
 * that component and creates the network helper. The list, click and send methods need both of
 * these, so they must run after onPostSetup (or after setEventDAO for the DAO). The component is
 * registered on the shared event bus in setup and unregistered in tearDown. The list fragment
 * hands in a FragmentManager, which showSessionQADialog needs before it can show the dialog.
 */
package com.dralatix.conference.sessionqa;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.app3914.R;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.events.view.details.EventDetailsSessionQADialogFragment;
import com.dralatix.conference.sessionqa.service.SessionQANetworkHelper;
import com.dralatix.conference.sessionqa.service.SessionQANetworkHelperImpl;
import com.dralatix.conference.sessionqa.view.SessionQAListFragment;
import com.dralatix.conference.sessionqa.view.details.SessionQADetailsActivity;
import com.dralatix.conference.sessionqa.view.search.SessionQASearchActivity;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.CursorLoaderHelperImpl2;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.adapter.SessionQAWidgetCursorAdapter;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import java.util.HashSet;
import java.util.Set;

public class QMSessionQAComponent  extends QMComponentBase implements QMStandardListProvider<QMCursorBaseAdapter2, Cursor> {

	/**
	 * Set from the list fragment through setFragmentManager; showSessionQADialog uses it to show
	 * the dialog.
	 */
	private FragmentManager mFragmentManager;
	/**
	 * Read by getListData, getListAdapter and getOnListItemClickedIntent; it stays null unless
	 * onPostSetup finds the events component or setEventDAO is called.
	 */
	private EventDAO mEventDAO;
	
	@SuppressWarnings("unused")
	private Context mContext;
	
	public QMSessionQAComponent(Context context, QMQuickEvent qrEvent, Injector injector) {
		super(context, qrEvent, injector);
	}

	public static String getComponentName() {
		return "Session QA";
	}

	@Override
	public void setup(Context context) {
		mContext = context;
		// Registering here must be paired with the unregister in tearDown so the bus drops its
		// reference to this component.
		QMEventBus.getInstance().register(this);
	}
	
	@Override
	public void onPostSetup(Context context) {
		super.onPostSetup(context);
		// The lookup uses the same name that getDependentComponentNames declares; if no such
		// component is registered, mEventDAO is left unchanged.
		QMEventsComponent eventsComponent = (QMEventsComponent) getQMQuickEvent().getQMComponentsByName().get(QMEventsComponent.getComponentName());
		if(eventsComponent != null) {
			mEventDAO = eventsComponent.getEventDAO();
		}
		// The helper gets its NetworkManagerInterface only from the inject call below, so the two
		// steps must stay together and in this order.
		mNetworkHelper = new SessionQANetworkHelperImpl(getQMQuickEvent());
		getInjector().inject(mNetworkHelper);
		
	}

	@Override
	protected Set<String> getDependentComponentNames() {
		// A fresh set on each call, holding one entry: the events component, whose DAO this
		// component reads.
		Set<String> dependentComponents = new HashSet<String>();
		dependentComponents.add(QMEventsComponent.getComponentName());
		return dependentComponents;
	}

	@Override
	public void tearDown() {
		QMEventBus.getInstance().unregister(this);
	}
	
	@Override
	public void refresh() {}

	@Override
	public void refresh(QMCallback callback) {}

	@Override
	public Intent getDetailIntent(Context context, QMObject qmObject) {
		Intent intent = new Intent(context, SessionQADetailsActivity.class);
		intent.putExtra("component_id", getComponentId());
		intent.putExtra("activity_title", this.getLocaler().getString(L.LABEL_SESSION_QA_TITLE));
		intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
		return intent;
	}

	@Override
	public QMFragment getDetailFragment(Context context, QMObject qmObject) {
		// Always returns null after logging a warning, so callers must open details through
		// getDetailIntent.
		QL.with(this.getQMQuickEvent().getQMContext(), this).w("Detail fragment for Session QA is currently unsupported. Please use getDetailIntent() instead");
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
		// A null bundle is replaced so that the component and app ids can still be added to the
		// fragment arguments.
		if (bundle == null) {
			bundle = new Bundle();
		}
		bundle.putString("component_id", getComponentId());
		bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
		QMFragment frag = new SessionQAListFragment();
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public Intent getSearchIntent(Context context) {
		Intent intent = new Intent(context, SessionQASearchActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("component_id", getComponentId());
		bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
		intent.putExtras(bundle);
		// FLAG_ACTIVITY_NO_ANIMATION is set with setFlags, which replaces any flags set before.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		return intent;
	}

	private SessionQANetworkHelper mNetworkHelper;
	
	/**
	 * Must be called after onPostSetup, because mNetworkHelper is only created there.
	 */
	public void sendSessionQA(QMCallback<Boolean> callback, String eventId, String comments, QMCallback<Integer> progressCallback){
		mNetworkHelper.sendSessionQA(callback, eventId, comments, progressCallback);
	}
	
	
	@Override
	public LoaderAdapterHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
		return new CursorLoaderHelperImpl2();
	}

	@Override
	public Cursor getListData(Context ctx) {
		// Returns a new cursor on each call; SessionQAListFragment closes the one it asks for
		// after counting its rows.
		return mEventDAO.getEventsListWithSessionQAOrderByTitle();
	}

	@Override
	public QMCursorBaseAdapter2 getListAdapter(Context ctx, Cursor data) {
		QMQuickEvent qmQuickEvent = getQMQuickEvent();
		QMStyleSheet styleSheet = qmQuickEvent.getStyleSheet();
		return new SessionQAWidgetCursorAdapter(ctx, data, qmQuickEvent, styleSheet,
				mEventDAO);
	}	
	
	@Override
	public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor data) {
		// The bundle below is merged over the detail intent's extras. For example, for id 42 with
		// an existing event titled "Keynote", "activity_title" becomes "Keynote" instead of the
		// localized Session Q&A title; if the event doesn't exist, the localized title stays.
		Intent intent = getDetailIntent(context, null);
		Bundle bundle = new Bundle();
		bundle.putLong("ID", id);
		QMEvent detail = mEventDAO.init(id);
		if(detail.exists()) {
			String eventNameTopic = detail.getTitle();
			bundle.putString("activity_title", eventNameTopic);
		}
		// The loaded event is invalidated after its title is read, whether or not it exists.
		detail.invalidate();
		intent.putExtras(bundle);
		return intent;
	}
	@Override
	public int getListRowLayout() {
		return R.layout.events_row;
	}

	@Override
	public String getListHeaderMessage(Context ctx) {
		// Fills the localized empty-list message with this component's title.
		return getLocaler().getString(L.LABEL_EMPTY_SESSION_QA_MESSAGE, this.getTitle());
	}

	@Override
	public String getListTitle(Context ctx) {
		return null;
	}

	@Override
	public int getPlaceholderResourceId() {
		return 0;
	}

	@Override
	public boolean getRegisterForContextMenu() {
		return false;
	}

	@Override
	public boolean getOnContextItemSelected(Context ctx, MenuItem item,
			Cursor data) {
		return false;
	}

	@Override
	public void getOnCreateContextMenu(Context ctx, ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo, Cursor data) {
	}
	@Override
	public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor data) {
		inflater.inflate(R.menu.list_standard_menu, menu);
	}

	@Override
	public boolean getOnOptionsItemSelected(Context ctx, MenuItem item,
			Cursor data) {
		// Returns true for the search and session_qa items, even though search does nothing here,
		// and false for any other item so it can be handled elsewhere.
		boolean handled = true;

		switch (item.getItemId()) {
		case R.id.search:
			break;
		case R.id.session_qa:
			// Passes -1 as the dialog's "ID" argument, while list clicks carry the row id.
			showSessionQADialog(-1l);
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}

	public void setFragmentManager(FragmentManager fragmentManager) {
		mFragmentManager = fragmentManager;
	}
	
	@Override
	public QMStandardListProvider getListFragmentInterface() {
		return this;
	}
	
	public void setEventDAO(EventDAO eventDAO) {
		this.mEventDAO = eventDAO;
	}

	@Override
	public boolean providesOptionsMenu() {
		return true;
	}


	public void showSessionQADialog(long id) {
		Bundle args = new Bundle();
		args.putLong("ID", id);
		// Needs mFragmentManager to have been set first; the dialog is shown with an empty tag.
		EventDetailsSessionQADialogFragment mDialog = EventDetailsSessionQADialogFragment
				.newInstance(null, args);
		mDialog.show(mFragmentManager, "");
	}	
	
}
