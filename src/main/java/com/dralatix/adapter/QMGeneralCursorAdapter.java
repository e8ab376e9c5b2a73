/*
 * Supplies row creation for the cursor adapter base. newView picks a layout from the row's view
 * type, inflates it, builds a holder through the subclass factory and stores it as the view's tag,
 * which the base class's bindView reads back. Subclasses provide the layout-by-type mapping and
 * the holder factory.
 */
package com.dralatix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.qmstylesheet.QMStyleSheet;

/**
 * <p>
 * A QMGeneralCursorAdapter is a general adapter that binds listview rows to a
 * cursor, inflating each row and attaching its view holder as the view's tag.
 * </p>
 */

public abstract class QMGeneralCursorAdapter<RowViewHolder, HeaderRowViewHolder> extends QMCursorBaseAdapter2<RowViewHolder, HeaderRowViewHolder> {

	public QMGeneralCursorAdapter(Context context, QMStyleSheet styleSheet, Cursor c) {
		super(context, styleSheet, c);
	}

	public QMGeneralCursorAdapter(Context context, QMStyleSheet styleSheet, Cursor c, boolean allowListItemClick) {
		super(context, styleSheet, c, allowListItemClick);
	}

	public QMGeneralCursorAdapter(Context context, QMStyleSheet styleSheet, Cursor c, boolean autoRequery, boolean allowListItemClick) {
		super(context, styleSheet, c, autoRequery, allowListItemClick);
	}

	protected abstract RowViewHolder createRowViewHolder(View convertView, Cursor cursor, ViewGroup parent);

	protected abstract int getLayoutByViewType(int viewType);

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// This inflater is shared with header inflation in the base class and is created by
		// whichever runs first.
		if (mLayoutInflater == null) {
			mLayoutInflater = LayoutInflater.from(context);
		}
		// CursorAdapter moves the cursor to the row before calling newView, so the cursor's
		// position gives the row index used to pick the view type.
		int layoutRes = getLayoutByViewType(getItemViewType(cursor.getPosition()));
		View loadedLayout = mLayoutInflater.inflate(layoutRes, parent, false);

		RowViewHolder rowViewHolder = createRowViewHolder(loadedLayout, cursor, parent);
		loadedLayout.setTag(rowViewHolder);

		return loadedLayout;
	}

}
