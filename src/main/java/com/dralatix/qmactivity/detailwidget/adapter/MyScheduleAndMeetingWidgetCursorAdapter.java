/*
 * Lists the user's schedule entries from a cursor and groups them under headers by full locale
 * date. Each entry stands for either an event or a meeting. A tap compares the entry's object type
 * with the event DAO's type name and then the meeting DAO's. An event opens the events detail
 * screen. A meeting opens the owner screen or the response screen, depending on whether the
 * current user owns it. Any other type, or a null entry, does nothing. Row widgets receive both
 * DAOs, the what's-on-now component and the localer.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.dao.MyScheduleDAO;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.quickmeetings.dao.MeetingDAO;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.conference.whatsonnow.QMWhatsOnNowComponent;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.MyScheduleAndMeetingWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.DateTimeExtensions;

public class MyScheduleAndMeetingWidgetCursorAdapter extends
        QMWidgetCursorAdapter<QMMySchedule> {


	/**
	 * Turns cursor rows into schedule entries, both for binding and for date headers by position.
	 */
	protected MyScheduleDAO mMyScheduleDAO;
	/**
	 * Supplies the event type name for dispatching taps and loads the tapped event.
	 */
	protected EventDAO mEventDAO;
	/**
	 * Supplies the meeting type name for dispatching taps and loads the tapped meeting.
	 */
	protected MeetingDAO mMeetingDAO;
	

	public MyScheduleAndMeetingWidgetCursorAdapter(Context context, Cursor dataCursor,
			QMQuickEvent qmEvent, QMStyleSheet styleSheet,
			MyScheduleDAO myScheduleDAO, EventDAO eventDAO, 
			MeetingDAO meetingDAO) {
		super(context, dataCursor, qmEvent, styleSheet);
		
		mMyScheduleDAO = myScheduleDAO;
		mEventDAO = eventDAO;
		mMeetingDAO = meetingDAO;
	}
	
	@Override
	protected QMMySchedule getCursorData(Cursor cursor) {
		return mMyScheduleDAO.init(cursor);
	}

	@Override
	protected QMWidget initWidget(QMMySchedule object) {
        // If no component is registered under this name, null is passed to the widget; casting
        // null does not throw.
        QMWhatsOnNowComponent whatsOnComponent = (QMWhatsOnNowComponent) mQMQuickEvent.getQMComponentsByName().get(QMWhatsOnNowComponent.getComponentName());
        return new MyScheduleAndMeetingWidget(mContext, mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), object, mEventDAO, mMeetingDAO, mContext.getString(R.string.QUICKMEETING_ROW), whatsOnComponent,mQMQuickEvent.getLocaler());
	}

	@Override
	public QMWidgetAction<QMMySchedule> getItemClickListener(QMMySchedule object) {
		QMWidgetAction<QMMySchedule> action = new QMWidgetAction<QMMySchedule>(mContext, object) {
			@Override
			public void click(View view, QMMySchedule object) throws Exception {
				// The entry's object type decides which screen opens. The event type is checked
				// first.
				if (object != null && mEventDAO.getObjectTypeName().equals(object.getObjectType())) {

					QMComponent eventComponent = mQMQuickEvent.getQMComponentsByName().get(QMEventsComponent.getComponentName());
					// If the events component is absent, the tap is ignored.
					if (eventComponent != null) {
						// The event is loaded through the schedule entry's linked object id. Only
						// its id is used before it is invalidated.
						QMEvent event = mEventDAO.init(object.getMyScheduleObjectId());
						long eventId = event.getId();
						Intent intent = eventComponent.getDetailIntent(mContext, null);
						intent.putExtra("ID", eventId);
						mContext.startActivity(intent);
						event.invalidate();
					}
				} else if (object != null && mMeetingDAO.getObjectTypeName().equals(object.getObjectType())) {

					// Owner id and meeting id are copied out before invalidate, so the meeting
					// object is not touched after that.
					QMMeeting meeting = mMeetingDAO.init(object.getMyScheduleObjectId());

					String ownerAttendeeId = meeting.getAttendeeId();
					long meetingId = meeting.getId();
					meeting.invalidate();

					QMQuickMeetingsComponent meetingComp = ((QMQuickMeetingsComponent) mQMQuickEvent.getQMComponentsByName().get(QMQuickMeetingsComponent.getComponentName()));

					Intent meetingIntent;
					// The owner id is the receiver of equals, so it must not be null. Owners get
					// the detail screen and everyone else gets the response screen.
					if (ownerAttendeeId.equals(mQMQuickEvent.getQMUserManager().getUserAttendeeId())) {
						meetingIntent = meetingComp.getMeetingOwnerDetailIntent(mContext, null);
					} else {
						meetingIntent = meetingComp.getMeetingResponseIntent(mContext, null);
					}
					meetingIntent.putExtra("ID", meetingId);
					mContext.startActivity(meetingIntent);
				}
			}
		};
		return action;
	}

	@Override
	public long getHeaderId(int position) {
		// Entries on the same date produce the same header text, so they share one header id.
		String initial = getHeaderViewText(position).toUpperCase();
		return initial.hashCode();
	}

	@Override
	protected String getHeaderViewText(int position) {
		QMMySchedule mySchedule = mMyScheduleDAO.init(getCursor(), position);
		// TextUtils.isEmpty is true for null as well as for "". A null date text therefore becomes
		// "", and getHeaderId never calls toUpperCase on null.
		String date = DateTimeExtensions.formatLocaleDate(mySchedule.getDate(), DateTimeExtensions.FORMAT_FULL);
		if (TextUtils.isEmpty(date)) {
			date = "";
		}
		return date;
	}
}
