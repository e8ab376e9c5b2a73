/*
 * Shows a pseudo-list that draws each adapter item as a child view and hides the expand button.
 * bindView hides the expander, rebuilds the children from mViewAdapter, and then sets the content
 * description on the layout.
 */
package com.dralatix.qmactivity.detailwidget.widget.list;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.TextUtility;

public class QMSurveysListWidget<T> extends QMBaseListWidget{
	public QMSurveysListWidget(Context context, QMContext qmContext, BaseAdapter dataAdapter, QMStyleSheet styleSheet, Localer localer, String headerContentDescription, String subheadContentDescription) {
		super(context, qmContext, dataAdapter, styleSheet, localer, headerContentDescription, subheadContentDescription);
	}
	
	@Override
	public void bindView(View v) {
		TextUtility.setViewVisibility(mPseudoListExpanderButton, View.GONE);
		draw();
		bindContentDescriptor();
	}

	@Override
	public void bindContentDescriptor() {
		mPseudoListLayout.setContentDescription(getContentDescriptor());
	}
	
	/**
	 * Removes every existing child before adding, so repeated calls don't stack duplicates; each
	 * item view is built fresh because no convertView is passed, and an empty adapter leaves the
	 * layout empty.
	 */
	public void draw(){
		int count = mViewAdapter.getCount();
		if(mPseudoListLayout.getChildCount() > 0){
			mPseudoListLayout.removeViews(0, mPseudoListLayout.getChildCount());
		}
		for(int i = 0; i < count; i++){
			View view = mViewAdapter.getView(i, null, mPseudoListLayout);
			mPseudoListLayout.addView(view);
		}
	}
	
	/**
	 * Only swaps the adapter; draw or bindView must run before the new items appear.
	 */
	public void setViewAdapter(BaseAdapter adapter){
		this.mViewAdapter = adapter;
	}
}
