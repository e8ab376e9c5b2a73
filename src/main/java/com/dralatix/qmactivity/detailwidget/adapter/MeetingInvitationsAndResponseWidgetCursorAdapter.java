/*
 * Shows meetings read from a cursor in two header groups. One group holds meetings that are an
 * invite for the current user's attendee id, and the other holds responses. Each row is a
 * MeetingInvitationAndResponseWidget built from the meeting-links DAO. The base binding runs
 * first, and then that widget's right view is shown. Tapping a meeting opens the owner detail
 * screen if the current user owns it, and the response screen otherwise. The meeting id is passed
 * under "ID".
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.quickmeetings.dao.AttendeeMeetingsLinkDAO;
import com.dralatix.conference.quickmeetings.dao.MeetingDAO;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.MeetingInvitationAndResponseWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

public class MeetingInvitationsAndResponseWidgetCursorAdapter extends
		QMWidgetCursorAdapter<QMMeeting> {

	/**
	 * Supplies the localized titles for the two header groups.
	 */
	protected Localer mLocaler;
	/**
	 * Turns cursor rows into meetings, both for binding and for header lookups by position.
	 */
	protected MeetingDAO mMeetingDAO;
	/**
	 * Handed to each row widget; this adapter never calls it itself.
	 */
	protected AttendeeMeetingsLinkDAO mMeetingLinksDAO;

	public MeetingInvitationsAndResponseWidgetCursorAdapter(Context context,
			Cursor dataCursor, QMQuickEvent qmQuickEvent,
			QMStyleSheet styleSheet, MeetingDAO meetingDAO,
			AttendeeMeetingsLinkDAO meetingLinksDAO) {
		super(context, dataCursor, qmQuickEvent, styleSheet);

		mMeetingDAO = meetingDAO;
		mMeetingLinksDAO = meetingLinksDAO;
		// Needs mQMQuickEvent, which the super call sets, so this line must stay after it.
		mLocaler = mQMQuickEvent.getLocaler();
	}

	@Override
	protected QMMeeting getCursorData(Cursor cursor) {
		return mMeetingDAO.init(cursor);
	}

	@Override
	protected QMWidget initWidget(QMMeeting object) {
		return new MeetingInvitationAndResponseWidget(mContext, mQMQuickEvent.getQMContext(), mQMQuickEvent, 
				mStyleSheet, mQMQuickEvent.getQPicContext(), object, mMeetingLinksDAO, mContext.getString(R.string.QUICKMEETING_ROW));
	}

	@Override
	protected void bindContents(ViewHolder view, Context context, Cursor cursor) {
		// The base binding must run first so that mWidget holds this row's widget before the cast.
		// The cast relies on initWidget always returning a MeetingInvitationAndResponseWidget.
		super.bindContents(view, context, cursor);
		((MeetingInvitationAndResponseWidget)mWidget).showRightView();
	}

	@Override
	public QMWidgetAction<QMMeeting> getItemClickListener(QMMeeting object) {
		QMWidgetAction<QMMeeting> action = new QMWidgetAction<QMMeeting>(mContext, object) {
			@Override
			public void click(View view, QMMeeting object) throws Exception {
				// The cast is needed because only the quick-meetings component offers the owner
				// and response intents.
				QMQuickMeetingsComponent meetingComp = ((QMQuickMeetingsComponent) mQMQuickEvent.getQMComponentsByName().get(QMQuickMeetingsComponent.getComponentName()));

				Intent meetingIntent;
				// The owner id is the receiver of equals, so it must not be null. It is compared
				// with the signed-in user's attendee id.
				String ownerAttendeeId = object.getAttendeeId();
				// The meeting owner gets the owner detail screen, everyone else the response screen
				if (ownerAttendeeId.equals(mQMQuickEvent.getQMUserManager()
						.getUserAttendeeId())) {
					meetingIntent = meetingComp
							.getMeetingOwnerDetailIntent(mContext, null);
				} else {
					meetingIntent = meetingComp
							.getMeetingResponseIntent(mContext, null);
				}

				// The meeting id goes in a plain extra, not a Bundle as in the other adapters.
				meetingIntent.putExtra("ID",
						object.getId());
				mContext.startActivity(meetingIntent);

			}
		};
		return action;
	}
	
	@Override
	public long getHeaderId(int position) {
		// Only two header texts exist, so there are at most two header ids. Rows with the same
		// title share one header.
		String initial = getHeaderViewText(position).toUpperCase();
		return initial.hashCode();
	}
	

	@Override
	protected String getHeaderViewText(int position) {
		// Reads the meeting straight from the adapter's cursor at the given position, so the
		// position must lie within the cursor's row range.
		QMMeeting meeting = mMeetingDAO.init(getCursor(), position);
		// Whether a meeting counts as an invite is judged against the current user's attendee id,
		// so the same meeting can fall into different groups for different users.
		boolean isInvite = meeting.isInvite(mQMQuickEvent.getQMUserManager().getUserAttendeeId());
		String headerViewText;
		if(isInvite){
			headerViewText = mLocaler.getString(L.LABEL_MEETING_INVITES_TITLE);
		}else{
			headerViewText = mLocaler.getString(L.LABEL_INVITE_RESPONSES_TITLE);
		}
		return headerViewText;
	}
}
