/*
 * Search screen for session questions, built on SearchActivity. setupAdapters creates a
 * SessionQAWidgetCursorAdapter from the quick event, its style sheet and the events component's
 * event DAO. It also gives the session QA component the support fragment manager. setupActionItems
 * sets a localized search hint.
 */
package com.dralatix.conference.sessionqa.view.search;

import android.text.TextUtils;
import android.widget.AdapterView;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.sessionqa.QMSessionQAComponent;
import com.dralatix.core.view.search.SearchActivity;
import com.dralatix.qmactivity.detailwidget.adapter.SessionQAWidgetCursorAdapter;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

public class SessionQASearchActivity extends SearchActivity{

	@Override
	protected void onResume(){
		super.onResume();
		// Runs the filter again with the query still in the search view, so the results match it
		// when the screen comes back; an empty query leaves the adapter as it is.
		String enteredText = mSearchView.getQuery().toString();
		if (!TextUtils.isEmpty(enteredText)) {
			mCurrentAdapter.getFilter().filter(enteredText);
		}
	}
	
	
	@Override
	public AdapterView.OnItemClickListener getItemClickListener() {
		// Returns null, so this screen sets no handler for item clicks.
		return null;
	}

	@Override
	public void setupAdapters() {
		QMQuickEvent qmQuickEvent = getQMQuickEvent();
		QMStyleSheet styleSheet = qmQuickEvent.getStyleSheet();
		QMSessionQAComponent sessionQAComponent = (QMSessionQAComponent) getQMComponentByName(QMSessionQAComponent.getComponentName());
		QMEventsComponent mEventsComponent = (QMEventsComponent)getQMComponentByName(QMEventsComponent.getComponentName());
		
		mCurrentAdapter = new SessionQAWidgetCursorAdapter(this, null,qmQuickEvent,styleSheet, mEventsComponent.getEventDAO());

		sessionQAComponent.setFragmentManager(getSupportFragmentManager());
	}

	@Override
	public void setupActionItems() {
		String searchHint = localer.getString(L.LABEL_SEARCH);
		mSearchView.setQueryHint(searchHint);
	}
	
}
