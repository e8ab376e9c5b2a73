/*
 * Variant of the header-row adapter built from a QMQuickEvent, which supplies the QMContext and
 * stylesheet, and using one row layout for both kinds of row. getView reuses convertView whenever
 * one is given, so bindViews has to handle header and data positions on the same view.
 */
package com.dralatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.model.Header;

import java.lang.reflect.Field;
import java.util.ArrayList;

public abstract class QMHeaderRowArrayAdapterNew<T> extends QMHeaderRowArrayAdapter {

	@SuppressWarnings("unchecked")
	public QMHeaderRowArrayAdapterNew(Context context, QMQuickEvent qmQuickEvent, int rowlayout, ArrayList<T> list, boolean displayHeader) {
		// Passes 0 as the header layout, so the parent's two-layout branch never applies.
		super(context, qmQuickEvent.getQMContext(), rowlayout, 0, list, displayHeader, Object.class);
		qList = list;
		qDisplayHeader = displayHeader;
		qLayout = rowlayout;
		this.qmQuickEvent = qmQuickEvent;
		styleSheet = qmQuickEvent.getStyleSheet();
	}

	protected QMQuickEvent qmQuickEvent;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
			// Unlike the parent, the row and header containers are not looked up here.
			if (convertView == null) {
				convertView = inflater.inflate(qLayout, parent, false);
			}
		bindViews(convertView,position);
		
		return convertView;
	}
	
	@Override
	protected boolean isHeader(int position) {
		boolean isHeader=false;
		Object ob=getItem(position);
		
		if(ob instanceof Header){ 
			isHeader=true;
		} else if (ob instanceof QMContainerQuickEvent || ob instanceof QMMyContainerQuickEvent) {
			// container events are never headers
		} else {
			Field isHeaderField;
			try {
				isHeaderField = ob.getClass().getField("isHeader");
				isHeader = isHeaderField.getBoolean(ob);
			} catch (Exception e) {	
				QL.with(mQMContext, this).d(ob.getClass().getSimpleName()+"does not have field: isHeader", e);;				
			}  
		}
		 return isHeader;
	}
}
