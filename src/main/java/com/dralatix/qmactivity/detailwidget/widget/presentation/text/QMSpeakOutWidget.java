/*
 * Shows one speak-out message as a row: the sent time, the author's name, the message text and a
 * flag icon, with the right action view shown. setDataMapper looks up the author through the
 * attendees component of the quick event and fills a fresh mapper. bindView first lets the parent
 * bind that data, then either replaces the author row with a bold-last-name form or hides it,
 * depending on the attendee's publish flag.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.dralatix.app3914.R;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.speakouts.model.QMSpeakOut;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMSpeakOutWidget extends QMStandardRowWidget<QMSpeakOut> {
	
	/**
	 * Source of the attendees component; getAttendeeBySpeakout reads it whenever an author is
	 * needed.
	 */
	QMQuickEvent mQuickEvent;
	
	public QMSpeakOutWidget(Context context, QMContext qmContext, QMQuickEvent quickEvent,
			QMStyleSheet mQPStyles, QPicQMContext qPic, QMSpeakOut speakOut, String contentDescriptor) {
		super(context, qmContext, mQPStyles, qPic, speakOut, contentDescriptor);
		mQuickEvent = quickEvent;
	}

	@Override
	protected int getLayout() {
		return R.layout.qm_speakout_row_widget;
	}
	
	@Override
	public void styleView() {
		super.styleView();
		
		// Padding is in pixels. The extra 18 on top of row 4 separates the message body from the
		// header rows above it.
		textViewsLayout.setPadding(3, 2, 2, 0);
		textView2.setPadding(2, 2, 0, 0);	
		textView3.setPadding(2, 2, 0, 0);
		textView4.setPadding(2, 18, 0, 0);
		
		// These settings override the parent's styleView fallbacks. mStyleSheet is used here
		// without the null check the parent applies.
		TextUtility.setTextGravity(textView1, Gravity.LEFT);
		TextUtility.setTextColor(textView1, mStyleSheet.getBodyTextColor());
		TextUtility.setTextSize(textView1, mStyleSheet.getCardTimeTextSize());
		
		TextUtility.setTextGravity(textView2, Gravity.LEFT);
		TextUtility.setTextColor(textView2, mStyleSheet.getTitleColor());
		TextUtility.setTextTypeFace(textView2, Typeface.NORMAL);
		TextUtility.setTextSize(textView2, mStyleSheet.getDefaultTextSize());
		
		TextUtility.setTextGravity(textView3, Gravity.LEFT);
		TextUtility.setTextColor(textView3, mStyleSheet.getTitleColor());
		TextUtility.setTextSize(textView3, mStyleSheet.getAttendeeSecondaryTextSize());
		
		TextUtility.setTextGravity(textView4, Gravity.LEFT);
		TextUtility.setTextColor(textView4, mStyleSheet.getBodyTextColor());
		TextUtility.setTextSize(textView4, mStyleSheet.getDefaultTextSize());
		
	}

	@Override
	public void setDataMapper() {
		// A new mapper is built on each call, and rows stay empty when there is no speak-out
		// object.
		QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
		if(mQMObject != null){
			QMAttendee attendee = getAttendeeBySpeakout(mQMObject);
			long sentTime = mQMObject.getSentTime();
			
			// The sent time is formatted as a delayed-time string and trimmed before being shown
			// in row 1.
			String dateTime = DateTimeExtensions.showDelayedTimeFromDateTime(sentTime);
			
			dataMapper.setTextView1Data(dateTime.trim());
			dataMapper.setTextView1ContentDescription(mContext.getString(R.string.SPEAKOUT_ROW_DATE));
			
			// A plain full name is set here; bindView replaces it with the bold form or hides the
			// row.
			dataMapper.setTextView2Data(attendee.getFullName());
			dataMapper.setTextView2ContentDescription(mContext.getString(R.string.SPEAKOUT_ROW_AUTHOR));
			
			dataMapper.setTextView4Data(mQMObject.getContent());
			dataMapper.setTextView4ContentDescription(mContext.getString(R.string.SPEAKOUT_ROW_MESSAGE));
			
			// Fills image slot 2, the right overflow view that getReportFlagView returns, with the
			// flag drawable and its description.
			dataMapper.setImageView2("", R.drawable.icon_flag, mContext.getString(R.string.SPEAKOUT_ROW_FLAG), null);
			// invalidate is called only after the last read of the attendee, both here and in
			// bindView.
			attendee.invalidate();
		}
		setDataMapper(dataMapper);
	}

	@Override
	public void bindView(View v) {
		// The parent binds all mapper data first, so the author row written below replaces the
		// mapper's plain name.
		super.bindView(v);
		if(mQMObject != null){
			QMAttendee attendee = getAttendeeBySpeakout(mQMObject);
			// An unpublished attendee's name row is hidden; a published one gets the
			// last-name-bold text.
			if(attendee.getPublish()){
				textView2.setText(attendee.getFullNameLastNameBold());
			}else{
				TextUtility.setViewVisibility(textView2, View.GONE);
			}
			attendee.invalidate();
		}
	}

	protected QMAttendee getAttendeeBySpeakout(QMSpeakOut speakOut) {
		String attendeeId = speakOut.getAttendeeId();
		// The attendees component is fetched by name from the quick event's component map and
		// cast. A new attendee is then initialised from the DAO for every call.
		QMAttendeesComponent comp = (QMAttendeesComponent)mQuickEvent.getQMComponentsByName().get(QMAttendeesComponent.getComponentName());
		AttendeeDAO mAttendeeDAO =  comp.getQPAttendeeDAO();
		QMAttendee qAttendee = mAttendeeDAO.init(attendeeId);
		return qAttendee;
	}

	@Override
	public void showRightView() { 
		// Overrides the parent's hide so the action view is visible after every bind.
		TextUtility.setViewVisibility(mRightActionView, View.VISIBLE);
	}
	
	/**
	 * Returns the right overflow image view that setDataMapper fills with the flag icon.
	 */
	public ImageView getReportFlagView() { 
		return rightMenuView;
	}

}
