/*
 * Draws an empty spacer card whose height comes from a sizing helper supplied by FeedItemAdapter.
 * Like the arrow and logo items, it overrides updateView without the base sequence, so its hooks
 * stay empty.
 */
package com.dralatix.conference.activityfeed.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.conference.activityfeed.adapter.FeedItemAdapter;
import com.dralatix.conference.activityfeed.dao.DataSourceFeedItemLink;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

public class BlankFeedItem extends FeedItem {
	
	private FeedItemAdapter.BlankFeedItemSizingHelper mBlankFeedItemSizingHelper = null;

	public BlankFeedItem(QMQuickEvent qmQuickEvent, boolean isTransparencyOn) {
		super(qmQuickEvent, isTransparencyOn);
		// Long.MAX_VALUE is the highest priority, so FeedItemComparator places this item before
		// every item with a lower priority.
		setPriority(Long.MAX_VALUE);
	}

	@Override
	public void updateView(View view) {
		LinearLayout logoCardView = (LinearLayout) view.findViewById(R.id.logo_card);
		LinearLayout cardItemView = (LinearLayout) view.findViewById(R.id.card_item);
		ImageView arrowCardView =  (ImageView) view.findViewById(R.id.arrow_card_item);
		TextUtility.setViewVisibility(View.GONE, logoCardView, cardItemView, arrowCardView);
		
		TextView blankCardView = (TextView) view.findViewById(R.id.blank_card_item);
		
		// A missing helper counts as height 0. For example, a helper reporting 240 sets the view
		// to 240 pixels and shows it, while 0 or no helper hides it.
		int height = mBlankFeedItemSizingHelper != null ? mBlankFeedItemSizingHelper.getBlankFeedItemHeight() : 0;
		if(mBlankFeedItemSizingHelper != null){
			blankCardView.setHeight(height);
		}

		// Visibility follows the height alone, so a zero height hides the card even when a helper
		// is set.
		TextUtility.setViewVisibility(blankCardView, height != 0?View.VISIBLE:View.GONE);
	}

	@Override
	protected void showCurrentView(View view) {
	}

	@Override
	protected String getTimeDisplayValue() {
		return null;
	}

	@Override
	protected String getDateDisplayValue() {
		return null;
	}

	@Override
	protected void bindContents(View view) {
	}

	@Override
	protected void styleContents() {
	}

	@Override
	public DataSourceFeedItemLink.ComponentType getComponentType() {
		return DataSourceFeedItemLink.ComponentType.BlankFeedItem;
	}

	@Override
	public void onItemClick(Context context) {
	}

	@Override
	public void cleanupFeedItem() {
	}
	
	public void setBlankFeedItemSizingHelper(FeedItemAdapter.BlankFeedItemSizingHelper helper){
		mBlankFeedItemSizingHelper = helper;
	}

}
