/*
 * Starts the data update scheduler when the current app is entered or its project swap completes.
 * The constructor registers the object on the shared Otto event bus. Each handler acts only when
 * the event's appId matches the appId of the current QM context. tearDown must be called to
 * unregister it, or the bus keeps delivering events to it.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.conference.start.event.OnQuickEventEnterEvent;
import com.dralatix.conference.start.event.OnQuickEventProjectSwappedCompleteEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.squareup.otto.Subscribe;

public class QMQuickEventLaunchListener {

    private QMDataUpdateHelperProvider updateHelperProvider;
    private QMContextProvider qmContextProvider;
    
    public QMQuickEventLaunchListener(QMContextProvider qmContextProvider, QMDataUpdateHelperProvider updateHelperProvider){
        this.updateHelperProvider=updateHelperProvider;
        this.qmContextProvider = qmContextProvider;
        QMEventBus.getInstance().register(this);
    }
    
    @Subscribe
    public void onQuickEventLaunchEvent(OnQuickEventEnterEvent quickEventEnterEvent) {
        // Events for other apps are ignored. The context is looked up on each event, so a change
        // of context is picked up.
        if (quickEventEnterEvent.appId.equals(qmContextProvider.getQMContext().getAppId())) {
            QL.with(qmContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).i(String.format("Update scheduler started for appId = %s",quickEventEnterEvent.appId)); 
            // Same call as the swap handler, so either event starts the scheduler with the same
            // delay.
            this.updateHelperProvider.getDataUpdateScheduler().startSchedulerWithDelay(1);
        }
    }
    
    @Subscribe
    public void onQuickEventProjectSwappedCompletedEvent(OnQuickEventProjectSwappedCompleteEvent projectSwappedEvent) {
        if (projectSwappedEvent.appId.equals(qmContextProvider.getQMContext().getAppId())) {
            QL.with(qmContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).i(String.format("QuickEvent swap complete. Update scheduler started for appId = %s",projectSwappedEvent.appId)); 
            this.updateHelperProvider.getDataUpdateScheduler().startSchedulerWithDelay(1);
        }
    }
    
    /**
     * Any exception from unregistering is ignored, so calling this twice or before registration
     * does not throw.
     */
    public void tearDown(){
        try{
            QMEventBus.getInstance().unregister(this);
        }catch(Exception e){
            //Do nothing
        }
    }

}
