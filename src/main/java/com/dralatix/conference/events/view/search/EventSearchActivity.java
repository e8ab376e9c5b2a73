/*
 * Searches events with a live text filter: when the activity resumes, any query already in the
 * search view is applied again through the adapter's filter. The adapter is built with the
 * components's event DAO and an optional track id taken from the launching intent. Tapping a
 * result opens the component's detail screen for that row's id.
 */
package com.dralatix.conference.events.view.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.core.view.search.SearchActivity;
import com.dralatix.qmactivity.detailwidget.adapter.EventsWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget;
import com.dralatix.quickstart.localization.L;

public class EventSearchActivity extends SearchActivity {
	@Override
	protected void onResume() {
		// Filtering again here restores matching results for text that survived a pause or a
		// recreation; an empty query leaves the adapter as it was.
		super.onResume();
		String enteredText = mSearchView.getQuery().toString();
		if(!TextUtils.isEmpty(enteredText)) {
			mCurrentAdapter.getFilter().filter(enteredText);
		}
	}
	@Override
	public void setupAdapters() {
		EventDAO eventDAO = null;
		// The DAO stays null when no component is set, and the adapter is still created.
		QMEventsComponent eventComponent = ((QMEventsComponent) qmComponent);
		if (eventComponent != null){
			eventDAO = eventComponent.getEventDAO();
		}
		// Starts empty so a missing extras bundle yields "" for the track id, while a bundle
		// without the key yields null from getString.
		String trackId =  "";
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			trackId = bundle.getString(QMBundleKeys.EVENT_TRACKS_TRACK_ID);
		}
		mCurrentAdapter = new EventsWidgetCursorAdapter(
				this,
				null,
				getQMQuickEvent(),
				getStyleSheet(),
				eventDAO,
				QMEventWidget.EventWidgetViewType.LIST
		);
		((EventsWidgetCursorAdapter)mCurrentAdapter).setTrackId(trackId);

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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The id is the clicked row's item id as reported by the adapter view, passed
				// under the "ID" extra that the detail screen reads.
				Intent i = qmComponent.getDetailIntent(EventSearchActivity.this, null);
				i.putExtra("ID", id);
				startActivity(i);
			}
		};
	}
}
