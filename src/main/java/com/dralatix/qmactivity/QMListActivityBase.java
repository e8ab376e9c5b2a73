/*
 * Base activity that shows a list of type LV through an adapter and switches between the list and
 * an empty-state message, depending on whether the adapter has rows. It keeps the scroll state as
 * two numbers: the first visible index and the pixel top of the first child. These are captured in
 * onPause, written to and read back from the instance state, and reapplied by
 * goToListViewPosition. Subclasses supply the list-specific steps: reading the position, selecting
 * from top, getting and setting the adapter, and binding contents. setupActivity must run before
 * any show method or goToListViewPosition, because those dereference mListView.
 */
package com.dralatix.qmactivity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

/**
 * Abstract class for holding basic definitions for displaying activity items
 * in a list.
 * 
 */
@Deprecated
public abstract class QMListActivityBase<LV extends ViewGroup, Adapter extends ListAdapter> extends
		QMToolbarFragmentActivity {

	/**
	 * Index of the first visible row; starts at 0, so a fresh screen opens at the top.
	 */
	protected int mListPositionToRemember = 0;
	/**
	 * Pixel top of the first visible child, for example -12 when that row is scrolled 12 pixels
	 * above the list's edge; passed with the index when restoring.
	 */
	protected int mListPositionOffset = 0;
	public static final int NONE = 0;
	protected LV mListView;
	protected TextView mEmptyListTextView;
	protected View mEmptyDetailsView;
	protected Adapter mAdapter;
	protected View emptyListHeaderView;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Null on a first launch, in which case both values stay 0.
        if(savedInstanceState != null){
            mListPositionToRemember = savedInstanceState.getInt("activityListLastKnownPosition", 0);
            mListPositionOffset = savedInstanceState.getInt("activityListLastKnownPositionPixelOffset", 0);
        }
    }

    @Override
	protected void onPause() {
		super.onPause();
		if (mListView != null) {
			// remember the current index for when the user returns to this tab
			mListPositionToRemember = getListViewFirstVisiblePosition();
			// The offset is only read when the adapter has rows; otherwise the previous offset is
			// kept with the new index.
			if (getListViewAdapter() != null && !getListViewAdapter().isEmpty()) {
				View firstChild = mListView.getChildAt(0);
				if (firstChild != null) {
					mListPositionOffset = firstChild.getTop();
				}
			}
		}
	}


	/**
	 * Finds the list view and the views used when the list is empty.
	 */
	@Override protected void setupActivity() {
		super.setupActivity();
		
		// All view fields are filled here, so the show methods and goToListViewPosition depend on
		// this having run.
		mListView = findListView();
		mEmptyListTextView = (TextView) findViewById(R.id.empty);
		mEmptyDetailsView = findViewById(R.id.emptyDetailsView);		
	}
	
	protected LV findListView(){
		// The cast to LV is unchecked, so a view of another type at R.id.listView fails later,
		// where it is used as LV.
		return (LV)QMListActivityBase.this.findViewById(R.id.listView);
	}
	
	protected abstract int getListViewFirstVisiblePosition();
	
	protected abstract void setListViewSelectionFromTop(int  position, int offset);
	
	/**
	 * Restores the list position that the user had the last time they viewed
	 * this list.
	 */
	protected void goToListViewPosition() {
		// restore position in list
		mListView.post(new Runnable() {

			@Override
			public void run() {
				setListViewSelectionFromTop(mListPositionToRemember,
						mListPositionOffset);

			}
		});

	}
	
	protected abstract void bindListViewContents();
	
	protected abstract Adapter getListViewAdapter();
	
	protected abstract void setListViewAdapter(Adapter adapter);
	
	protected void setListAdapter(Adapter adapter, String emptyMessageText){
		// Passes 0, which equals NONE and hides the icon, and a null title, so only
		// emptyMessageText is shown.
		setListAdapter(adapter, 0, null, emptyMessageText);
	}

	protected void setListAdapter(Adapter adapter, int defaultBackgroundIconImageResource, String message, String emptyMessageText) {
		mAdapter = adapter;
		// A null adapter counts as empty; either way the adapter, even null, is still handed to
		// setListViewAdapter afterwards.
		if(adapter == null || adapter.getCount() == 0){
			ActivityUtility.showDebugMessage(this, "Nothing found in db");
			setListHeaderMessage(defaultBackgroundIconImageResource, message, emptyMessageText, getString(R.string.MESSAGING_EMPTY_LISTVIEW_MESSAGE));
		}else{
			ActivityUtility.showDebugMessage(this, adapter.getCount()  + " rows found");
			showListView();
		}
		setListViewAdapter(adapter);
	}

    protected void setListHeaderMessage(int imageResource, String title, String message, String contentDescription) {
        setListHeaderMessage(imageResource, null, title, message, contentDescription);
    }
	protected void setListHeaderMessage(int imageResource, Drawable imageDrawable, String title, String message, String contentDescription) {
		// With both title and message empty, nothing is changed, including which view is visible.
		if(!TextUtils.isEmpty(title) || !TextUtils.isEmpty(message)){
		    // The detailed empty view gets icon, title, subtitle and styling; without it only the
		    // plain text view receives the message.
		    if(mEmptyDetailsView != null){
		        final QMStyleSheet styleSheet = getStyleSheet();
		        mEmptyDetailsView.setBackgroundColor(styleSheet.getBackgroundColor());
		        ImageView iconImageView = (ImageView)mEmptyDetailsView.findViewById(com.drabevan.sdkui.R.id.background_icon_imageView);
		        TextView titleTextView = (TextView)mEmptyDetailsView.findViewById(R.id.title_textView);
		        TextView subtitleTextView = (TextView)mEmptyDetailsView.findViewById(R.id.subtitle_textView);
		        subtitleTextView.setContentDescription(contentDescription);
		        // A drawable wins over a resource id; NONE as the id with no drawable hides the
		        // icon.
		        if (imageDrawable != null) {
                    iconImageView.setImageDrawable(imageDrawable);
                }
		        else if(imageResource != NONE){
		            iconImageView.setImageResource(imageResource);
		        }
		        else{
		            iconImageView.setVisibility(View.GONE);
		        }
		        TextUtility.setTextStylePrimary(titleTextView, styleSheet);
		        TextUtility.setTextStylePrimary(subtitleTextView, styleSheet);
		        TextUtility.setText(titleTextView, title);
                TextUtility.setText(subtitleTextView, message);
		    }
		    else{
		        TextUtility.setText(mEmptyListTextView, message);
		    }
			showEmptyTextView();
		}
	}
	
	public void setRowContentView() {
		bindListViewContents();
	}

	@Override
	public void refresh() {
		bindListViewContents();
	}

	protected void showListView() {
		mListView.setVisibility(View.VISIBLE);
		TextUtility.setViewVisibility(mEmptyListTextView, View.GONE);
		TextUtility.setViewVisibility(mEmptyDetailsView, View.GONE);
	}

	protected void showEmptyTextView() {
		mListView.setVisibility(View.GONE);
		// Exactly one empty view is made visible: the detailed one when the layout has it,
		// otherwise the text view.
		if(mEmptyDetailsView == null){
		    TextUtility.setTextVisibility(mEmptyListTextView, View.VISIBLE);
		    TextUtility.setTextVisibility(mEmptyDetailsView, View.GONE);
		}
		else{
		    TextUtility.setTextVisibility(mEmptyListTextView, View.GONE);
		    TextUtility.setTextVisibility(mEmptyDetailsView, View.VISIBLE);
		}
	}
	
	/**
	 * The list and both empty views end up hidden.
	 */
	protected void showLoadingLayout() {
		mListView.setVisibility(View.GONE);
		if(mEmptyDetailsView == null){
		    TextUtility.setViewVisibility(mEmptyListTextView, View.GONE);
		    TextUtility.setViewVisibility(mEmptyDetailsView, View.GONE);
		}
		else{
		    TextUtility.setViewVisibility(mEmptyListTextView, View.GONE);
		    TextUtility.setViewVisibility(mEmptyDetailsView, View.GONE);
		}
	}
	
	@Override
	protected String getAnalyticsViewKey() {
		return "listing:primary";
	}

    public abstract AdapterView.OnItemClickListener getItemClickListener();

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate, or the position is lost across
        // recreation.
        outState.putInt("activityListLastKnownPosition", mListPositionToRemember);
        outState.putInt("activityListLastKnownPositionPixelOffset", mListPositionOffset);
    }

}
