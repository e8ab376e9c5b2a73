/*
 * Runs the speaker search screen on top of the shared search activity. It builds a speaker cursor
 * adapter from the speakers component's DAO and the event's style sheet, and sets a localized
 * query hint. It re-applies any query still in the search box when the screen resumes, and opens a
 * detail screen for a tapped row by passing the row id.
 */
package com.dralatix.conference.speakers.view.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.dao.SpeakerDAO;
import com.dralatix.core.view.search.SearchActivity;
import com.dralatix.qmactivity.detailwidget.adapter.SpeakersWidgetCursorAdapter;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;

public class SpeakerSearchActivity extends SearchActivity {

	@Override
	protected void onResume() {
		super.onResume();

		
		// Whatever text survived in the search view is run through the adapter's filter again, so
		// the list matches the visible query; an empty query leaves the adapter unfiltered.
		String enteredText = mSearchView.getQuery().toString();
		if(!TextUtils.isEmpty(enteredText)) {
			mCurrentAdapter.getFilter().filter(enteredText);
		}

	}

	@Override
	public void setupAdapters() {

		// The cast and lookup by name assume the speakers component is registered on the event;
		// the adapter is created with a null cursor.
		QMSpeakersComponent qmSpeakersComponent = (QMSpeakersComponent) qmQuickEvent
				.getQMComponentsByName()
				.get(QMSpeakersComponent.getComponentName());
		
		SpeakerDAO speakerDAO = qmSpeakersComponent.getSpeakerDAO();
		QMStyleSheet styleSheet = qmQuickEvent.getStyleSheet();

		mCurrentAdapter = new SpeakersWidgetCursorAdapter(this, null, qmQuickEvent, styleSheet,speakerDAO);
	}

	@Override
	public void setupActionItems() {
		
		String searchHint = localer.getString(L.LABEL_SEARCH);
		mSearchView.setQueryHint(searchHint);
		
	}

	@Override
	public AdapterView.OnItemClickListener getItemClickListener() {
		return new AdapterView.OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// No object is passed for the detail intent; the tapped row's id travels in the
				// "ID" extra instead.
				Intent intent = qmComponent.getDetailIntent(SpeakerSearchActivity.this, null);
				
				Bundle bundle = new Bundle();

				bundle.putLong("ID", id);

				intent.putExtras(bundle);
				
				startActivity(intent);
				
			}
		};
	}
	
	
	
}
