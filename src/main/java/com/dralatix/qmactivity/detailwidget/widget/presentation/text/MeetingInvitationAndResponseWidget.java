/*
 * Builds an invitations-list row for a meeting. setDataMapper fills title, date with time range,
 * and location, and adds a badge with the user's own response. showRightView reads the same
 * attendee-meeting link again to decide on the unread marker. Both methods look the link up by
 * meeting id and the user's attendee id, only when the meeting lists the user as invited, and
 * invalidate the link once its values are read.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.conference.quickmeetings.dao.AttendeeMeetingsLinkDAO;
import com.dralatix.conference.quickmeetings.model.QMAttendeeMeetingsLink;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * Meeting row in the invitations list: title, date and time, location, and the user's own
 * response to an invitation as badge. The right view marks invitations the user has not read.
 */
public class MeetingInvitationAndResponseWidget extends QMStandardRowWidget<QMMeeting> {

    protected QMQuickEvent mQMQuickEvent;
    protected AttendeeMeetingsLinkDAO mMeetingLinksDAO;

    public MeetingInvitationAndResponseWidget(Context context, QMContext qmContext, QMQuickEvent qmQuickEvent, QMStyleSheet styleSheet, QPicQMContext mPic, QMMeeting meeting, AttendeeMeetingsLinkDAO meetingLinksDAO, String contentDescriptor) {
        super(context, qmContext, styleSheet, mPic, meeting, contentDescriptor);
        mStyleSheet = styleSheet;
        mQMQuickEvent = qmQuickEvent;
        mMeetingLinksDAO = meetingLinksDAO;
    }

    /**
     * Resolved through the user manager on each call rather than cached.
     */
    protected String getUserAttendeeId() {
        return mQMQuickEvent.getQMUserManager().getUserAttendeeId();
    }

    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
        if (mQMObject != null) {
            dataMapper.setTextView1Data(mQMObject.getTitle());
            dataMapper.setTextView1ContentDescription(mContext.getString(R.string.QUICKMEETING_ROW));
            String date = DateTimeExtensions.formatLocaleDate(mQMObject.getMeetingDate(), DateTimeExtensions.FORMAT_FULL);
            // Start and end times are stored as numeric strings; a non-numeric value makes
            // Long.parseLong throw NumberFormatException.
            String startTime = DateTimeExtensions.formatTime(Long.parseLong(mQMObject.getStartTime()));
            String endTime = DateTimeExtensions.formatTime(Long.parseLong(mQMObject.getEndTime()));
            dataMapper.setTextView2Data(date + ", " + startTime + " - " + endTime);
            dataMapper.setTextView3Data(mQMObject.getLocation());

            if (mQMObject.isInvite(getUserAttendeeId())) {
                QMAttendeeMeetingsLink link = mMeetingLinksDAO.init(mQMObject.getMeetingId(), getUserAttendeeId());
                String status = link.getStatus();
                // The badge is set only when a status exists and maps to a localization key;
                // otherwise the row has no badge.
                if (status != null) {
                    L key = mQMObject.MeetingResponseKey(status);
                    if (key != null) {
                        dataMapper.setBadgeText(mQMQuickEvent.getLocaler().getString(key));
                    }
                }
                link.invalidate();
            }
        }
        setDataMapper(dataMapper);
    }

    @Override
    public void showRightView() {
        boolean unread = false;
        if (mQMObject != null && mQMObject.isInvite(getUserAttendeeId())) {
            QMAttendeeMeetingsLink link = mMeetingLinksDAO.init(mQMObject.getMeetingId(), getUserAttendeeId());
            // Anything other than "true" in any case or "1" counts as unread, so null, "0" and
            // "false" all show the marker.
            unread = !"true".equalsIgnoreCase(link.getIsRead()) && !"1".equals(link.getIsRead());
            link.invalidate();
        }
        // dataMapper here is the inherited field, not setDataMapper's local, so the badge is
        // visible only when a badge text was set there.
        TextUtility.setViewVisibility(rightTextView, dataMapper != null && dataMapper.getBadgeTextData() != null ? View.VISIBLE : View.GONE);
        TextUtility.setViewVisibility(rightTopCornerIndicator, unread ? View.VISIBLE : View.GONE);
        TextUtility.setViewVisibility(mRightActionView, View.GONE);
    }
}
