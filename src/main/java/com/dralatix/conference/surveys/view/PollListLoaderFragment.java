/*
 * Shows the poll list in the survey pager. The surveys component supplies the poll cursor to the
 * loader, builds the row adapter, and turns a tapped row into an intent. The intent is started
 * only when the component returns one. The list reloads when a CompletedSurveys change arrives for
 * this app's id. The receiver lifecycle and adapter installation are inherited from
 * SurveyListLoaderFragment.
 */
package com.dralatix.conference.surveys.view;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.core.database.events.OnDBTableDataChangedEvent;
import com.dralatix.core.loader.ActiveRecordObjectLoader;

public class PollListLoaderFragment extends SurveyListLoaderFragment {
	
	
	/**
	 * The given bundle becomes the fragment arguments unchanged; SurveyQuizPagerFragment passes
	 * one holding snapEventAppId.
	 */
	public static PollListLoaderFragment newInstance(Bundle savedInstanceState) {
		PollListLoaderFragment fragment = new PollListLoaderFragment();
		fragment.setArguments(savedInstanceState);
		return fragment;
	}
	
	@Override
	protected AdapterView.OnItemClickListener getOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// Row data comes from a new getPollListData call made at click time, not from the
				// adapter's cursor; a null intent means the tap does nothing.
				Intent intent = qpSurveysComponent.getOnListItemClickedIntent(mContext, position, id, qpSurveysComponent.getPollListData());
				if(null != intent) {
					startActivity(intent);
				}
			}
		};
	}
	
	
	@Override
	protected QMCursorBaseAdapter2 createListAdapter(Cursor cursor) {
		 return qpSurveysComponent.getListAdapter(mContext, cursor);
	}

	@Override
	public Cursor getLoaderContents() {
		return qpSurveysComponent.getPollListData();
	}
	
	
	@Override
	protected ActiveRecordObjectLoader.LoaderContentObserver getLoaderContentObserver() {
		return new ActiveRecordObjectLoader.LoaderContentObserver() {
			
			@Override
			public boolean hasContentBeenUpdated(
					OnDBTableDataChangedEvent event) {
				// Only CompletedSurveys changes from the same app id trigger a reload; changes to
				// other tables or other apps are ignored. event.dbContext must be non-null.
				return qmQuickEvent.getAppId().equals(event.dbContext.getAppId()) && event.tableName.equals("CompletedSurveys");
			}
		};
	}
	
}
