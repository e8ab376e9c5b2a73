/*
 * Holds the shared logic for sticky-header lists backed by an ArrayList. When no view can be
 * reused, getView and getHeaderView inflate one, build a holder through the subclass factory and
 * store that holder as the view's tag. bindViews then reads the tag back and calls bindContents,
 * followed by styleContents. Headers are bound through bindHeaderViews, with their text taken from
 * getHeaderViewText. The same list object is handed to ArrayAdapter and kept in qList, so getList
 * returns the list the adapter edits.
 */
package com.dralatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.dralatix.app3914.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public abstract class QMArrayAdapterBase2<RowViewHolder, HeaderRowViewHolder, AdapterDataType> extends ArrayAdapter<AdapterDataType> implements StickyListHeadersAdapter {
	
	protected Context mContext;
	/**
	 * When true, getView inflates a fresh row on every call and discards any recycled view.
	 */
	protected boolean doNotRecycle;

	protected ArrayList<AdapterDataType> qList = null;
	
	/**
	 * A custom filter returned by getFilter; null means the ArrayAdapter default is used.
	 */
	private Filter arrayRowFilter;

	protected QMStyleSheet styleSheet;
	protected QMQuickEvent qmQuickEvent;
	
	public QMArrayAdapterBase2(Context context, QMQuickEvent qmQuickEvent, ArrayList<AdapterDataType> qList) {
		super(context, 0, qList);
		this.qList = qList;
		mContext = context;
		this.qmQuickEvent = qmQuickEvent;
		// styleSheet is left null when no QMQuickEvent is given, and header binding in subclasses
		// reads it.
		if(qmQuickEvent != null) {
			styleSheet = qmQuickEvent.getStyleSheet();
		}
		doNotRecycle = false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RowViewHolder rowViewHolder;
		// A recycled view already carries its holder tag from an earlier inflation, so only new
		// views need a holder built here.
		if (convertView == null || doNotRecycle) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			// The layout is chosen by view type, so rows of different types get different layouts.
			// Passing parent with attach set to false lets its layout params apply without adding
			// the view.
			convertView = inflater.inflate(getLayoutByViewType(getItemViewType(position)),  parent, false);
			rowViewHolder = createRowViewHolder(convertView);
			convertView.setTag(rowViewHolder);
		}
		bindViews(convertView, position);
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderRowViewHolder rowViewHolder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			// Header views are inflated without a parent, so the header root's layout params are
			// not resolved against a container.
			convertView = inflater.inflate(getHeaderViewLayoutResource(), null, false);
			rowViewHolder = createHeaderRowViewHolder(position, convertView);
			convertView.setTag(rowViewHolder);
		} else {
			rowViewHolder = (HeaderRowViewHolder) convertView.getTag();
		}
		bindHeaderViews(rowViewHolder, position);
		return convertView;
	}

	protected abstract int getLayoutByViewType(int viewType);
	
	protected abstract RowViewHolder createRowViewHolder(View convertView);
	
	protected abstract HeaderRowViewHolder createHeaderRowViewHolder(int position, View convertView);
	
	protected abstract void bindContents(RowViewHolder rowViewHolder, int position);
	
	protected abstract void styleContents(RowViewHolder rowViewHolder);
	
	protected abstract void bindHeaderViews(HeaderRowViewHolder rowViewHolder, int position);
	
	@Override
	public int getCount() {
		return super.getCount();
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return true;
	}
	
	protected void bindViews(View convertView, int position) {
		RowViewHolder rowViewHolder = (RowViewHolder) convertView.getTag();
		bindContents(rowViewHolder, position);
		styleContents(rowViewHolder);
	}
	
	@Override
	public long getItemId(int position) {
		// Rows that are QMObject instances report their stored id, and any other row uses its
		// position; for example, a String at position 3 gets id 3.
		Object item = super.getItem(position);
		long id = position;
		if (item instanceof QMObject) {
			QMObject object = (QMObject) item;
			id = object.getId();
		}
		return id;
	}

	protected int getHeaderViewLayoutResource() {
		return R.layout.list_view_header;
	}

	protected String getHeaderViewText(int position) {
		return null;
	}

	@Override
	public long getHeaderId(int position) {
		// Every position returns 0, so all rows share one header id and fall under a single header
		// unless a subclass overrides this.
		return 0;
	}
	
	public ArrayList<AdapterDataType> getList(){
		return this.qList;
	}
	
	/**
	 * Replaces the rows of the stored list with those of inputList and notifies that the data has changed
	 * @param inputList
	 */
	public void setList(ArrayList<AdapterDataType> inputList){
		// Copying first keeps the rows when inputList is the same list returned by getList,
		// because clear empties the adapter's list before addAll runs.
		ArrayList<AdapterDataType> rows = new ArrayList<AdapterDataType>(inputList);
		clear();
		addAll(rows);
		notifyDataSetChanged();
	}
	
	/**
	 * Provides access to set a filter for this array
	 * @param qFilter
	 */
	public void setFilter(Filter qFilter){
		this.arrayRowFilter = qFilter;
	}
	
	/**
	 * Returns the filter set for the current array, or the default one
	 */
	@Override
	public Filter getFilter(){
		if(arrayRowFilter != null){
			return arrayRowFilter;
		}else{
			return super.getFilter();
		}
	}
	
	public void invalidateContents() {

	}

	public QMStyleSheet getStyleSheet() {
		return styleSheet;
	}
}
