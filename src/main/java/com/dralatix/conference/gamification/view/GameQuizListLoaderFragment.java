/*
 * A quiz list fragment that narrows the inherited survey list to game quizzes. The list adapter
 * and the loader's cursor both come from the surveys component's game quiz data, a tap opens
 * whatever intent the component builds for the tapped row, and the loader reloads only when this
 * event's completed-survey records change.
 */
package com.dralatix.conference.gamification.view;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.surveys.view.QuizListLoaderFragment;
import com.dralatix.core.database.events.OnDBTableDataChangedEvent;
import com.dralatix.core.loader.ActiveRecordObjectLoader;

public class GameQuizListLoaderFragment extends QuizListLoaderFragment{

	public static GameQuizListLoaderFragment newInstance(Bundle bundle) {
		GameQuizListLoaderFragment instance = new GameQuizListLoaderFragment();
		instance.setArguments(bundle);
		return instance;
	}

	@Override
	protected QMCursorBaseAdapter2 createListAdapter(Cursor results) {
		return qpSurveysComponent.getListAdapter(mContext, results);
	}

	@Override
	public Cursor getLoaderContents() {
		return qpSurveysComponent.getGameQuizListData();
	}

	@Override
	protected AdapterView.OnItemClickListener getOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {

				// A fresh cursor is queried for each click. The finally block closes it even when
				// building the intent throws, and the intent is fully built before the cursor
				// closes.
				Cursor cursor = qpSurveysComponent.getGameQuizListData();

				Intent intent;
				try {
					intent = qpSurveysComponent.getOnListItemClickedIntent(mContext, position, id, cursor);
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				if (intent != null) {
					startActivity(intent);
				}
			}
		};
	}

	@Override
	protected ActiveRecordObjectLoader.LoaderContentObserver getLoaderContentObserver() {
		return new ActiveRecordObjectLoader.LoaderContentObserver() {

			@Override
			public boolean hasContentBeenUpdated(OnDBTableDataChangedEvent event) {
				// Both checks must hold: a change to CompletedSurveys in another app's database,
				// or to any other table here, triggers no reload.
				return qmQuickEvent.getAppId().equals(event.dbContext.getAppId()) && event.tableName.equals("CompletedSurveys");
			}
		};
	}

}
