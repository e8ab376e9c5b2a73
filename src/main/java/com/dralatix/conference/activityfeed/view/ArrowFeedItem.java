/*
 * Draws the animated up-arrow card of the activity feed. Its updateView replaces the base FeedItem
 * sequence entirely: it hides the regular, blank and logo cards, lets an optional helper from
 * FeedItemAdapter decide the arrow's visibility, then tints the arrow animation with the header
 * bar color and starts it. Because of this, the empty hook overrides are never reached from here.
 */
package com.dralatix.conference.activityfeed.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.conference.activityfeed.adapter.FeedItemAdapter;
import com.dralatix.conference.activityfeed.dao.DataSourceFeedItemLink;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

public class ArrowFeedItem extends FeedItem {
	
	private FeedItemAdapter.ArrowFeedItemVisibilityHelper mArrowFeedItemHelper = null;

	public ArrowFeedItem(QMQuickEvent qmQuickEvent, boolean isTransparencyOn) {
		super(qmQuickEvent, isTransparencyOn);
		// Under FeedItemComparator this sorts just behind the blank item (Long.MAX_VALUE) and
		// ahead of the logo item (2000 lower).
		setPriority(Long.MAX_VALUE - 1000);
	}

	@Override
	public void updateView(View view) {
		LinearLayout cardItemView = (LinearLayout) view.findViewById(R.id.card_item);
		TextView blankCardView = (TextView) view.findViewById(R.id.blank_card_item);
		LinearLayout logoCardView = (LinearLayout) view.findViewById(R.id.logo_card);
		TextUtility.setViewVisibility(View.GONE, cardItemView, blankCardView, logoCardView);
		
		ImageView arrowCardView =  (ImageView) view.findViewById(R.id.arrow_card_item);

		// Without a helper, the arrow's visibility is left as the view already had it.
		if(mArrowFeedItemHelper != null){
			TextUtility.setViewVisibility(arrowCardView, mArrowFeedItemHelper.getArrowFeedItemVisibilty());
		}
		
		Drawable drawable = view.getContext().getResources().getDrawable(R.drawable.activity_feed_up_arrow_animation);
		BitmapDrawableUtility.styleDrawable(drawable, mQMQuickEvent.getStyleSheet().getHeaderBarColor());
		arrowCardView.setBackgroundDrawable(drawable);
		// The cast holds only while the drawable resource is a frame animation; the background
		// read back is the drawable set just above.
		AnimationDrawable frameArrowAnimation = (AnimationDrawable) arrowCardView.getBackground();
		frameArrowAnimation.start();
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
		return DataSourceFeedItemLink.ComponentType.ArrowFeedItem;
	}

	@Override
	public void onItemClick(Context context) {
	}

	@Override
	public void cleanupFeedItem() {
	}
	
	public void setArrowFeedItemVisibilityHelper(FeedItemAdapter.ArrowFeedItemVisibilityHelper helper){
		mArrowFeedItemHelper = helper;
	}

}
