/*
 * Drives a sponsor search screen on top of the shared search activity. setupAdapters builds a
 * cursor adapter over the sponsors component's data, and setupActionItems sets the localized query
 * hint. The item listener opens the sponsor detail screen for the tapped row. The search view and
 * the current adapter are inherited fields that these hooks fill in.
 */
package com.dralatix.conference.sponsors.view.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.conference.sponsors.QMSponsorsComponent;
import com.dralatix.conference.sponsors.adapter.SponsorWidgetCursorAdapter;
import com.dralatix.conference.sponsors.dao.SponsorDAO;
import com.dralatix.core.view.search.SearchActivity;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

public class SponsorSearchActivity extends SearchActivity {

	@Override
	protected void onResume() {
		super.onResume();
		// When the screen comes back, re-applies whatever query is still in the search view so the
		// list matches the text. An empty query leaves the adapter unfiltered.
		String enteredText = mSearchView.getQuery().toString();
		if (!TextUtils.isEmpty(enteredText)) {
			mCurrentAdapter.getFilter().filter(enteredText);
		}
	}

	@Override
	public void setupAdapters() {
		QMQuickEvent quickEvent = getQMQuickEvent();
		QMStyleSheet styleSheet = quickEvent.getStyleSheet();
		QMSponsorsComponent qmSponsorsComponent = (QMSponsorsComponent) qmQuickEvent
				.getQMComponentsByName()
				.get(QMSponsorsComponent.getComponentName());
		SponsorDAO sponsorDAO = qmSponsorsComponent == null ? null : qmSponsorsComponent.getSponsorDAO();
		mCurrentAdapter = new SponsorWidgetCursorAdapter(this, null,
				quickEvent, styleSheet, sponsorDAO,
				qmSponsorsComponent == null ? null : qmSponsorsComponent
						.getPlaceholderDrawable(this));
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
				Intent intent = qmComponent.getDetailIntent(SponsorSearchActivity.this, null);
				Bundle bundle = new Bundle();
				// The row id of the tapped item, as reported by the adapter, goes to the detail
				// screen in the extras under the "ID" key.
				bundle.putLong("ID", id);
				intent.putExtras(bundle);
				SponsorSearchActivity.this.startActivity(intent);
			}
		};
	}
	
}
