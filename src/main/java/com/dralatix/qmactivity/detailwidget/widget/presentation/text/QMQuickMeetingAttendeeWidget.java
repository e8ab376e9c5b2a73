/*
 * Builds one invitee row for a quick meeting from a link between an attendee and a meeting.
 * setDataMapper loads the attendee by the link's attendee id. It fills a data mapper with a
 * circular profile image, the full name, the localized response status and the response message,
 * then hands the mapper on. styleView then sets the status line bold italic.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.dralatix.app3914.R;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.quickmeetings.model.QMAttendeeMeetingsLink;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMCircleTextDrawable;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.CropCircleTransformation;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMQuickMeetingAttendeeWidget extends QMStandardRowWidget<QMAttendeeMeetingsLink> {
    /**
     * The meeting that maps the link's raw status to a localization key.
     */
    protected QMMeeting mMeeting;
    protected AttendeeDAO mAttendeeDAO;
    public QMQuickMeetingAttendeeWidget(Context context, QMContext qmContext,QMStyleSheet styleSheet,
            QPicQMContext mPic,QMAttendeeMeetingsLink data, AttendeeDAO attendeeDAO, QMMeeting Meeting, String contentDescriptor) {
        super(context, qmContext,styleSheet,mPic,data, contentDescriptor);
        mStyleSheet = styleSheet;
        mMeeting =  Meeting;
        mAttendeeDAO = attendeeDAO;
    }

    @Override
    public void setDataMapper() {
        // The attendee is loaded on each call by the link's attendee id. invalidate() is called on
        // it once all its fields have been copied into the mapper.
        QMAttendee mAttendee = mAttendeeDAO.init(mQMObject.getAttendeeId());
        QMPresentationWidgetDataMapper mapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        // The initials circle is the placeholder only when the small image URL is empty and
        // TextUtility reports the first name's first character as alphanumeric. With any non-empty
        // URL, the default attendee drawable is the placeholder even if the name qualifies.
        if(TextUtils.isEmpty(mAttendee.getSmallImageUrl()) && TextUtility.isFirstCharAlphanumeric(mAttendee.getFirstName())){
            QMCircleTextDrawable placeholder = new QMCircleTextDrawable(mContext,mAttendee.getInitials(),mStyleSheet.getRowHeaderTextColor(), mStyleSheet.getRowHeaderBackgroundColor());
            mapper.setImageView1(mAttendee.getSmallImageUrl(),placeholder, mContext.getString(R.string.QUICKMEETING_DETAIL_INVITEE_PROFILE_IMAGE), new CropCircleTransformation() );
        }else{
            mapper.setImageView1(mAttendee.getSmallImageUrl(), R.drawable.image_attendee_default,  mContext.getString(R.string.QUICKMEETING_DETAIL_INVITEE_PROFILE_IMAGE), new CropCircleTransformation());
        }

        mapper.setTextView1Data(mAttendee.getFullName());
        mapper.setTextView1ContentDescription(mContext.getString(R.string.QUICKMEETING_DETAIL_INVITEE_NAME));

        // The meeting turns the raw status into a localization key, and L resolves that key to the
        // text shown.
        mapper.setTextView2Data(L.getString(mMeeting.MeetingResponseKey(mQMObject.getStatus())));
        mapper.setTextView2ContentDescription(mContext.getString(R.string.QUICKMEETING_DETAIL_INVITEE_RESPONSE_STATUS));

        mapper.setTextView3Data(mQMObject.getResponse());
        mapper.setTextView3ContentDescription(mContext.getString(R.string.QUICKMEETING_DETAIL_INVITEE_RESPONSE_MESSAGE));

        setDataMapper(mapper);
        mAttendee.invalidate();
    }

    @Override
    public void styleView() {
        super.styleView();
        // This runs after super.styleView(), so the bold italic on the status line is the last
        // style applied.
        TextUtility.setTextTypeFace(textView2, Typeface.BOLD_ITALIC);
    }
}
