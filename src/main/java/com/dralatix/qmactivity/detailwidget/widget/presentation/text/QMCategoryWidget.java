/*
 * Presents a category as a standard row whose only text is the category title. setDataMapper
 * builds the row's mapper from the wrapped category, and bindView enables long-click on the row
 * view before the parent binds it.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.conference.categories.model.QMCategoryObject;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMCategoryWidget extends QMStandardRowWidget<QMCategoryObject>{
	
	public QMCategoryWidget(Context context, 
            QMContext QMContext, 
            QMStyleSheet styleSheet, 
            QPicQMContext mPic,
            QMCategoryObject category,
            String contentDescriptor) {		
		super(context, QMContext, styleSheet, mPic, category, contentDescriptor);
		mStyleSheet = styleSheet;
	}
	
	@Override
	public void setDataMapper() {
    	QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
    	// With no category the mapper is still installed, just without title text or its
    	// accessibility description.
    	if(mQMObject != null){
	    	dataMapper.setTextView1Data(mQMObject.getTitle());
	    	dataMapper.setTextView1ContentDescription(mContext.getString(R.string.DOCUMENT_ROW_TITLE));
    	}
    	setDataMapper(dataMapper);
    }
	
	@Override
	public void bindView(View v){
		// Long-click is enabled on every bound row view, and then the parent fills it.
		v.setLongClickable(true);
		super.bindView(v);
	}
	
}
