/*
 * Listens for completion events and keeps only full updates for its own database context. It then
 * asks QMDatabaseManager to swap that context's database on the activity's UI thread. The manager
 * arrives by field injection during construction.
 */
package com.dralatix.core.conference.update.eventReceiver;

import android.app.Activity;

import com.dralatix.core.conference.update.DataUpdateCheckUpdateType;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

/**
 *  Swaps the database once a full data update for this context has completed.
 */
public class DataUpdateEventReceiverDBSwapListener extends DataUpdateEventBusReceiverBase {
	
	Activity mActivity;
	@Inject QMDatabaseManager mDatabaseManager;
	

	public DataUpdateEventReceiverDBSwapListener(Activity activity, Injector injector, QMDBContext dbContext) {
		super(dbContext);
		this.mActivity = activity;
		// Sets mDatabaseManager. It must run before the receiver is registered, because the
		// completion handler dereferences that field.
		injector.inject(this);
	}
	
	@Override
	@Subscribe
	public void onDataUpdateCompleteEvent(OnDataUpdateCompleteEvent event) {
		// Both checks must pass. An update of another type, or one for a different context, leaves
		// the current database in place.
		if(DataUpdateCheckUpdateType.full.equals(event.updateType) && getDBContext().equals(event.qmContext)) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mDatabaseManager.swapDatabase(getDBContext());
				}
			});
		}
	}
}
