/*
 * Uses ViewHolder objects for headers, caching the header layout and text view by id when a header
 * is first inflated. bindHeaderViews then reads them back instead of searching the view tree.
 * Header colours and text size come from the style sheet given at construction. Row holders,
 * layouts, binding and styling remain with subclasses, and the constructors pass their arguments
 * to the parent unchanged.
 */
package com.dralatix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public abstract class QMCursorViewHolderAdapter2 extends QMGeneralCursorAdapter<ViewHolder, ViewHolder> implements StickyListHeadersAdapter {

	public QMCursorViewHolderAdapter2(Context context, QMStyleSheet styleSheet, Cursor cursor) {
		super(context, styleSheet, cursor);
	}
	
	public QMCursorViewHolderAdapter2(Context context, QMStyleSheet styleSheet, Cursor cursor, boolean allowListItemClick) {
		super(context, styleSheet, cursor, allowListItemClick);
	}
	
	public QMCursorViewHolderAdapter2(Context context, QMStyleSheet styleSheet, Cursor cursor, boolean autoRequery, boolean allowListItemClick) {
		super(context, styleSheet, cursor, autoRequery, allowListItemClick);
	}

	@Override
	protected ViewHolder createHeaderRowViewHolder(int position, View parentView, ViewGroup parent) {
		// Only these two header ids are stored, and bindHeaderViews relies on exactly these. A
		// header layout supplied through getHeaderViewLayoutResource must therefore contain both.
		ViewHolder rowHolder = new ViewHolder();
		rowHolder.putViewFromParent(parentView, R.id.rowHeaderLayout);
		rowHolder.putViewFromParent(parentView, R.id.headerTextView);
		return rowHolder;
	}

	@Override
	protected void bindHeaderViews(ViewHolder headerRowViewHolder, int position) {
		// The text comes from getHeaderViewText, which returns null unless a subclass overrides
		// it.
		View mHeaderRowLayout = headerRowViewHolder.get(R.id.rowHeaderLayout);
		TextView mHeaderText = (TextView) headerRowViewHolder.get(R.id.headerTextView);

		mHeaderRowLayout.setVisibility(View.VISIBLE);
		mHeaderRowLayout.setBackgroundColor(mStyleSheet.getRowHeaderBackgroundColor());
		TextUtility.setTextStyle(mHeaderText, mStyleSheet.getDefaultTextSize(), mStyleSheet.getRowHeaderTextColor(), Typeface.BOLD);
		TextUtility.setText(mHeaderText, getHeaderViewText(position));
	}

}
