/*
 * Makes each row and header view act as its own holder, since both factory methods return the
 * inflated view unchanged. Header binding finds the header layout and text view by id on every
 * call and styles them from the style sheet given at construction. Subclasses still supply the row
 * layouts, binding and styling. The three constructors pass their arguments straight to the
 * parent.
 */
package com.dralatix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * A QMCursorAdapter2 is an adapter that effectively leverages the 
 * stickylistheaders library
 * It provides a simple implementation in which the row and header views
 * serve as their own view holders
 */
public abstract class QMCursorAdapter2 extends QMGeneralCursorAdapter<View, View> implements StickyListHeadersAdapter {
	
	public QMCursorAdapter2(Context context, QMStyleSheet styleSheet, Cursor cursor) {
		super(context, styleSheet, cursor);
	}
	
	public QMCursorAdapter2(Context context, QMStyleSheet styleSheet, Cursor cursor, boolean allowListItemClick) {
		super(context, styleSheet, cursor, allowListItemClick);
	}
	
	public QMCursorAdapter2(Context context, QMStyleSheet styleSheet, Cursor cursor, boolean autoRequery, boolean allowListItemClick) {
		super(context, styleSheet, cursor, autoRequery, allowListItemClick);
	}

	/**
	 * The view becomes its own tag, so bindView hands the row view itself to bindContents and
	 * styleContents.
	 */
	@Override
	protected View createRowViewHolder(View view, Cursor cursor, ViewGroup parent) {
		return view;
	}

	@Override
	protected View createHeaderRowViewHolder(int position, View parentView, ViewGroup parent) {
		return parentView;
	}

	@Override
	protected void bindHeaderViews(View headerRowViewHolder, int position) {
		// mStyleSheet is whatever was passed to the constructor and must be non-null here. The
		// header text comes from getHeaderViewText, which returns null unless overridden.
		View mHeaderRowLayout = headerRowViewHolder.findViewById(R.id.rowHeaderLayout);
		TextView mHeaderText = (TextView) headerRowViewHolder.findViewById(R.id.headerTextView);
		
		mHeaderRowLayout.setVisibility(View.VISIBLE);
		mHeaderRowLayout.setBackgroundColor(mStyleSheet.getRowHeaderBackgroundColor());
		TextUtility.setTextStyle(mHeaderText, mStyleSheet.getDefaultTextSize(), mStyleSheet.getRowHeaderTextColor(), Typeface.BOLD);
		TextUtility.setText(mHeaderText, getHeaderViewText(position));
	}

}
