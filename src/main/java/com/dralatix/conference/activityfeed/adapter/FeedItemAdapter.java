/*
 * Binds activity feed cards into list rows. For each position it gives Blank and Arrow items the
 * helpers that supply their height and visibility, then lets the item fill the row, and it
 * remembers the rows at positions 0, 1 and 2 for later access. Each row's background drawable is
 * tinted with the stylesheet colour, and the row layout depends only on whether the theme is
 * transparent.
 */
package com.dralatix.conference.activityfeed.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dralatix.adapter.QMArrayAdapter2;
import com.dralatix.app3914.R;
import com.dralatix.conference.activityfeed.dao.DataSourceFeedItemLink;
import com.dralatix.conference.activityfeed.view.ArrowFeedItem;
import com.dralatix.conference.activityfeed.view.BlankFeedItem;
import com.dralatix.conference.activityfeed.view.FeedItem;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.BitmapDrawableUtility;

import java.util.ArrayList;

public class FeedItemAdapter extends QMArrayAdapter2<FeedItem> {

	/**
	 * Holds the last views bound at positions 0 to 2; each stays null until its position has been
	 * bound.
	 */
	private View mFirstItemView = null;
	private View mSecondItemView = null;
	private View mThirdItemView = null;
	private BlankFeedItemSizingHelper mBlankFeedItemSizingHelper = null;
	private ArrowFeedItemVisibilityHelper mArrowFeedItemVisibilityHelper = null;

	public FeedItemAdapter(Context context, QMQuickEvent quickEvent,
			boolean transparencyOn, ArrayList<FeedItem> feedItems,
			BlankFeedItemSizingHelper blankFeedItemSizingHelper,
			ArrowFeedItemVisibilityHelper arrowFeedItemVisibilityHelper)
	{
		super(context, quickEvent, feedItems);
		mBlankFeedItemSizingHelper = blankFeedItemSizingHelper;
		mArrowFeedItemVisibilityHelper = arrowFeedItemVisibilityHelper;
		doNotRecycle = true;
	}


	@Override
	protected void bindContents(View view, int position) {

		FeedItem feedItem = getItem(position);

		// The cast relies on the component type matching the concrete class: an item that reports
		// BlankFeedItem but is not a BlankFeedItem would throw ClassCastException.
		if (feedItem.getComponentType().equals(
				DataSourceFeedItemLink.ComponentType.BlankFeedItem))
		{
			((BlankFeedItem) feedItem)
					.setBlankFeedItemSizingHelper(mBlankFeedItemSizingHelper);
		}

		if (feedItem.getComponentType().equals(
				DataSourceFeedItemLink.ComponentType.ArrowFeedItem))
		{
			((ArrowFeedItem) feedItem)
					.setArrowFeedItemVisibilityHelper(mArrowFeedItemVisibilityHelper);
		}

		// The helpers are set before this call so they are already in place when updateView runs.
		feedItem.updateView(view);

		switch (position) {
			case 0:
				mFirstItemView = view;
				break;
			case 1:
				mSecondItemView = view;
				break;
			case 2:
				mThirdItemView = view;
				break;
		}
	}

	@Override
	protected void styleContents(View convertView) {
		// The row layout must contain a view with id background, otherwise the next line throws
		// NullPointerException.
		View mBackgroundView = convertView.findViewById(R.id.background);

		Drawable bckDrawable = mBackgroundView.getBackground();
		BitmapDrawableUtility.styleDrawable(bckDrawable, styleSheet.getBackgroundColor());
		mBackgroundView.setBackgroundDrawable(bckDrawable);
	}

	@Override
	protected int getLayoutByViewType(int viewType) {
		// viewType is ignored; every row uses the same layout, chosen only by theme transparency.
		return styleSheet.isThemeTransparent()? R.layout.cards_row_transparent : R.layout.cards_row;
	}

	public View getFirstItemView() {
		return mFirstItemView;
	}

	public View getSecondItemView() {
		return mSecondItemView;
	}

	public View getThirdItemView() {
		return mThirdItemView;
	}

	/**
	 * Supplies the height that blank feed items receive when they are bound.
	 */
	public interface BlankFeedItemSizingHelper {
		public int getBlankFeedItemHeight();
	}

	public interface ArrowFeedItemVisibilityHelper {
		public int getArrowFeedItemVisibilty();
	}
}
