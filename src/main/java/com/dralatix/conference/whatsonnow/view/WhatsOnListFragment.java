/*
 * Shows a cursor-backed list that reloads whenever the fragment resumes and whenever a
 * MyScheduleChangeFromListEvent arrives on the shared event bus. The fragment subscribes itself to
 * the bus alongside the parent's bus registrations. Its rows come from an ActiveRecordCursorLoader
 * built in createLoader.
 */
package com.dralatix.conference.whatsonnow.view;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.Loader;

import com.dralatix.adapter.QMCursorAdapter2;
import com.dralatix.conference.events.event.MyScheduleChangeFromListEvent;
import com.dralatix.core.loader.ActiveRecordCursorLoader;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.squareup.otto.Subscribe;

public class WhatsOnListFragment extends QMStandardListFragment<QMCursorAdapter2, Cursor>{
    @Override
    protected void registerBusStops() {
        super.registerBusStops();
        QMEventBus.getInstance().register(this);
    }


    @Override
    protected void unregisterBusStops(){
        QMEventBus.getInstance().unregister(this);
        super.unregisterBusStops();
    }

    @Subscribe
    public void onMyScheduleCallback(MyScheduleChangeFromListEvent event) {
        // The refresh is posted to the UI thread so it runs there no matter which thread delivered
        // the bus event.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();

    }

    @Override
    protected Loader<Cursor> createLoader(int id, Bundle args, Handler handler) {
        return new ActiveRecordCursorLoader(mContext, qmContext, this, handler);
    }
}
