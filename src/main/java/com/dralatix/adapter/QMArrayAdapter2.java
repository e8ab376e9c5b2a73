/*
 * Makes each row and header view act as its own holder. Both holder factories return the inflated
 * view unchanged, and header binding looks up the header layout and text view by id on every call.
 * Subclasses still supply the row layouts, row binding and row styling.
 */
package com.dralatix.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Array adapter whose row and header views serve as their own view holders.
 */
public abstract class QMArrayAdapter2<AdapterDataType> extends QMArrayAdapterBase2<View, View, AdapterDataType> implements StickyListHeadersAdapter {

	public QMArrayAdapter2(Context context, QMQuickEvent qmQuickEvent, ArrayList<AdapterDataType> qList) {
		super(context, qmQuickEvent, qList);
	}
	
	@Override
	protected abstract void bindContents(View convertView, int position);

	@Override
	protected abstract void styleContents(View convertView);
	
	/**
	 * Returning the view itself makes the tag stored by the base class the row view, so
	 * bindContents and styleContents later receive that view.
	 */
	@Override
	protected View createRowViewHolder(View rowView) {
		return rowView;
	}

	@Override
	protected View createHeaderRowViewHolder(int position, View convertView) {
		return convertView;
	}
	
	/**
	 * No holder caches these views, so they are found by id on each bind. The colours and text
	 * size come from styleSheet, which stays null when the adapter was built without a
	 * QMQuickEvent.
	 */
	@Override
	protected void bindHeaderViews(View convertView, int position) {
		View mHeaderRowLayout = convertView.findViewById(R.id.rowHeaderLayout);
		TextView mHeaderText = (TextView) convertView.findViewById(R.id.headerTextView);
		
		mHeaderRowLayout.setVisibility(View.VISIBLE);
		mHeaderRowLayout.setBackgroundColor(styleSheet.getRowHeaderBackgroundColor());
		TextUtility.setTextStyle(mHeaderText, styleSheet.getDefaultTextSize(), styleSheet.getRowHeaderTextColor(), Typeface.BOLD);
		TextUtility.setText(mHeaderText, getHeaderViewText(position));
		
	}
	
	

}
