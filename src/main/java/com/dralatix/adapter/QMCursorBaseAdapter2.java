/*
 * Adapts a Cursor to a sticky-header list. CursorAdapter calls bindView for each row, which reads
 * the holder stored in the row view's tag and runs bindContents, then styleContents. Creating rows
 * and their tags is left to subclasses. getHeaderView inflates a header only when no view is
 * recycled, builds its holder, tags it and binds it through bindHeaderViews. The adapter also
 * keeps a search-type value and an optional row-count observer for callers.
 */
package com.dralatix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.dralatix.app3914.R;
import com.dralatix.qmstylesheet.QMStyleSheet;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * <p>
 * A QMCursorBaseAdapter2 is a general adapter that binds listview rows to a
 * cursor.
 * </p>
 */

public abstract class QMCursorBaseAdapter2<RowViewHolder, HeaderRowViewHolder> extends CursorAdapter implements StickyListHeadersAdapter {

	/**
	 * Created lazily by whichever inflation needs it first, then shared by header and row
	 * inflation.
	 */
	protected LayoutInflater mLayoutInflater;
	
	/**
	 * Returned by isEnabled for every position, so true makes all rows clickable and false makes
	 * none clickable.
	 */
	private boolean mAllowListItemClick = true;
	
	protected Context mContext;
	private int mSearchType;
	private RowCountObserverHandler mRowCountObserver;
	protected QMStyleSheet mStyleSheet;

	public QMCursorBaseAdapter2(Context context, QMStyleSheet styleSheet, Cursor c, boolean autoRequery, boolean allowListItemClick) {
		super(context, c, 0);
		mContext = context;
		mAllowListItemClick = allowListItemClick;
		mStyleSheet = styleSheet;
	}
	
	public QMCursorBaseAdapter2(Context context, QMStyleSheet styleSheet, Cursor c) {
		// Clicks are allowed by default in this shortest form.
		this(context, styleSheet, c, true, true);
	}
	
	public QMCursorBaseAdapter2(Context context, QMStyleSheet styleSheet, Cursor c, boolean allowListItemClick) {
		this(context, styleSheet, c, true, allowListItemClick);
	}
	
	protected abstract void bindContents(RowViewHolder rowViewHolder, Context context, Cursor cursor);

	@Override
	public void bindView(View convertView, Context context, Cursor cursor) {
		// The tag is the holder stored when the row view was created. bindContents fills it from
		// the cursor, which is already positioned on this row, and styleContents then applies the
		// styling.
		RowViewHolder rowViewHolder = (RowViewHolder) convertView.getTag();
		bindContents(rowViewHolder, context, cursor);
		styleContents(rowViewHolder);
	}
	
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderRowViewHolder rowViewHolder;
		if (convertView == null) {
			if (mLayoutInflater == null) {
				// Uses getContext, which returns the context stored by the constructor.
				mLayoutInflater = LayoutInflater.from(getContext());
			}
			convertView = mLayoutInflater.inflate(getHeaderViewLayoutResource(), null, false);
			rowViewHolder = createHeaderRowViewHolder(position, convertView, parent);
			convertView.setTag(rowViewHolder);
		} else {
			rowViewHolder = (HeaderRowViewHolder) convertView.getTag();
		}
		bindHeaderViews(rowViewHolder, position);
		return convertView;
	}
	
	protected abstract void styleContents(RowViewHolder convertView);

	protected abstract HeaderRowViewHolder createHeaderRowViewHolder(int position, View convertView, ViewGroup parent);

	protected abstract void bindHeaderViews(HeaderRowViewHolder rowViewHolder, int position);
	
	@Override
	public boolean isEnabled(int position) {
		return mAllowListItemClick;
	}

	protected int getHeaderViewLayoutResource() {
		return R.layout.list_view_header;
	}

	protected String getHeaderViewText(int position) {
		return null;
	}

	@Override
	public long getHeaderId(int position) {
		// Returns 0 for every position, so all rows belong to one header group unless this is
		// overridden.
		return 0;
	}

	public int getSearchType() {
		return mSearchType;
	}

	public void setSearchType(int searchType) {
		mSearchType = searchType;
	}

	public Context getContext() {
		return mContext;
	}
	
	/**
	 * Only one observer is kept: a later call replaces the earlier one, and passing null removes
	 * it.
	 */
	public void setRowCountObserver(RowCountObserverHandler observer) {
		mRowCountObserver = observer;
	}
	
	public void notifyRowCountToObserver(int numberRows) {
		// When no observer is set, the count is simply dropped.
		if (mRowCountObserver != null) {
			mRowCountObserver.updateRowCount(numberRows);
		}
	}
	
	protected QMStyleSheet getStyleSheet() {
		return mStyleSheet;
	}

}
