/*
 * Builds a My Schedule row whose entry is either a session or a meeting. isEvent compares the
 * entry's object type with the event DAO's type name. That choice decides how start and end times
 * are formatted and which DAO supplies the location. bindView adds an "on now" label only for
 * sessions, and only when a What's On component was supplied.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.model.QMMySchedule;
import com.dralatix.conference.quickmeetings.dao.MeetingDAO;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.conference.whatsonnow.QMWhatsOnNowComponent;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * My Schedule row for a session or a meeting: time range, title and location; sessions running
 * now are marked "on now" when the What's On component is present.
 */
public class MyScheduleAndMeetingWidget extends QMStandardRowWidget<QMMySchedule> {

    protected EventDAO mEventDAO;
    protected MeetingDAO mMeetingDAO;
    protected QMWhatsOnNowComponent mWhatsOnComponent;
    protected Localer mLocaler;

    public MyScheduleAndMeetingWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext mPic, QMMySchedule mySchedule, EventDAO eventDAO, MeetingDAO meetingDAO, String contentDescriptor, QMWhatsOnNowComponent whatsOnComponent, Localer localer) {
        super(context, qmContext, styleSheet, mPic, mySchedule, contentDescriptor);
        mStyleSheet = styleSheet;
        mEventDAO = eventDAO;
        mMeetingDAO = meetingDAO;
        mWhatsOnComponent = whatsOnComponent;
        mLocaler = localer;
    }

    protected boolean isEvent() {
        return mEventDAO.getObjectTypeName().equals(mQMObject.getObjectType());
    }

    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
        if (mQMObject != null) {
            // sessions keep "H:mm", meetings epoch seconds
            String startTime = isEvent() ? DateTimeExtensions.formatTime(mQMObject.getStartTime()) : DateTimeExtensions.formatTime(Long.parseLong(mQMObject.getStartTime()));
            // Meeting times are numeric strings and go through Long.parseLong, which throws on
            // non-numeric text; session times go to the String overload.
            String endTime = isEvent() ? DateTimeExtensions.formatTime(mQMObject.getEndTime()) : DateTimeExtensions.formatTime(Long.parseLong(mQMObject.getEndTime()));
            dataMapper.setTextView1Data(startTime + " - " + endTime);
            dataMapper.setTextView1ContentDescription(mContext.getString(R.string.SESSION_ROW_DATE));
            dataMapper.setTextView2Data(mQMObject.getTitle());
            dataMapper.setTextView2ContentDescription(mContext.getString(R.string.SESSION_ROW_TITLE));

            String location = null;
            // The location comes from the event, or from the meeting when a meeting DAO exists and
            // the type matches. Any other type leaves it null, so the third line is set to null.
            if (isEvent()) {
                QMEvent event = mEventDAO.init(mQMObject.getMyScheduleObjectId());
                location = event.getLocation();
                // Each loaded object is invalidated once its location has been read.
                event.invalidate();
            } else if (mMeetingDAO != null && mMeetingDAO.getObjectTypeName().equals(mQMObject.getObjectType())) {
                QMMeeting meeting = mMeetingDAO.init(mQMObject.getMyScheduleObjectId());
                location = meeting.getLocation();
                meeting.invalidate();
            }
            dataMapper.setTextView3Data(location);
            dataMapper.setTextView3ContentDescription(mContext.getString(R.string.SESSION_ROW_LOCATION));
        }
        setDataMapper(dataMapper);
    }

    @Override
    public void bindView(View itemView) {
        super.bindView(itemView);
        // Needs a non-null entry, a What's On component and a session; meetings are never marked
        // on now.
        boolean onNow = mQMObject != null && mWhatsOnComponent != null && isEvent()
                && mEventDAO.isEventOnNow(mQMObject.getMyScheduleObjectId(), 0);
        if (onNow) {
            // Text and colour are set only in the on-now case; otherwise the view is hidden, so a
            // recycled row keeps no stale label visible.
            TextUtility.setText(rightTextView, mLocaler.getString(L.LABEL_ON_NOW));
            TextUtility.setTextColor(rightTextView, mStyleSheet.getSubtitleColor());
        }
        TextUtility.setViewVisibility(rightTextView, onNow ? View.VISIBLE : View.GONE);
    }
}
