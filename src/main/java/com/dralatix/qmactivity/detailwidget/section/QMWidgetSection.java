/*
 * Holds an ordered list of widgets and lays their rows into one vertical layout. createView
 * inflates a fresh section layout and appends one row per widget in list order. setupView instead
 * attaches to an existing view and pairs child i with widget i, so widgets must be added before
 * either call and in the same order. bindView binds and styles every widget and, when the section
 * is collapsible, makes the row at collapsedToPosition clickable. Each click then flips the
 * visibility of every other row.
 */
package com.dralatix.qmactivity.detailwidget.section;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.dralatix.app3914.R;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;

import java.util.ArrayList;

/**
 * 
 * QMWidgetSection
 * 
 * A container to handle the collection and layout of QMWidgets.
 * Optionally collapsible: clicking the row at the collapsed-to position hides or shows the other rows.
 * 
 */
public class QMWidgetSection implements QMWidgetSectionInterface, OnClickListener {

    private LinearLayout mLayout;
    private ArrayList<QMWidget> mWidgets;
    private LayoutInflater mLayoutInflater;
    private QMWidgetStyle style;
    private Context mContext;

    //collapsible stuff
    private boolean isCollapsible = false;
    /**
     * Starts false, so the first click on the toggle row hides the other rows.
     */
    private boolean isCollapsed = false;
    /**
     * Index of the row that stays visible and acts as the toggle. If it is not below the widget
     * count, no row gets the click listener.
     */
    private int collapsedToPosition = 0;

    public QMWidgetSection(Context ctx) {
        mContext = ctx;
        mWidgets = new ArrayList<QMWidget>();
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void addWidget(QMWidget widget) {
        mWidgets.add(widget);
    }

    public void createView() {

        mLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.widget_section, null);

        for (int i = 0; i < mWidgets.size(); i++) {
            View rowView = mWidgets.get(i).createView(mLayout, mLayoutInflater);
            mLayout.addView(rowView);
        }
    }

    public void setupView(View view) {
        mLayout = (LinearLayout) view.findViewById(R.id.genericListLayout);
        for (int i = 0; i < mWidgets.size(); i++) {
        	// Assumes the view has one child per widget, in the order they were added, as
        	// createView builds them.
        	View rowView = mLayout.getChildAt(i);
        	mWidgets.get(i).setupView(rowView);
        	if (i == collapsedToPosition && isCollapsible){
        		rowView.setOnClickListener(this);
        	}
        }
    }
    
    public void bindView(){
    	bindView(false);
    }

    public View getView() {
        return mLayout;
    }
    
    public void bindView(boolean isScrolling){
        for (int i = 0; i < mWidgets.size(); i++) {
        	mWidgets.get(i).bindView(null);
        	mWidgets.get(i).styleView();
        	if (i == collapsedToPosition && isCollapsible){
        		mWidgets.get(i).getView().setOnClickListener(this);
        	}
        }
    }

	@Override
	public void onClick(View v) {
		// Toggles on the tracked flag rather than on actual visibility. Rows are reached through
		// each widget's getView, so the widgets' views must be set up first.
		if(isCollapsed){
			//show
			for (int i = 0; i < mWidgets.size(); i++) {
				if(i!=collapsedToPosition){
					mWidgets.get(i).getView().setVisibility(View.VISIBLE);
				}
			}
			isCollapsed = false;
		}else{
			//hide
			for (int i = 0; i < mWidgets.size(); i++) {
				if(i!=collapsedToPosition){
					mWidgets.get(i).getView().setVisibility(View.GONE);
				}
			}
			isCollapsed = true;
		}
		
	}
	public void setCollapsible(boolean flag){
		isCollapsible = flag;
	}
	public void setCollapsedToPosition(int position){
		collapsedToPosition = position;
	}

    public void refresh() {
        for (int i = 0; i < mWidgets.size(); i++) {
            mWidgets.get(i).refresh();
        }
    }

    protected ArrayList<QMWidget> getWidgets() {
        return mWidgets;
    }

	@Override
	public int getSize() {
		return mWidgets.size();
	}

	
}
