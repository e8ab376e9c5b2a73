/*
 * Replaces the current screen with the mandatory update screen when the app is reported archived.
 * It listens on the shared bus and, unlike the other receivers, reacts to the event for every
 * database context.
 */
package com.dralatix.core.conference.update.eventReceiver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.MandatoryUpdateActivity;
import com.dralatix.core.conference.update.events.OnDataUpdateAppArchivedEvent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.squareup.otto.Subscribe;

public class DataUpdateEventReceiverChecker extends DataUpdateEventBusReceiverBase {

	private QMActionBarFragmentActivity mActivity;
	
	public DataUpdateEventReceiverChecker(Activity activity, QMDBContext qmdbContext) {
		super(qmdbContext);
		// The cast throws ClassCastException unless the activity is a QMActionBarFragmentActivity.
		// Its multi-event manager supplies the container app id used below.
		mActivity = (QMActionBarFragmentActivity) activity;
	}

	@Override
	public void registerToListenForEvents() {
		QMEventBus.getInstance().register(this);
	}

	@Override
	public void unregisterToListenForEvents() {
		QMEventBus.getInstance().unregister(this);
	}
	
	@Override
	@Subscribe
	public void onDataUpdateArchivedStatusEvent(OnDataUpdateAppArchivedEvent event) {
		Intent archivedScreenIntent = new Intent(mActivity, MandatoryUpdateActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("snapEventAppId", mActivity.getMultiEventManager().getContainerAppId());
		archivedScreenIntent.putExtras(bundle);
        // NEW_TASK with CLEAR_TOP starts the screen in a task and clears activities above it.
        // finish() then removes the current activity. This handler has no runOnUiThread hop, so it
        // runs on whatever thread the bus uses for delivery.
        archivedScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mActivity.startActivity(archivedScreenIntent);
		mActivity.finish();
	}

}
