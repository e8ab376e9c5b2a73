/*
 * Uses ViewHolder objects for both rows and headers. The header holder caches the header layout
 * and its text view by id once, when the header is inflated. bindHeaderViews reads them back from
 * the holder on each call, so the id lookup is not repeated. Creating, binding and styling row
 * holders stays with subclasses.
 */
package com.dralatix.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public abstract class QMArrayViewHolderAdapter2<AdapterDataType> extends QMArrayAdapterBase2<ViewHolder, ViewHolder, AdapterDataType> implements StickyListHeadersAdapter {

	public QMArrayViewHolderAdapter2(Context context, QMQuickEvent qmQuickEvent, ArrayList<AdapterDataType> qList) {
		super(context, qmQuickEvent, qList);
	}

	@Override
	protected void bindHeaderViews(ViewHolder rowViewHolder, int position) {
		// Reads the two ids stored by createHeaderRowViewHolder. styleSheet must be non-null here,
		// which requires a QMQuickEvent at construction.
		View mHeaderRowLayout = rowViewHolder.get(R.id.rowHeaderLayout);
		TextView mHeaderText = (TextView) rowViewHolder.get(R.id.headerTextView);

		mHeaderRowLayout.setVisibility(View.VISIBLE);
		mHeaderRowLayout.setBackgroundColor(styleSheet.getRowHeaderBackgroundColor());
		TextUtility.setTextStyle(mHeaderText, styleSheet.getDefaultTextSize(), styleSheet.getRowHeaderTextColor(), Typeface.BOLD);
		TextUtility.setText(mHeaderText, getHeaderViewText(position));
	}

	@Override
	protected ViewHolder createHeaderRowViewHolder(int position, View convertView) {
		ViewHolder rowHolder = new ViewHolder();
		rowHolder.putViewFromParent(convertView, R.id.rowHeaderLayout);
		rowHolder.putViewFromParent(convertView, R.id.headerTextView);
		return rowHolder;
	}

	@Override
	protected abstract ViewHolder createRowViewHolder(View convertView);

	@Override
	protected abstract void bindContents(ViewHolder rowViewHolder, int position);

	@Override
	protected abstract void styleContents(ViewHolder rowViewHolder);

}
