/*
 * Base class of every activity feed card. updateView runs a fixed sequence: hideAllCardItems
 * resets the shared layout to the plain card with every typed section hidden, and showCurrentView
 * lets the subclass reveal its section. The icon from the component type and the relative time are
 * then filled in, before bindContents and styleContents run. A long priority drives ordering:
 * FeedItemComparator sorts higher values first, and calculatePriorityBasedOnDisplayTime turns a
 * card's date and time into a Unix timestamp, so newer cards rank higher.
 */
package com.dralatix.conference.activityfeed.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.conference.activityfeed.dao.DataSourceFeedItemLink;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.Comparator;

public abstract class FeedItem {

	protected QMQuickEvent mQMQuickEvent;
	protected boolean mIsTransparencyOn;

	/**
	 * Read from the event once in the constructor and shared by the styling helpers below.
	 */
	protected QMStyleSheet styleSheet;

	/**
	 * An unset priority is 0.
	 */
	private long mPriority;

	public FeedItem(QMQuickEvent qmQuickEvent, boolean isTransparencyOn) {
		this.mQMQuickEvent = qmQuickEvent;
		styleSheet = this.mQMQuickEvent.getStyleSheet();
		mIsTransparencyOn = isTransparencyOn;
	}

	public void updateView(View view) {
		hideAllCardItems(view);
		showCurrentView(view);

		setCardIdentifierImage(view, getCardIdentifierImage());
		setCardDisplayTime(view, getTimeDisplayValue(), getDateDisplayValue());

		bindContents(view);
		styleContents();
	}

	public long getPriority() {
		return mPriority;
	}

	public void setPriority(long priority) {
		mPriority = priority;
	}

	/**
	 * The card icon comes from the component type's resource id, so each subclass gets its icon
	 * just by returning its type.
	 */
	private int getCardIdentifierImage() {
		return getComponentType().getIconResourceId();
	}

	protected void hideAllCardItems(View view) {
		LinearLayout cardItemView = (LinearLayout) view.findViewById(R.id.card_item);
		// card_item is made visible here because the blank, arrow and logo items hide it when they
		// draw into a layout.
		TextUtility.setViewVisibility(cardItemView, LinearLayout.VISIBLE);
		TextView blankCardView = (TextView) view.findViewById(R.id.blank_card_item);
		LinearLayout logoCardView = (LinearLayout) view.findViewById(R.id.logo_card);
		ImageView arrowCardView =  (ImageView) view.findViewById(R.id.arrow_card_item);

		LinearLayout cardItemAnnouncement = (LinearLayout) view.findViewById(R.id.cardItemAnnouncement);
		LinearLayout cardItemPopEvents = (LinearLayout) view.findViewById(R.id.cardItemPopEvents);
		LinearLayout cardItemTwitter = (LinearLayout) view.findViewById(R.id.cardItemTwitter);
		LinearLayout cardItemGallery = (LinearLayout) view.findViewById(R.id.cardItemGallery);
		TextUtility.setViewVisibility(View.GONE, cardItemAnnouncement,
				cardItemPopEvents, cardItemTwitter, cardItemGallery, blankCardView,
				logoCardView,arrowCardView);
	}

	protected void setCardDisplayTime(View view, String timeValue,
			String dateValue) {
		// Both strings are parsed together with the H:mm time pattern into one Unix timestamp,
		// which is then turned into the feed's delayed-time text.
		long unixTimeForDisplay = DateTimeExtensions.convertToUnixTimestamp(
				timeValue, dateValue, "H:mm"); // 24 hour clock style
		String displayTime = DateTimeExtensions
				.showDelayedTimeFromDateTimeForActivityFeed(unixTimeForDisplay);
		TextView cardDisplayTime = (TextView) view.findViewById(R.id.cardDisplayTime);
		TextUtility.setText(cardDisplayTime, displayTime);
		TextUtility.setTextColor(cardDisplayTime, styleSheet.getBodyTextColor());
		TextUtility.setTextSize(cardDisplayTime, styleSheet.getCardTimeTextSize());
		cardDisplayTime.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

	}

	private void setCardIdentifierImage(View view, int imageId) {
		ImageView cardIdentifierImage = (ImageView) view.findViewById(R.id.cardIdentifierImage);
		cardIdentifierImage.setImageResource(imageId);
	}

	protected long calculatePriorityBasedOnDisplayTime() {
		return DateTimeExtensions.convertToUnixTimestamp(getTimeDisplayValue(),
				getDateDisplayValue(), "H:mm");
	}

	/**
	 * An empty list does nothing; a null list throws NullPointerException.
	 */
	public static void cleanupFeedItemList(ArrayList<FeedItem> feedItems) {
		for (FeedItem feedItem : feedItems) {
			feedItem.cleanupFeedItem();
		}
	}

	public QMStyleSheet getStyleSheet() {
		return styleSheet;
	}

	// Child specific methods
	public abstract DataSourceFeedItemLink.ComponentType getComponentType();

	public abstract void onItemClick(Context context);

	protected abstract void bindContents(View view);

	public abstract void cleanupFeedItem();

	protected abstract void showCurrentView(View view);

	protected abstract String getTimeDisplayValue();

	protected abstract String getDateDisplayValue();

	protected abstract void styleContents();

	public static class FeedItemComparator implements Comparator<FeedItem> {
		@Override
		public int compare(FeedItem lhs, FeedItem rhs) {
			int returnValue = 0;
			// This is the reverse of natural order: for priorities 5 and 9, compare returns 1 when
			// the 5 is on the left, so 9 sorts first; equal priorities return 0.
			if (lhs.getPriority() < rhs.getPriority()) {
				returnValue = 1;
			} else if (lhs.getPriority() > rhs.getPriority()) {
				returnValue = -1;
			}
			return returnValue;
		}

	}

}
