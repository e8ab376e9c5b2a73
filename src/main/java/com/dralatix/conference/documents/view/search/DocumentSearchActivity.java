/*
 * Backs a document search screen. setupAdapters builds a document cursor adapter from the
 * Documents component's DAO, and setupActionItems sets the localized search hint. Tapping a row
 * opens the inherited component's detail screen with the row id under "ID". On resume, any query
 * still in the search view is passed to the adapter's filter again.
 */
package com.dralatix.conference.documents.view.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.adapter.DocumentWidgetCursorAdapter;
import com.dralatix.core.view.search.SearchActivity;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;

public class DocumentSearchActivity extends SearchActivity{

    @Override
    protected void onResume(){
        super.onResume();
        // The query survives in the search view while the activity is paused. Reapplying it brings
        // the filtered results back. An empty query skips the filter call entirely.
        String enteredText = mSearchView.getQuery().toString();
        if (!TextUtils.isEmpty(enteredText)) {
            mCurrentAdapter.getFilter().filter(enteredText);
        }
    }

    @Override
	public void setupAdapters() {
		// The cast and map lookup assume the Documents component is registered under its name. If
		// the lookup yields null, getDocumentDAO below throws a NullPointerException.
		QMDocumentsComponent qmDocumentsComponent = (QMDocumentsComponent) 
							qmQuickEvent.getQMComponentsByName().get(QMDocumentsComponent.getComponentName());
		QMStyleSheet styleSheet = getQMQuickEvent().getStyleSheet();
		// Created with a null cursor, so no rows are bound at construction time.
		mCurrentAdapter = new DocumentWidgetCursorAdapter(this, null, getQMQuickEvent(), styleSheet, qmDocumentsComponent.getDocumentDAO());
	}

	@Override
	public void setupActionItems() {
		String nameHint = localer.getString(L.LABEL_SEARCH);
		mSearchView.setQueryHint(nameHint);
	}

	@Override
	public AdapterView.OnItemClickListener getItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// No object is passed. The detail screen learns which row to show only from the
				// "ID" extra added below.
				Intent intent = qmComponent.getDetailIntent(DocumentSearchActivity.this, null);
				Bundle bundle = new Bundle();
				bundle.putLong("ID", id);
				intent.putExtras(bundle);
				startActivity(intent);
			}
        };
	}

}
