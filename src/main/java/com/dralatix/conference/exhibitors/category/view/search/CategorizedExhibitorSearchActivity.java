/*
 * Search screen for exhibitors within one category. It builds the categorized adapter from the
 * category id in the intent.
 */
package com.dralatix.conference.exhibitors.category.view.search;

import android.os.Bundle;

import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.adapter.CategorizedExhibitorWidgetCursorAdapter;
import com.dralatix.conference.exhibitors.category.QMCategorizedExhibitorsComponent;
import com.dralatix.conference.exhibitors.view.search.ExhibitorSearchActivity;
import com.dralatix.qmstylesheet.QMStyleSheet;

public class CategorizedExhibitorSearchActivity extends ExhibitorSearchActivity {

	@Override
	public void setupAdapters() {
		// Stays an empty string when there are no extras or no "activeRecordObjectID" key, and the
		// adapter gets it as it is.
		String categoryId = "";
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			if(bundle.containsKey("activeRecordObjectID")){
				categoryId = bundle.getString("activeRecordObjectID");
			}
		}
		QMStyleSheet styleSheet = getQMQuickEvent().getStyleSheet();
		// The cast expects the component registered under the exhibitors name to be the
		// categorized one; any other type throws ClassCastException here.
		QMCategorizedExhibitorsComponent qpExhibitorComponent = (QMCategorizedExhibitorsComponent) qmQuickEvent.getQMComponentsByName().get(QMExhibitorsComponent.getComponentName());
		// The adapter starts with a null cursor and takes both DAOs and the placeholder from the
		// component.
		mCurrentAdapter = new CategorizedExhibitorWidgetCursorAdapter(CategorizedExhibitorSearchActivity.this, null, qmQuickEvent, styleSheet, qpExhibitorComponent.getExhibitorDAO(), qpExhibitorComponent.getCategoryDAO(), categoryId, qpExhibitorComponent.getPlaceholderDrawable(this));
	}

}
