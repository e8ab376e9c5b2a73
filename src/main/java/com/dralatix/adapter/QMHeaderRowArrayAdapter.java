/*
 * Backs a sticky-header list: an ArrayAdapter whose items are either section header rows or data
 * rows, told apart by isHeader, which counts Header instances and objects with a public boolean
 * isHeader field as headers. Headers are disabled for clicks and get item id 0, while QMObject
 * rows return their getId() value. getView inflates a layout and hands the view to the subclass's
 * bindViews, and getHeaderView styles the sticky header from the stylesheet and fills it with
 * getHeaderViewText. The Hashtable constructor flattens a map into a header per non-empty key
 * followed by that key's values.
 */
package com.dralatix.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.model.Header;
import com.dralatix.utility.TextUtility;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public abstract class QMHeaderRowArrayAdapter<T> extends ArrayAdapter implements StickyListHeadersAdapter{

	private static String TAG = QMHeaderRowArrayAdapter.class.getName();
	
	protected int qLayout;
	/**
	 * In the list-taking constructors this is the same list given to ArrayAdapter, so it is the
	 * adapter's backing store; setList never reassigns this field.
	 */
	protected ArrayList<?> qList = null;
	protected Context mContext;
	private Filter arrayRowFilter;
	/**
	 * Zero means rows and headers share qLayout; any other value makes getView inflate this layout
	 * for header positions.
	 */
	private int qRowHeaderLayout;
	
	/**
	 * Refreshed by getView only when qRowHeaderLayout is 0, from the view about to be bound, so
	 * bindViews can read it for the current position.
	 */
	protected RelativeLayout mRowRelativeLayout;
	protected RelativeLayout mHeaderRelativeLayout;
	protected boolean qDisplayHeader;
	protected Class qObjectClass;
	protected QMStyleSheet styleSheet;
	protected QMContext mQMContext;

	public QMHeaderRowArrayAdapter(Context context, QMContext qmContext, int rowlayout, int rowHeaderlayout, ArrayList<?> list, boolean displayHeader, Class objectClass) {
		super(context, rowlayout, list);
		qList = list;
		qDisplayHeader = displayHeader;
		qObjectClass = objectClass;
		qRowHeaderLayout = rowHeaderlayout;
		qLayout = rowlayout;
		mContext = context;
		mQMContext = qmContext;
	}
	
	public QMHeaderRowArrayAdapter(Context context, QMContext qmContext, QMStyleSheet sheet, int rowlayout, int rowHeaderlayout, ArrayList<?> list, boolean displayHeader, Class objectClass) {
		super(context, rowlayout, list);
		qList = list;
		qDisplayHeader = displayHeader;
		qObjectClass = objectClass;
		qRowHeaderLayout = rowHeaderlayout;
		qLayout = rowlayout;
		mContext = context;
		styleSheet = sheet;
		mQMContext = qmContext;
	}

	/**
	 * Starts ArrayAdapter empty and fills it from the map; qList and qObjectClass are left unset.
	 */
	public QMHeaderRowArrayAdapter(Context context, QMContext qmContext, QMStyleSheet sheet, int rowlayout, int rowHeaderlayout, Hashtable<String, Object > contents, boolean displayHeader) {
		super(context, rowlayout);
		qDisplayHeader = displayHeader;
		qRowHeaderLayout = rowHeaderlayout;
		qLayout = rowlayout;
		mContext = context;
		styleSheet = sheet;
		mQMContext = qmContext;
		addMapContentsToArrayAdapter(contents);
	}
	
	/**
	 * Appends a Header of type primary for each key, then that key's values; keys whose list is
	 * empty add nothing. For example {"A":[x, y], "B":[]} adds Header A, x, y. Sections follow the
	 * Hashtable's enumeration order, which is neither insertion nor sorted order, and every value
	 * must be an ArrayList or the cast fails.
	 */
	public void addMapContentsToArrayAdapter(Hashtable<String, Object> contents){
		Enumeration<String> keys = contents.keys();
		while(keys.hasMoreElements()){
			String key = keys.nextElement();
			ArrayList<Object> values = (ArrayList<Object>) contents.get(key);
			if(values.size() > 0 ){
				Header r = new Header();
				r.setType("primary");
				r.setTitle(key);
				add((T)r);
				for(int i = 0; i < values.size(); i++){
					add((T)values.get(i));
				}
			}
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(getContext());

		// A recycled convertView may have been inflated for the other kind of row, so with two
		// layouts every call inflates fresh instead of reusing it.
		if (qRowHeaderLayout != 0) {
			if (isHeader(position)) {
				convertView = inflater.inflate(qRowHeaderLayout, parent, false);
			} else {
				convertView = inflater.inflate(qLayout, parent, false);
			}
		} else {
			if (convertView == null) {
				convertView = inflater.inflate(qLayout, parent, false);
			}
			mRowRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.rowRelativeLayout);
			mHeaderRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.headerRelativeLayout);
		}
		bindViews(convertView,position);
		
		return convertView;
	}
	
	protected abstract void bindViews(View view, int position);
	
	@Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(getHeaderViewLayoutResource(), null, false);
        }

        bindHeaderViews(convertView, position);
        return convertView;
    }
	
	@Override
	public int getCount(){
		return super.getCount();
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isHeader(position);
	}
	
	protected boolean isHeader(int position) {
		boolean isHeader=false;
		Object ob=getItem(position);
		
		if(ob instanceof Header){ 
			isHeader=true;
		}else{
			Field isHeaderField;
			try {
				// getField sees only public fields, inherited ones included; a missing or
				// non-boolean field throws, is logged at debug level and leaves the result false.
				isHeaderField = ob.getClass().getField("isHeader");
				isHeader = isHeaderField.getBoolean(ob);
			} catch (Exception e) {	
				QL.with(mQMContext, this).d(ob.getClass().getSimpleName()+"does not have field: isHeader", e);;				
			}  
		}
		 return isHeader;
	}
	
	protected void bindHeaderViews(View headerView, int position){
		
		View mHeaderRowLayout = headerView.findViewById(R.id.rowHeaderLayout);
		TextView mHeaderText = (TextView) headerView.findViewById(R.id.headerTextView);
		 
		// Most likely the list row is a section header, so set to visible here
		mHeaderRowLayout.setVisibility(View.VISIBLE);
		
        // Set row styling
        mHeaderRowLayout.setBackgroundColor( styleSheet.getRowHeaderBackgroundColor() );
        TextUtility.setTextStyle(mHeaderText, styleSheet.getDefaultTextSize(), styleSheet.getRowHeaderTextColor(), Typeface.BOLD);
       
        /////////////////////////
        // Set Text
        /////////////////////////
        TextUtility.setText(mHeaderText, getHeaderViewText(position));

	}

	@Override
	public long getItemId(int position) {
		// Returns 0 for headers, for rows that are not QMObject and when the lookup throws.
		try{
			Object obj = super.getItem(position);
			
			// make sure row is not header
			if(isHeader(position)){
				QL.with(mQMContext, this).d("Header should not be clickable");
			}
			else if(obj instanceof QMObject){
				QMObject ar = (QMObject)obj;
				return ar.getId();
			}
		} catch (Exception e) {
			QL.with(mQMContext, this).e(e.getMessage(), e);
		} 
		
		return 0;
	}
	
	protected int getHeaderViewLayoutResource(){
		return R.layout.list_view_header;
	}
	
	protected String getHeaderViewText(int position){
		return null;
	}
	
	@Override
	public long getHeaderId(int position) {
		return 0;
	}

	public ArrayList<?> getList() {
		return qList;
	}

	public void setList(ArrayList<?> list) {
		// Copied first because list may be this adapter's own backing list, which clear() would
		// empty before addAll could read it.
		ArrayList<?> rows = new ArrayList<Object>(list);
		clear();
		addAll(rows);
		notifyDataSetChanged();
	}

	public void setFilter(Filter qFilter) {
		arrayRowFilter = qFilter;
	}

	@Override
	public Filter getFilter() {
		return (arrayRowFilter != null) ? arrayRowFilter : super.getFilter();
	}

	public QMStyleSheet getStyleSheet() {
		return styleSheet;
	}

}
