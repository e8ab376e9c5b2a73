/*
 * Shows a list of widget sections. Each section creates, sets up and binds its own view every time
 * getView is called; convertView is never reused. The base adapter's view-holder hooks are
 * overridden with no work, because getView does not go through them. Every row reports the ignore
 * view type and is disabled, so ListView neither recycles these views nor treats rows as
 * clickable.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.adapter.QMArrayViewHolderAdapter2;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

/**
 * Each entry in the base list is one section.
 */
public class QMWidgetAdapter extends QMArrayViewHolderAdapter2<QMWidgetSectionInterface> {

	private Context mContext;

	public QMWidgetAdapter(Context context, QMQuickEvent qmQuickEvent, ArrayList<QMWidgetSectionInterface> sections) {
		super(context, qmQuickEvent, sections);
		mContext = context;
	}
	
	@Override
    protected void bindContents(ViewHolder viewHolder, int position) {
        
    }

    @Override
    protected void styleContents(ViewHolder viewHolder) {
        
    }

    @Override
    protected int getLayoutByViewType(int viewType) {
        
        return 0;
    }

    @Override
    protected ViewHolder createRowViewHolder(View view) {
        ViewHolder viewHolder = new ViewHolder();
        return viewHolder;
    }
	
	@Override
	public  View getView(int position, View convertView, ViewGroup parent) {

		// Each section builds and binds its own view
		QMWidgetSectionInterface section = getList().get(position);
		
		// The order matters: setupView needs the view that createView just made, and bindView
		// fills it once it is set up.
		section.createView();
		section.setupView(section.getView());
		section.bindView();
		
    	return section.getView();
    }
	
	@Override
	public int getCount() {
		// The count comes from the section list, so there is one row per section.
		return getList().size();
	}
	
	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		// ITEM_VIEW_TYPE_IGNORE tells ListView not to recycle these views, which matches getView
		// building a fresh view every time.
		return android.widget.AdapterView.ITEM_VIEW_TYPE_IGNORE;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Rows are neither selectable nor clickable as list items, so any interaction must come
		// from views inside a section.
		return false;
	}
}
