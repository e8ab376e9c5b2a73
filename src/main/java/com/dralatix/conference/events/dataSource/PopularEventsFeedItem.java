/*
 * Renders one popular event as an activity-feed card. The constructor stores the event, sets the
 * card priority and loads the event's speakers once through the speakers DAO. bindContents fills
 * the title, time range, venue location and a row of speaker thumbnails, and styleContents then
 * styles the text views that bindContents looked up, so it relies on bindContents having run
 * first. Tapping the card opens the event's detail screen, and tapping a thumbnail opens that
 * speaker's. cleanupFeedItem invalidates the event and any cached speakers.
 */
package com.dralatix.conference.events.dataSource;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.conference.activityfeed.dao.DataSourceFeedItemLink;
import com.dralatix.conference.activityfeed.view.FeedItem;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.dao.SpeakerDAO;
import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.conference.venues.QMVenuesComponent;
import com.dralatix.conference.venues.dao.VenueDAO;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

import java.util.ArrayList;

public class PopularEventsFeedItem extends FeedItem {

	private QMSpeakersComponent speakersComponent;
	private SpeakerDAO speakerDAO;
	protected LinearLayout myGallery;
	protected TextView mTitleTextView;
	protected TextView mLocationTextView;
	protected TextView mTimeTextView;
	private QMEvent event;
	private ArrayList<QMSpeaker> speakerList;
	private QPicQMContext mQPicContext;

	public PopularEventsFeedItem(QMQuickEvent quickevent, QMEvent event, boolean isTransparencyOn) {
		super(quickevent, isTransparencyOn);

		this.event = event;
		// Runs after event is assigned; the getTimeDisplayValue and getDateDisplayValue overrides
		// below return the event's start time and date.
		setPriority(calculatePriorityBasedOnDisplayTime());


		
		// Must come before the speaker query, which uses the speakerDAO set here.
		initializeDAOs(quickevent);

		
		Cursor speakersCursor = speakerDAO.getSpeakersByEventId(event.getEventId());

		// With no speakers the cursor is closed and speakerList stays null, so bindContents skips
		// the thumbnail row; otherwise the cursor goes to getSpeakers.
		if(speakersCursor.getCount() > 0){
			speakerList = speakerDAO.getSpeakers(speakersCursor);										
		}else {
			speakersCursor.close();
		}
		
		mQPicContext = quickevent.getQPicContext();
	}

	private void initializeDAOs(QMQuickEvent quickevent) {
		
		speakersComponent = (QMSpeakersComponent) quickevent.getQMComponentsByName().get(QMSpeakersComponent.getComponentName());
		speakerDAO = speakersComponent.getSpeakerDAO();
	}

	@Override
	protected void bindContents(View v) {
		
		mTitleTextView = (TextView) v.findViewById(R.id.eventRowTitle);
		mTimeTextView = (TextView) v.findViewById(R.id.eventRowScheduledTime);
		mLocationTextView = (TextView) v.findViewById(R.id.eventRowLocation);
		myGallery = (LinearLayout) v.findViewById(R.id.mygallery);
		// Clears thumbnails from an earlier bind, otherwise binding the same view again would
		// stack duplicate photos.
		myGallery.removeAllViews();
		
		String eventTitle = event.getTitle();
		TextUtility.setText(mTitleTextView, eventTitle);

		String startTime = DateTimeExtensions.formatTime(event.getStartTime());
		String endTime = DateTimeExtensions.formatTime(event.getEndTime());
		// Start and end are each formatted separately and joined with " - ".
		TextUtility.setText(mTimeTextView, startTime + " - " + endTime);
		
		QMVenuesComponent qpVenuesComponent = (QMVenuesComponent) mQMQuickEvent.getQMComponentsByName().get(QMVenuesComponent.getComponentName());
		VenueDAO venueDAO = null;
		// Without a venues component venueDAO stays null and the location text is left untouched.
		if(qpVenuesComponent != null){
			venueDAO = qpVenuesComponent.getVenueDAO();
		}


		QMEventsComponent qpEventsComponent = (QMEventsComponent) mQMQuickEvent.getQMComponentsByName().get(QMEventsComponent.getComponentName());
		qpEventsComponent.getEventDAO();
		
		if(venueDAO != null){
			TextUtility.setText(mLocationTextView, venueDAO.getEventLocationWithVenue(event));
		}
		

		if(speakerList != null){
			
			// number of speaker photos shown depends on screen density
			int limitCounter = 4;
			
			// Densities not listed keep the default of 4; e.g. DENSITY_XXHIGH allows at most 6
			// thumbnails.
			switch(v.getResources().getDisplayMetrics().densityDpi){
				case DisplayMetrics.DENSITY_MEDIUM:
					limitCounter = 4;
					break;
				case DisplayMetrics.DENSITY_HIGH:
					limitCounter = 4;
					break;
				case DisplayMetrics.DENSITY_XHIGH:
					limitCounter = 5;
					break;
				case DisplayMetrics.DENSITY_XXHIGH:
					limitCounter = 6;
					break;
			}

			for(QMSpeaker speaker : speakerList){

				// A speaker with no small image URL is skipped without using up the limit; with a
				// limit of 4 and five speakers of whom one lacks a URL, the four with URLs are all
				// shown.
				if((limitCounter > 0) && !TextUtils.isEmpty(speaker.getSmallImageUrl())){
					myGallery.addView(insertPhoto(speaker, v));
					limitCounter--;
				}
			}

		}
	}

	/**
	 * Builds one 53×64 dp center-cropped thumbnail with an 8 dp right margin, loads the speaker's
	 * small image with a default placeholder, and makes a tap open that speaker's detail screen.
	 */
	private View insertPhoto(final QMSpeaker speaker, View v){
		ImageView imageView = new ImageView(v.getContext());
		final Context context = v.getContext();
		
		// Set image layout parameters
		android.widget.LinearLayout.LayoutParams speakerImagePramas = new LinearLayout.LayoutParams(ActivityUtility.convertDipToPxInt(context, 53), ActivityUtility.convertDipToPxInt(context, 64));
		speakerImagePramas.setMargins(0, 0, ActivityUtility.convertDipToPxInt(context, 8), 0);
		imageView.setLayoutParams(speakerImagePramas);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

	    mQPicContext.with(v.getContext()).load(speaker.getSmallImageUrl()).placeholder(R.drawable.image_speaker_default).into(imageView);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Bundle b = new Bundle();
				// The extra holds the numeric id from getId, not the string speaker id.
				b.putLong("ID", speaker.getId());

				QMComponent qpSpeakersComponent = mQMQuickEvent.getQMComponentsByName().get(QMSpeakersComponent.getComponentName());
				Intent intent = qpSpeakersComponent.getDetailIntent(context,  null);
				intent.putExtras(b);
				context.startActivity(intent);
			}
		});
		return imageView;
	}
	
	@Override
	protected void styleContents() {
		
		TextUtility.setTextSize(mTitleTextView, styleSheet.getCardTitleTextSize());
		TextUtility.setTextColor(mTitleTextView, styleSheet.getActivityFeedTitleColor(mIsTransparencyOn));
		
		TextUtility.setTextStyle(mTimeTextView, styleSheet.getCardSecondaryTextSize(), styleSheet.getActivityFeedSubtitleColor(mIsTransparencyOn), styleSheet.getSansSerifLightTypeface());
		TextUtility.setTextStyle(mLocationTextView, styleSheet.getCardSecondaryTextSize(), styleSheet.getActivityFeedSubtitleColor(mIsTransparencyOn), styleSheet.getSansSerifLightTypeface());
	}

	@Override
	protected void showCurrentView(View v) {
		// Makes the popular-events container inside the card visible.
		TextUtility.setViewVisibility((LinearLayout) v.findViewById(R.id.cardItemPopEvents), View.VISIBLE);
	}

	@Override
	protected String getTimeDisplayValue() {
		return event.getStartTime();
	}

	@Override
	protected String getDateDisplayValue() {
		return event.getEventDate();
	}

	@Override
	public DataSourceFeedItemLink.ComponentType getComponentType() {
		return DataSourceFeedItemLink.ComponentType.Events;
	}

	@Override
	public void onItemClick(final Context context) {

		QMComponent qpEventsComponent = mQMQuickEvent.getQMComponentsByName().get(QMEventsComponent.getComponentName());


		Bundle b = new Bundle();
		b.putLong("ID", event.getId());

		Intent intent = qpEventsComponent.getDetailIntent(context, null);
		intent.putExtras(b);
		context.startActivity(intent);

	}
	
	@Override
	public void setCardDisplayTime(View convertView, String startTime,
			String eventDate) {
		long unixTimeStartTime = DateTimeExtensions
				.convertToUnixTimestamp(startTime,
						eventDate, "H:mm");

		long unixTimeEndTime = DateTimeExtensions
				.convertToUnixTimestamp(event.getEndTime(),
						event.getEventDate(), "H:mm");

		String displayTime = DateTimeExtensions
				.showDelayedTimeFromDateTimeForPopularEvents(
						unixTimeStartTime, unixTimeEndTime);

		TextView cardDisplayTime = (TextView) convertView
				.findViewById(R.id.cardDisplayTime);
		TextUtility.setText(cardDisplayTime, displayTime);
		TextUtility.setTextColor(cardDisplayTime,
				styleSheet.getBodyTextColor());
		TextUtility.setTextSize(cardDisplayTime,
				styleSheet.getDefaultTextSize());
		cardDisplayTime.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
	}


	@Override
	public void cleanupFeedItem() {

		if(null != event){
			event.invalidate();
		}
		
		if(null != speakerList ){
			for(QMSpeaker s : speakerList){
				s.invalidate();
			}
		}
	}


}
