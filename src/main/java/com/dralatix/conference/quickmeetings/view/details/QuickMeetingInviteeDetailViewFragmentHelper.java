/*
 * Builds the widget sections of an invitee's view of one meeting: a card for the organizing
 * attendee, a dated block with the time range, title and location, and a section of response
 * buttons. getWidgetSections stores the context, style sheet and meeting that the add methods
 * read, so those methods depend on it running first. The constructor resolves the attendee DAO
 * once. Button clicks cast mFragment to QuickMeetingInviteeDetailsFragment and call it to send a
 * response or to open the decline options. The accept and decline widgets are kept in fields so
 * that the fragment can change their visibility after it responds.
 */
package com.dralatix.conference.quickmeetings.view.details;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.quickmeetings.model.QMAttendeeMeetingsLink;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.WidgetBackgroundRoundedType;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMAttendeeWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QuickMeetingInvitationInfoWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.picasso.QPicQMContext;

import java.util.ArrayList;

public class QuickMeetingInviteeDetailViewFragmentHelper extends QMDetailViewFragmentHelper {

	private QMQuickEvent mQuickEvent;
	private Context mContext;
	private QMContext mQMContext;
	private QMQuickMeetingsComponent mQuickMeetingsComponent;
	private Localer mLocaler;
	private AttendeeDAO mAttendeeDAO;
	private QPicQMContext mQPicQMContext;
	private QMMeeting mMeeting;
	private QMAttendeeMeetingsLink mLink;
	private QMStyleSheet mStyleSheet;
	/**
	 * Replaced with a new list on every getWidgetSections call.
	 */
	private ArrayList<QMWidgetSectionInterface> mSections;
	/**
	 * Null until addActionButtons runs; the update methods below read it.
	 */
	private QMButtonWidget mAcceptButton;
	private QMButtonWidget mDeclineButton;

	public QuickMeetingInviteeDetailViewFragmentHelper(QMQuickEvent qmQuickEvent, QMAttendeeMeetingsLink link, QMQuickMeetingsComponent component) {
		super();
		this.mQuickEvent = qmQuickEvent;
		this.mQMContext = qmQuickEvent.getQMContext();
		this.mLocaler = qmQuickEvent.getLocaler();
		this.mQPicQMContext = mQuickEvent.getQPicContext();
		this.mLink = link;
		this.mQuickMeetingsComponent = component;
		// The attendees component must already be registered, because the DAO is taken from it
		// here.
		initializeDAOs();
	}

	@Override
	public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject qmObject, FragmentManager fragmentManager) {
		// These fields must be set before the add methods run, and the order of the adds fixes the
		// display order: owner, meeting information, then buttons.
		this.mContext = context;
		this.mStyleSheet = styleSheet;
		this.mMeeting = (QMMeeting) qmObject;
		this.mSections = new ArrayList<QMWidgetSectionInterface>();

		mSections.add(addOwnerAttendeeInfo());
		mSections.add(addMeetingInformation());
		mSections.add(addActionButtons());
		return mSections;
	}

	protected QMWidgetSectionInterface addOwnerAttendeeInfo() {
		QMWidgetSection section = new QMWidgetSection(mContext);
		// Owner Attendee Info
		QMAttendee mOwnerAttendee = mAttendeeDAO.init(mMeeting.getAttendeeId());
		QMAttendeeWidget attendeeWidget = new QMAttendeeWidget(mContext, mQMContext, mQuickEvent, mStyleSheet, mQPicQMContext, mOwnerAttendee, null);
		section.addWidget(attendeeWidget);
		return section;
	}

	protected QMWidgetSectionInterface addMeetingInformation() {
		// Meeting Details
		String meetingDate = DateTimeExtensions.formatLocaleDate(mMeeting.getMeetingDate(), DateTimeExtensions.FORMAT_FULL);
		// The formatted meeting date becomes the section header.
		QMWidgetSectionWithBuiltInHeader meetingInfoWidgetSection = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, meetingDate, false, mContext.getString(R.string.QUICKMEETING_DETAIL_INVITE_DATE));
		QMPresentationWidgetDataMapper meetingDataMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
		// Start and end times are stored as strings holding a long, so a non-numeric value makes
		// Long.parseLong throw NumberFormatException. Both times use the device's current time
		// format, and they are joined as "start - end", for example "9:00 AM - 10:00 AM".
		String startTime = DateTimeExtensions.formatTime(Long.parseLong(mMeeting.getStartTime()), DateTimeExtensions.getCurrentTimeFormat(mContext));
		String endTime = DateTimeExtensions.formatTime(Long.parseLong(mMeeting.getEndTime()), DateTimeExtensions.getCurrentTimeFormat(mContext));
		meetingDataMapper.setTextView1Data(startTime + " - " + endTime);
		meetingDataMapper.setTextView1ContentDescription(mContext.getString(R.string.QUICKMEETING_DETAIL_INVITE_TIME));
		String title = mMeeting.getTitle();
		boolean isMeetingCancelled = false;
        // For a cancelled meeting, " - " and the localized cancelled label are appended, so
        // "Lunch" becomes "Lunch - Cancelled" in English, and the flag is passed to the widget.
        if (mMeeting.getStatus().equals(QMMeeting.MEETING_STATUS.Cancelled.name())) {
			title += " - " + mLocaler.getString(L.LABEL_CANCELLED);
			isMeetingCancelled = true;
		}
		meetingDataMapper.setTextView2Data(title);
		meetingDataMapper.setTextView2ContentDescription(mContext.getString(R.string.QUICKMEETING_DETAIL_INVITE_TITLE));
		meetingDataMapper.setTextView3Data(mMeeting.getLocation());
		meetingDataMapper.setTextView3ContentDescription(mContext.getString(R.string.QUICKMEETING_DETAIL_INVITE_LOCATION));

		QuickMeetingInvitationInfoWidget meetingInfoWidget = new QuickMeetingInvitationInfoWidget(mContext, mQMContext, mStyleSheet, null, isMeetingCancelled);
		meetingInfoWidget.setBackgroundByType(WidgetBackgroundRoundedType.top, false);
		meetingInfoWidget.setDataMapper(meetingDataMapper);
		meetingInfoWidgetSection.addWidget(meetingInfoWidget);
		return meetingInfoWidgetSection;
	}

	protected QMWidgetSectionInterface addActionButtons() {
		QMWidgetSection section = new QMWidgetSection(mContext);
		// Actions
		// Accept Button
		QMButtonWidgetDataMapper acceptButtonData = new QMButtonWidgetDataMapper(mLocaler.getString(L.BUTTON_ACCEPT));
		mAcceptButton= new QMButtonWidget<>(mContext, mQMContext, mStyleSheet, mContext.getString(R.string.QUICKMEETING_DETAIL_INVITE_ACCEPT));
		mAcceptButton.setDataMapper(acceptButtonData);
		// Accept sends the Accepted response name directly, while decline only opens a dialog.
		mAcceptButton.setItemClick(getAcceptButtonWidgetAction(mAcceptButton, QMMeeting.MEETING_RESPONSE.Accepted.name()));
		// Decline Button
		QMButtonWidgetDataMapper declineButtonData = new QMButtonWidgetDataMapper(mLocaler.getString(L.BUTTON_DECLINE));
		mDeclineButton = new QMButtonWidget<>(mContext, mQMContext, mStyleSheet, mContext.getString(R.string.QUICKMEETING_DETAIL_INVITE_DECLINE));
		mDeclineButton.setDataMapper(declineButtonData);
		mDeclineButton.setItemClick(getDeclineButtonWidgetAction(mDeclineButton));
		String componentName = mQuickMeetingsComponent.getTitle();
		// The remove label is formatted with the meetings component's title.
		QMButtonWidgetDataMapper acknowledgeButtonData = new QMButtonWidgetDataMapper(mLocaler.getString(L.BUTTON_REMOVE_SCHEDULE, componentName));
		QMButtonWidget acknowledgeCancelButton = new QMButtonWidget<>(mContext, mQMContext, mStyleSheet, mContext.getString(R.string.QUICKMEETING_DETAIL_INVITE_ACKNOWLEDGE));
		acknowledgeCancelButton.setDataMapper(acknowledgeButtonData);
		acknowledgeCancelButton.setItemClick(getAcknowledgeCancelButtonWidgetAction(acknowledgeCancelButton, QMMeeting.MEETING_RESPONSE.CancelAcknowledged.name()));
		
		// Accepted hides accept and shows decline; Declined does the reverse; any other link
		// status leaves both buttons at their default visibility.
		String meetingLinkStatus = mLink.getStatus();
		if (meetingLinkStatus.equals(QMMeeting.MEETING_RESPONSE.Accepted.name())){
			mAcceptButton.setVisible(View.GONE);
			mDeclineButton.setVisible(View.VISIBLE);
		}else if (meetingLinkStatus.equals(QMMeeting.MEETING_RESPONSE.Declined.name())) {
			mAcceptButton.setVisible(View.VISIBLE);
			mDeclineButton.setVisible(View.GONE);
		} 
		// For a cancelled meeting only the acknowledge button is added. Accept and decline are
		// still built and stored, so the update methods then change widgets that are not on
		// screen.
		if(mMeeting.getStatus().equals(QMMeeting.MEETING_STATUS.Cancelled.name())){
			section.addWidget(acknowledgeCancelButton);
		}else{
			section.addWidget(mAcceptButton);
			section.addWidget(mDeclineButton);
		}
		return section;
	}

	/**
	 * mFragment comes from the superclass, and the host must be a
	 * QuickMeetingInviteeDetailsFragment for the cast to succeed; the second argument is always an
	 * empty string.
	 */
	protected QMWidgetAction<QMWidget> getAcceptButtonWidgetAction(QMWidget qmWidget, final String responseType) {
		return new QMWidgetAction<QMWidget>(mContext, qmWidget) {
			@Override
			public void click(View view, QMWidget obj) throws Exception {
				((QuickMeetingInviteeDetailsFragment) mFragment).sendMeetingResponse(responseType, "");
			}
		};
	}

	protected QMWidgetAction<QMWidget> getDeclineButtonWidgetAction(QMWidget qmWidget) {
		return new QMWidgetAction<QMWidget>(mContext, qmWidget) {
			@Override
			public void click(View view, QMWidget obj) throws Exception {
				((QuickMeetingInviteeDetailsFragment) mFragment).showDeclineOptionsDialog();
			}
		};
	}
	
	/**
	 * Same call as accept, but with the CancelAcknowledged response name passed in from
	 * addActionButtons.
	 */
	protected QMWidgetAction<QMWidget> getAcknowledgeCancelButtonWidgetAction(QMWidget qmWidget, final String responseType) {
		return new QMWidgetAction<QMWidget>(mContext, qmWidget) {
			@Override
			public void click(View view, QMWidget obj) throws Exception {
				((QuickMeetingInviteeDetailsFragment) mFragment).sendMeetingResponse(responseType, "");
			}
		};
	}
	
	
	private void initializeDAOs() {
		QMAttendeesComponent attendeesComponent = (QMAttendeesComponent) mQuickEvent.getQMComponentsByName().get(QMAttendeesComponent.getComponentName());
		mAttendeeDAO = attendeesComponent.getQPAttendeeDAO();
	}

	/**
	 * This method and updateDeclineButtonVisibility only work after addActionButtons has filled
	 * the button fields.
	 */
	protected void updateAcceptButtonVisibility(int visibility){
		mAcceptButton.setVisible(visibility);
	}
	
	protected void updateDeclineButtonVisibility(int visibility){
		mDeclineButton.setVisible(visibility);
	}
}
