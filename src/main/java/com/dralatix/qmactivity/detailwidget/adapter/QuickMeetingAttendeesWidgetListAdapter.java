/*
 * Lists attendee–meeting links and draws each one with a quick-meeting attendee widget. One
 * meeting, loaded when the adapter is built, is handed to every row widget along with the attendee
 * DAO. Rows get no click action, and with the inherited header methods they all sit under a single
 * empty header.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;

import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.quickmeetings.dao.MeetingDAO;
import com.dralatix.conference.quickmeetings.model.QMAttendeeMeetingsLink;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMQuickMeetingAttendeeWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.List;

public class QuickMeetingAttendeesWidgetListAdapter extends QMWidgetListAdapter<QMAttendeeMeetingsLink> {

    protected QMAttendee attendee;
    protected QMMeeting mMeeting;
    /**
     * Passed to every row widget, which uses it for attendee lookups.
     */
    protected AttendeeDAO mAttendeeDAO;

    public QuickMeetingAttendeesWidgetListAdapter(QMQuickEvent qmEvent, final Context context, int resource, int textViewResourceId, List<QMAttendeeMeetingsLink> objects, QMStyleSheet styleSheet, AttendeeDAO attendeeDAO, MeetingDAO meetingDAO) {
        super(qmEvent, context, resource, textViewResourceId, objects, styleSheet);
        mAttendeeDAO = attendeeDAO;

        // The meeting comes from a no-argument init() call made once here, and the same object is
        // shared by all rows.
        mMeeting = meetingDAO.init();
    }

    @Override
    public QMSmartTextBlockWidget createRowWidget(QMAttendeeMeetingsLink object) {
        // A new widget is built for each getView call, because the base adapter does not reuse
        // rows.
        QMQuickMeetingAttendeeWidget widget = new QMQuickMeetingAttendeeWidget(mContext, mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), object, mAttendeeDAO, mMeeting, null);
       return widget;
    }

    @Override
    public QMWidgetAction<QMAttendeeMeetingsLink> getItemClickListener(QMAttendeeMeetingsLink object) {
        // Returns null, so the row widgets receive no click action.
        return null;
    }

}
