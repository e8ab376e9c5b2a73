/*
 * Supplies the data, adapter, menus and click intents for a My Notes list screen. It registers on
 * the event bus when built, and fragment attached and removed events add or drop a
 * MyNotesTypeInjector keyed by fragment id. getListData and the export path look up that injector
 * to choose between all of the attendee's notes and the notes for one object. The adapter is
 * created once and kept in a lazily created loader helper, which the context menu and export
 * visibility then read. The getListData and getOnOptionsItemSelected overloads that take no
 * fragment id throw, so callers must use the overloads that do.
 */
package com.dralatix.conference.mynotes;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.app3914.R;
import com.dralatix.conference.analytics.QMAnalyticsHelper;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.mynotes.QMMyNotesComponent.NoteType;
import com.dralatix.conference.mynotes.adapter.MyNotesWidgetCursorAdapter;
import com.dralatix.conference.mynotes.dao.MyNoteDAO;
import com.dralatix.conference.mynotes.event.QMNoteFragmentAttachedEvent;
import com.dralatix.conference.mynotes.event.QMNoteFragmentRemovedEvent;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.core.loader.helper.CursorLoaderHelperImpl2;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.squareup.otto.Subscribe;

import java.util.Hashtable;

public class MyNotesStandardListProvider implements QMStandardListProvider<QMCursorBaseAdapter2, Cursor> {

	/**
	 * Created on first use by getLoaderHelper and then reused, so every method sees the same
	 * adapter.
	 */
	private CursorLoaderHelperImpl2 _cursorLoaderHelper;
	private QMMyNotesComponent _component;
	private Localer _localer;
	/**
	 * Maps fragment id to injector. It is filled and emptied only by the bus subscribers, and a
	 * missing entry is treated as "show all notes".
	 */
	private Hashtable<String, MyNotesTypeInjector> _typesMap;
	private QMAnalyticsHelper mAnalyticsHelper;

	/**
	 * Creates the list provider and registers it on the event bus.
	 * 
	 * @param component
	 *            - the My Notes component that owns this provider
	 * @param localer
	 *            - the localer used for titles and menu labels
	 */
	public MyNotesStandardListProvider(QMMyNotesComponent component,
			Localer localer) {
		_localer = localer;
		_component = component;
		// The component and its QMQuickEvent must be non-null here, because the analytics helper
		// is read straight away.
		mAnalyticsHelper = component.getQMQuickEvent().getQMAnalyticsHelper();
		_typesMap = new Hashtable<String, MyNotesTypeInjector>();
        // Without this registration, the @Subscribe handlers below never run and _typesMap stays
        // empty.
        QMEventBus.getInstance().register(this);
    }
    
    public void setLocaler(Localer localer) {
        _localer = localer;
    }

    public Localer getLocaler() {
        return _localer;
    }
    
    public QMMyNotesComponent getComponent() {
        return _component;
    }

	@Override
	public LoaderAdapterHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
		if (_cursorLoaderHelper == null) {
			_cursorLoaderHelper = new CursorLoaderHelperImpl2();
		}
		return _cursorLoaderHelper;
	}

	@Override
	public Cursor getListData(Context ctx) {	    
		// Fails on purpose, because the query depends on which fragment is asking.
		throw new RuntimeException("Call getListData(Context ctx, String fragmentId) instead");
	}
	
	public Cursor getListData(Context ctx, String fragmentId) {
		
        String _mAttendeeId;
		QMQuickEvent event = _component.getQMQuickEvent();
		QMUserManager userManager = event.getQMUserManager();
		// The current user's attendee id scopes both queries below.
		_mAttendeeId = userManager.getUserAttendeeId();
		MyNotesTypeInjector mNotesTypeInjector = _typesMap.get(fragmentId);
		Cursor mCursor;
		MyNoteDAO dao = _component.getMyNoteDAO();
		// There is no injector when the fragment's attached event has not arrived or it was
		// removed. In that case, or when the injector asks to show all, the attendee-wide query
		// with EVENT_TYPE is used. Otherwise the query is narrowed to the injector's object id and
		// the NoteType parsed from its type string.
		if (mNotesTypeInjector == null || mNotesTypeInjector.showAll()) {
			mCursor = dao.getListingDataForAttendee(_mAttendeeId,
					NoteType.EVENT_TYPE);
		} else {
			mCursor = dao.getListingDataForAttendeeAndObject(_mAttendeeId,
					mNotesTypeInjector.getQMObject().getObjectId(), NoteType.getValueOf(mNotesTypeInjector.getType()));
		}

		return mCursor;
	}

	@Override
	public QMCursorBaseAdapter2 getListAdapter(Context ctx, Cursor data) {

		// The adapter is built only on the first call. Later calls return that same adapter and do
		// not use the data argument.
		if (getLoaderHelper().getAdapter() == null) {
		    
		    QMQuickEvent qmQuickEvent = getComponent().getQMQuickEvent();
		    QMStyleSheet styleSheet = qmQuickEvent.getStyleSheet();		    
	        getLoaderHelper().setAdapter(new MyNotesWidgetCursorAdapter(ctx, data, qmQuickEvent, styleSheet, _component.getMyNoteDAO(), true));
		}

		return getLoaderHelper().getAdapter();
	}

	@Override
	public Intent getOnListItemClickedIntent(Context ctx, int position,
			long id, Cursor data) {

		QMMyNotesComponent component = getComponent();
		MyNoteDAO dao = component.getMyNoteDAO();
		// Builds the note at the clicked position so that its object type can travel to the detail
		// screen.
		QMMyNote qMyNote = dao.init(data, position);
		
		Bundle bundle = new Bundle();
		// "ID" and "myNotesObjectType" are the same keys that MyNotesTypeInjector.init reads from
		// a fragment bundle.
		bundle.putLong("ID", id);
		bundle.putBoolean("myNoteIsNewNote", false);// not a new note
		bundle.putString("myNotesObjectType", qMyNote.getObjectType());

		Intent intent = component.getDetailIntent(ctx, null);
		intent.putExtras(bundle);
		return intent;
	}

	@Override
	public int getListRowLayout() {
		return R.layout.my_notes_row;
	}

	@Override
	public String getListHeaderMessage(Context ctx) {
		return "";
	}

	@Override
	public String getListTitle(Context ctx) {
		return getLocaler().getString(
				L.LABEL_EMPTY_MY_NOTES_TITLE, _component.getTitle());
	}

	@Override
	public int getPlaceholderResourceId() {
		return R.drawable.bg_my_notes;
	}
	
    @Override
    public Drawable getPlaceholderDrawable(Context context) {
        return null == _component  ? null : _component
                .getPlaceholderDrawable(context);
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
	public boolean getOnContextItemSelected(Context ctx, MenuItem item,
			Cursor cursor) {

		try {
			// Any exception here, such as a failed cast or a missing adapter, is printed and
			// swallowed. True is still returned, so the selection always counts as handled.
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			QMCursorBaseAdapter2 adapter = getLoaderHelper().getAdapter();
			Cursor c = adapter.getCursor();
			MyNoteDAO dao = _component.getMyNoteDAO();
			// The note is taken from the adapter's own cursor at the long-pressed position, not
			// from the cursor parameter.
			QMMyNote note = dao.init(c, info.position);
			_component.deleteNote(null, note);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;

	}

	@Override
	public void getOnCreateContextMenu(Context ctx, ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo, Cursor cursor) {

		Localer localer = getLocaler();
		String title_edit = localer
				.getString(L.LABEL_EDIT);
		String title_delete = localer
				.getString(L.BUTTON_DELETE);

		menu.setHeaderTitle(title_edit);
		// Delete is the only item added, which is why getOnContextItemSelected deletes without
		// checking which item was chosen.
		menu.add(title_delete);

	}

	/* provide additional menus for all my notes or by event */

	@Override
	public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater,
			Cursor data) {

		inflater.inflate(R.menu.my_notes_menu, menu);

		// Only the export item's visibility is adjusted; the other inflated items keep their
		// menu-resource defaults.
		MenuItem menuItem = menu.findItem(R.id.export);

		if (menuItem != null) {
			menuItem.setVisible(getMenuItemIsVisible(menuItem.getItemId()));
		}
	}
	
	public boolean getMenuItemIsVisible(int resId) {
		boolean isVisible = false;
		Adapter adapter = getLoaderHelper().getAdapter();
		switch (resId) {
		case R.id.export:
			// Export is shown only when an adapter exists and has rows, so it stays hidden until
			// getListAdapter has run.
			isVisible = null != adapter && !adapter.isEmpty();
			break;
		default:
			break;
		}
		return isVisible;
	}

	@Override
	public boolean getOnOptionsItemSelected(Context ctx, MenuItem item,
			Cursor data) {
		throw new RuntimeException("Call getOnOptionsItemSelected(Context ctx, MenuItem item, Cursor cursor, String fragmentId) instead");
	}
	
	
	public boolean getOnOptionsItemSelected(Context ctx, MenuItem item,
			Cursor data, String fragmentId) {
		boolean handled;
		switch (item.getItemId()) {

		case R.id.export:
			handleExportMenuSelect(ctx, fragmentId);
			handled = true;
			break;
		default:
			handled = false;
		}

		return handled;
	}

	private void handleExportMenuSelect(Context ctx, String fragmentId) {
		// The analytics event is reported on every export tap, even when the list is empty and
		// nothing is sent.
		mAnalyticsHelper.reportAnalyticsByDescription(
				"AllMyNotesComposeEmailView","");
		if (!getLoaderHelper().getAdapter().isEmpty()) {
		    MyNotesTypeInjector mNotesTypeInjector = _typesMap.get(fragmentId);
			String mySubject = "";

			// The subject stays empty unless the component has a non-empty title.
			if (null != _component && !TextUtils.isEmpty(_component.getTitle())) {
				mySubject = getLocaler().getString(
						L.ALERT_MAIL_MY_FAVOURITE_TITLE,
						_component.getTitle(), _component.getQMQuickEvent()
								.getAppShortName());
			}
			
			Cursor cursor;
			QMUserManager userManager = _component.getQMQuickEvent().getQMUserManager();
	        String _mAttendeeId = userManager.getUserAttendeeId();
			
			// Here an injector holding no object falls back to all notes, whereas getListData
			// checks showAll(). A fragment targeting one object exports only that object's notes.
			if(mNotesTypeInjector == null || mNotesTypeInjector.getQMObject() == null){
				//all My notes
				cursor = _component.getMyNoteDAO().getListingDataForAttendee(_mAttendeeId, NoteType.EVENT_TYPE);
			}else{
				//get data for attendee and by type of object
				cursor =  _component.getMyNoteDAO().getListingDataForAttendeeAndObject(_mAttendeeId,
						mNotesTypeInjector.getQMObject().getObjectId(), NoteType.getValueOf(mNotesTypeInjector.getType()));
			}

		    String myBodyText = _component.exportNotes(cursor);
		    // The recipient is left empty, and the body is the text exportNotes builds from the
		    // cursor.
		    Intent i = ActivityUtility.getEmailComposerIntent(ctx, "", mySubject, myBodyText);
		    ctx.startActivity(i);
		}
	}		
	
	@Subscribe
	public void onNoteFragmentAttachedEvent(QMNoteFragmentAttachedEvent event) {
	    MyNotesTypeInjector mNotesTypeInjector = new MyNotesTypeInjector();
	    // The injector is resolved from the fragment's bundle and the app's component map, and it
	    // replaces any earlier entry for the same fragment id.
	    mNotesTypeInjector.init(event.bundle, _component.getQMQuickEvent().getQMComponentsByName());
	    _typesMap.put(event.id, mNotesTypeInjector);
	}
	
	@Subscribe
	public void onNoteFragmentRemovedEvent(QMNoteFragmentRemovedEvent event) {
	    // After removal, lookups for this fragment id fall back to all notes.
	    _typesMap.remove(event.id);
	}

	/**
	 * This returns the live map, so changes a caller makes affect later queries.
	 */
	public Hashtable<String, MyNotesTypeInjector> getTypeMap() {
		return _typesMap;
	}
}
