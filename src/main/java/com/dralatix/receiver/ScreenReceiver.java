/*
 * Ends the analytics session when the screen turns off. Each broadcast first makes sure this
 * receiver has its injected event manager. It then takes the analytics and user helpers from the
 * current quick event, or from the container event when none is current. On a screen-off that
 * follows a screen-on, it sends the queued session and stops it.
 */
package com.dralatix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dralatix.conference.analytics.QMAnalyticsHelper;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.core.dagger.modules.MultiEventManagerModule;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import dagger.ObjectGraph;

import javax.inject.Inject;

/**
 * This receiver will listen to when the device screen turns off and on.
 * When the screen turns off we will send any analytics on the analytics queue and stop the current session of analytics.
 *
 */
public class ScreenReceiver extends BroadcastReceiver {

    /**
     * Static, so the on/off state outlives any single receiver instance; it keeps repeated
     * screen-off broadcasts from sending and stopping the session twice.
     */
    private static boolean IS_SCREEN_ON = true;

    private QMAnalyticsHelper mAnalyticsHelper;
    private QMUserManager mUserManager;

    @Inject
    QMMultiEventManager multiEventManager;

    private ObjectGraph objectGraph;

    @Override
    public void onReceive(Context context, Intent intent) {
        injectFields();

        // Resolved only once per instance; later broadcasts on the same object reuse the cached
        // helpers even if the current event changes.
        if(mAnalyticsHelper == null) {
            QMQuickEvent event = multiEventManager.getCurrentQuickEvent();

            if(event == null) {
                event = multiEventManager.getContainerQuickEvent();
            }

            mAnalyticsHelper = event.getQMAnalyticsHelper();
            mUserManager = event.getQMUserManager();
        }

        if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){
            // Only the first screen-off after a screen-on reaches the send; a second screen-off in
            // a row does nothing.
            if(IS_SCREEN_ON){
                IS_SCREEN_ON = false;

                mAnalyticsHelper.sendAnalyticsSession();
                mAnalyticsHelper.stopCurrentSession();

            }

        }else if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)){
            // A screen-on only re-arms the flag; no new analytics session is started here.
            if(!IS_SCREEN_ON){
                IS_SCREEN_ON = true;

            }
        }
    }

    private void injectFields(){
        // The graph is built and injected only once per instance, and that injection is what fills
        // multiEventManager before onReceive reads it.
        if(objectGraph==null) {
            objectGraph = ObjectGraph.create(new MultiEventManagerModule());
            objectGraph.inject(this);
        }
    }
}
