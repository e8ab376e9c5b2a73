/*
 * Attendee search screen built on the shared search activity. It supplies an attendee cursor
 * adapter and a localized query hint, re-applies any query still typed when the screen resumes,
 * and opens the attendee detail screen for a tapped row.
 */
package com.dralatix.conference.attendees.view.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.adapter.AttendeesWidgetCursorAdapter;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.core.view.search.SearchActivity;
import com.dralatix.quickstart.localization.L;

public class AttendeeSearchActivity extends SearchActivity{

	@Override
	protected void onResume() {
		super.onResume();
		
		// Re-running the filter with text left in the search view makes the list match that query
		// again after returning. An empty query skips filtering.
		String enteredText = mSearchView.getQuery().toString();
		if(!TextUtils.isEmpty(enteredText)){
			mCurrentAdapter.getFilter().filter(enteredText);
		}
	}
	
	@Override
	public void setupAdapters() {
		// The attendees component is looked up by its registered name in the event's component
		// map. Its result is used without a null check, so the lookup must find an entry.
		QMAttendeesComponent qmAttendeesComponent = ((QMAttendeesComponent) qmQuickEvent.getQMComponentsByName().get(QMAttendeesComponent.getComponentName()));
		final AttendeeDAO attendeeDAO = qmAttendeesComponent.getQPAttendeeDAO();
		mCurrentAdapter = new AttendeesWidgetCursorAdapter(this, null, qmQuickEvent, styleSheet, attendeeDAO);
	}

	@Override
	public void setupActionItems() {
		//Search hint
		String searchHint = localer.getString(L.LABEL_SEARCH);
		mSearchView.setQueryHint(searchHint);
	}

	@Override
	public AdapterView.OnItemClickListener getItemClickListener() {
		AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//Start a new activity of the component's detail 
				Intent intent = qmComponent.getDetailIntent(AttendeeSearchActivity.this, null);
				Bundle bundle = new Bundle();
				// The id is the adapter's row id for the clicked position, as delivered by
				// onItemClick.
				bundle.putLong("ID", id);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		};
		return clickListener;
		
	}

	@Override
	public String[] getAnalyticsParams() {
		// This single label is all the analytics parameters this search screen reports.
		String[] params = {"Attendee"};
		return params;
	}
}
