/*
 * Turns attendee rows from a cursor into attendee widgets for a list that has letter headers and
 * text filtering. For each row, the DAO builds a QMAttendee and initWidget wraps it in a widget.
 * When the action view is visible, bindContents also shows that widget's right view. A click opens
 * the attendees component's detail intent for that attendee. Headers group rows by the first
 * letter of the processed last name, and filtering runs the DAO's universal query and reports how
 * many rows matched.
 */
package com.dralatix.conference.attendees.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMAttendeeWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

public class AttendeesWidgetCursorAdapter extends QMWidgetCursorAdapter<QMAttendee> {
	
	/**
	 * Builds row objects and runs filter queries, and is shared with subclasses.
	 */
	protected AttendeeDAO mAttendeeDAO;
	public AttendeesWidgetCursorAdapter(Context context, Cursor c,
			QMQuickEvent qmQuickEvent, QMStyleSheet qmStyleSheet, AttendeeDAO AttendeesDAO) {
		super(context, c, qmQuickEvent, qmStyleSheet);
		mAttendeeDAO = AttendeesDAO;	
	}

	@Override
	protected QMAttendee getCursorData(Cursor cursor) {
		// init(cursor) reads whatever row the cursor is positioned on.
		QMAttendee AttendeesObject = mAttendeeDAO.init(cursor);
		return AttendeesObject;
	}

	@Override
	protected QMWidget initWidget(QMAttendee t) {
		QMAttendeeWidget Attendeesview = new QMAttendeeWidget(
				getContext(), 
				mQMQuickEvent.getQMContext(), 
				mQMQuickEvent, 
				mStyleSheet,
				mQMQuickEvent.getQPicContext(),
				t,
				null);
		return Attendeesview;		
	}

	
	@Override
	protected void bindContents(ViewHolder holder, Context context, Cursor cursor) {
		// The parent bind runs first, and mWidget is read only after it. The cast assumes the
		// widget is the QMAttendeeWidget made by initWidget.
		super.bindContents(holder, context, cursor);
		if(isActionViewVisible()){
			QMAttendeeWidget Attendeesview = (QMAttendeeWidget)mWidget;
			Attendeesview.showRightView();
		}
	}

	@Override
	public QMWidgetAction<QMAttendee> getItemClickListener(QMAttendee Attendees) {
		return new QMWidgetAction<QMAttendee>(mContext, Attendees) {
			@Override
			public void click(View v, QMAttendee QMAttendee) {
				// Finds the attendees component by name in the event's component map. The detail
				// intent is then built for the attendee that was clicked.
				QMComponent detailComponent = mQMQuickEvent.getQMComponentsByName().get(QMAttendeesComponent.getComponentName());
				Intent detailIntent = detailComponent.getDetailIntent(mContext, QMAttendee);
				mContext.startActivity(detailIntent);			
			}
		};
	}
	
	@Override
	public long getHeaderId(int position) {
		// Uppercasing before hashing gives "s" and "S" the same header id. All rows with an empty
		// last name also share one id.
		return getHeaderViewText(position).toUpperCase().hashCode();
	}

	@Override
	protected String getHeaderViewText(int position){
		// Unlike getCursorData, this reads the row at the given position rather than the cursor's
		// current row.
		QMAttendee attendee = mAttendeeDAO.init(getCursor(), position);
		String name = TextUtility.removeAccents(attendee.getLastName());
		if(TextUtils.isEmpty(name)){
			return "";
		}
		// Takes only the first character, so a last name of "Smith" gives the header "S".
		return name.substring(0, 1);
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		Cursor wholeSetFilter =  mAttendeeDAO.getUniversalAttendeesFilter(constraint.toString());
		// The match count is reported before the cursor is returned, so observers learn how many
		// rows the filter produced.
		notifyRowCountToObserver(wholeSetFilter.getCount());
		return wholeSetFilter;
	}
}
