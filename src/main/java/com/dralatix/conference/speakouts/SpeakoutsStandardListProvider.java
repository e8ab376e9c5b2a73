/*
 * Supplies the generic list screen with what it needs to show speak-outs. This includes a cursor
 * from the component's DAO and an adapter wired to the speak-out, flagged-content and attendee
 * DAOs. It also provides the row layout, empty-state texts, placeholder and options menu. A tapped
 * row is resolved to the speak-out's author, and the attendee detail screen opens only for a
 * published, existing attendee. Context menus are off, and menu selections return false.
 */
package com.dralatix.conference.speakouts;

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
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.speakouts.model.QMSpeakOut;
import com.dralatix.core.loader.helper.CursorLoaderHelperImpl2;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.adapter.SpeakOutWidgetCursorAdapter;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

public class SpeakoutsStandardListProvider implements QMStandardListProvider<QMCursorBaseAdapter2, Cursor> {
	
	/**
	 * Source of the event, style sheet, DAOs and detail intent used by every list callback.
	 */
	protected QMSpeakoutsComponent mSpeakoutsComponent;
    private Localer mLocaler;

	public SpeakoutsStandardListProvider(QMSpeakoutsComponent speakoutsComponent, Localer localer){
		mSpeakoutsComponent = speakoutsComponent;
        mLocaler = localer;
	}

	@Override
	public LoaderAdapterHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
		// A new loader helper is created on each call.
		return new CursorLoaderHelperImpl2();
	}

	
	@Override
	public Cursor getListData(Context ctx) {
		// Passes 100 as the row limit to the DAO query.
		Cursor cursor = mSpeakoutsComponent.getSpeakOutDAO().getAllGeneralSpeakOutsWithLimit(100);
		
		return cursor;
	}

	@Override
	public QMCursorBaseAdapter2 getListAdapter(Context ctx, Cursor data) {
		QMStyleSheet styleSheet = mSpeakoutsComponent.getQMQuickEvent().getStyleSheet();
		
		// The cast assumes the attendees component is registered; its DAO lets the adapter reach
		// attendee data for each row.
		QMAttendeesComponent qmAttendeesComponent = (QMAttendeesComponent) mSpeakoutsComponent.getQMQuickEvent()
	                .getQMComponentsByName()
	                .get(QMAttendeesComponent.getComponentName());
		
		AttendeeDAO attendeeDAO = qmAttendeesComponent.getQPAttendeeDAO();
	    
		QMCursorBaseAdapter2 componentAdapter = new SpeakOutWidgetCursorAdapter(ctx, data, mSpeakoutsComponent.getQMQuickEvent(), styleSheet ,mSpeakoutsComponent.getSpeakOutDAO(),mSpeakoutsComponent.getMyFlaggedContentDAO(),attendeeDAO);
		

		return componentAdapter;
	}

	@Override
	public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor data) {
		
        Intent intent = null;
        // The clicked id is a speak-out row id, which is resolved to its attendee id and then to
        // the attendee record. An intent is built only when that attendee exists and is published;
        // otherwise null is returned, so callers must handle a missing intent.
        QMSpeakOut speakOut = mSpeakoutsComponent.getSpeakOutDAO().init(id);
        String attendeeId = speakOut.getAttendeeId();

        QMAttendee attendee = ((QMAttendeesComponent) mSpeakoutsComponent.getQMQuickEvent().getQMComponentsByName()
                .get(QMAttendeesComponent.getComponentName())).getQPAttendeeDAO().init(attendeeId);
        
        if (attendee.exists() && attendee.getPublish()) {
        
            intent = mSpeakoutsComponent.getDetailIntent(context, null);
            
    		QL.with(mSpeakoutsComponent.getQMQuickEvent().getQMContext(), this).i("Item clicked: "+attendee.getId());
    		Bundle bundle = new Bundle();
    		
    		// The "ID" extra carries the attendee's id, not the speak-out's, because the detail
    		// intent opens the attendee screen.
    		bundle.putLong("ID", attendee.getId());
    		
    		intent.putExtras(bundle);
    		
        }
		
		return intent;
	}

	@Override
	public int getListRowLayout() {
        return R.layout.social_status_row;
	}

	@Override
	public String getListHeaderMessage(Context ctx) {
	    return mLocaler.getString(L.LABEL_EMPTY_SPEAKOUT_MESSAGE);
	}

	@Override
	public String getListTitle(Context ctx) {
        return mLocaler.getString(L.LABEL_EMPTY_SPEAKOUT_TITLE);
	}

	@Override
	public int getPlaceholderResourceId() {
		return R.drawable.bg_speakout;
	}

	@Override
	public Drawable getPlaceholderDrawable(Context context) {
		// Guards against a null component by returning no drawable.
		return (mSpeakoutsComponent == null) ? null : mSpeakoutsComponent.getPlaceholderDrawable(context);
	}

	@Override
	public boolean providesOptionsMenu() {
		return true;
	}

	@Override
	public boolean getRegisterForContextMenu() {
		// Long-press menus are not registered for speak-out rows, so the two context-menu
		// callbacks below do nothing.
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
		// Adds the speak-out menu; selections are not consumed here, since
		// getOnOptionsItemSelected returns false.
		inflater.inflate(R.menu.menu_speakout, menu);
    }

	@Override
	public boolean getOnOptionsItemSelected(Context ctx, MenuItem item,	Cursor data) {
		return false;
	}

}
