/*
 * Background task that goes through every saved container event and resets the download state of
 * each one whose download is not ready. Every model built from the cursor is invalidated after it
 * is checked or reset. The cursor is read fully before any state is changed and is closed at the
 * end.
 */
package com.dralatix.conference.start;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.snap.QuickEventDownloadStateManager;

import java.util.ArrayList;

public class PurgeIncompleteQuickEventAsyncTask extends AsyncTask<Void, Void, Void> {

	private Context mContext;
	private MyContainerQuickEventDAO mMyContainerQuickEventDAO;
	
	QuickEventDownloadStateManager mQuickEventDownloadStateManager;

	public PurgeIncompleteQuickEventAsyncTask(Context context, MyContainerQuickEventDAO dao){
		mContext = context;
		mMyContainerQuickEventDAO = dao;
		
		// The state manager is created once here and used for every event the task checks.
		mQuickEventDownloadStateManager = new QuickEventDownloadStateManager(mContext);
	}

	@Override
	protected Void doInBackground(Void... params) {
		Cursor c = mMyContainerQuickEventDAO.getListingData();
		
		ArrayList<QMMyContainerQuickEvent> listOfMySnapEventsToReset = new ArrayList<QMMyContainerQuickEvent>();
		
    	for(int i = 0; i < c.getCount(); ++i){
    		// Builds the model for row i of the cursor. Each row is wrapped in a QMContext by app
    		// id to query its download state.
    		QMMyContainerQuickEvent qMySnapEvent = mMyContainerQuickEventDAO.init(c, i);
    		
			QMContext snapTag = new QMContext(qMySnapEvent.getAppId());
			if(!mQuickEventDownloadStateManager.isReady(snapTag)){
				listOfMySnapEventsToReset.add(qMySnapEvent);
			}else{
				// Ready events need no reset, so their model is released right away.
				qMySnapEvent.invalidate();
			}
		}

    	// Resets run in a second pass, after the whole cursor has been read, so no download state
    	// changes while the listing is still being read.
    	for(QMMyContainerQuickEvent mySnapEvent : listOfMySnapEventsToReset){
    		// Reset the download state of events that are not ready.
			QMContext snapTag = new QMContext(mySnapEvent.getAppId());
			mQuickEventDownloadStateManager.markInitialState(snapTag);
			mySnapEvent.invalidate();
    	}
    	
    	c.close();
		return null;
	}
}
