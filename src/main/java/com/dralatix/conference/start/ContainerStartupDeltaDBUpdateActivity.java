/*
 * Shows the splash layout with a visible progress bar while it triggers a data update for the
 * current event. It then finishes with RESULT_OK once that update ends for its own database
 * context. The end of the update is detected by an event-bus listener, which is created and
 * registered when the base class registers its update receivers and removed when it unregisters
 * them.
 */
package com.dralatix.conference.start;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.dralatix.app3914.R;
import com.dralatix.conference.analytics.eventReceiver.AnalyticsEventReceiver;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventBusReceiverBase;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverBase;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverDBSwapListener;
import com.dralatix.core.conference.update.events.DataUpdateEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateAppArchivedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCancelledEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateFailedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateNotFoundEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateParseFailedEvent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class ContainerStartupDeltaDBUpdateActivity extends QMToolbarFragmentActivity {

    @Inject
    QMMultiEventManager multiEventManager;

    private Context mContext;

    private DeltaDataUpdateEventListener dbUpdateListener;

    protected ProgressBar mSplashLoadingProgressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.splashscreen);
        // setupActivity runs before bindContents, so the progress bar is found and dependencies
        // are injected before the update is triggered.
        setupActivity();
        styleViews();
        bindContents();
    }

    @Override
    protected void setupActivity() {
        mSplashLoadingProgressBar = (ProgressBar) this
                .findViewById(R.id.splashLoadingProgressBar);
        inject(this);
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindContents() {
        TextUtility.setViewVisibility(mSplashLoadingProgressBar, View.VISIBLE);
        // The update result is not returned here; it arrives later as bus events handled by
        // DeltaDataUpdateEventListener.
        qmQuickEvent
                .getDataUpdateManager()
                .triggerUpdate();
    }

    @Override
    protected void registerDBUpdateReceiver(QMQuickEvent quickEvent, QMContext qmContext, Localer localer,
                                            DataUpdateEventReceiverBase eventReceiverNotifier,
                                            DataUpdateEventReceiverBase eventReceiverArchivedChecker,
                                            AnalyticsEventReceiver analyticsReceiver,
                                            DataUpdateEventReceiverDBSwapListener eventDBSwapListener) {
        super.registerDBUpdateReceiver(quickEvent, qmContext, localer, eventReceiverNotifier,
                eventReceiverArchivedChecker, analyticsReceiver, eventDBSwapListener);
        // The context is built from the app id and the selected locale. The listener reacts only
        // to events whose qmContext equals this value.
        QMDBContext qmdbContext = new QMDBContext(qmQuickEvent.getAppId(), qmQuickEvent.getQMEventLocaleManager()
                .getSelectedLocale());
        // The base receivers are registered first, then this listener is added alongside them.
        dbUpdateListener = new DeltaDataUpdateEventListener(qmdbContext);
        dbUpdateListener.registerToListenForEvents();
    }

    @Override
    protected void unregisterDBUpdateReceiver(DataUpdateEventReceiverBase eventNotifier,
                                              DataUpdateEventReceiverDBSwapListener swapListener,
                                              DataUpdateEventReceiverBase archiveChecker, AnalyticsEventReceiver analyticsReceiver) {
        super.unregisterDBUpdateReceiver(eventNotifier, swapListener, archiveChecker, analyticsReceiver);
        // The listener exists only if registerDBUpdateReceiver has run, so it may still be null
        // here.
        if (dbUpdateListener != null) {
            dbUpdateListener.unregisterToListenForEvents();
        }
    }

    /**
     * Inner class extended from DataUpdateEventBusReceiverBase.
     * Finishes the activity with a success result once the update
     * process of the matching DB context has ended.
     */
    private class DeltaDataUpdateEventListener extends DataUpdateEventBusReceiverBase {

        public DeltaDataUpdateEventListener(
                QMDBContext qmdbContext) {
            super(qmdbContext);
        }

        @Override
        @Subscribe
        public void onDataUpdateCompleteEvent(OnDataUpdateCompleteEvent event) {
            super.onDataUpdateCompleteEvent(event);
            dbUpdateProcessCompleted(event);
        }

        @Override
        @Subscribe
        public void onDataUpdateFailedEvent(OnDataUpdateFailedEvent event) {
            super.onDataUpdateFailedEvent(event);
            dbUpdateProcessCompleted(event);
        }

        @Override
        @Subscribe
        public void onDataUpdateNotFoundEvent(OnDataUpdateNotFoundEvent event) {
            super.onDataUpdateNotFoundEvent(event);
            dbUpdateProcessCompleted(event);
        }

        @Override
        @Subscribe
        public void onDataUpdateParseFailedEvent(OnDataUpdateParseFailedEvent event) {
            super.onDataUpdateParseFailedEvent(event);
            // A parse failure also ends the activity with RESULT_OK, exactly as the other outcomes
            // do through dbUpdateProcessCompleted.
            if (getDBContext().equals(event.qmContext)) {
                // Passing zero for both animations asks for no transition when this screen closes.
                overridePendingTransition(0, 0);
                setResult(Activity.RESULT_OK);
                finish();
            }
        }

        @Override
        @Subscribe
        public void onDataUpdateCancelledEvent(OnDataUpdateCancelledEvent event) {
            super.onDataUpdateCancelledEvent(event);
            dbUpdateProcessCompleted(event);
        }

        @Override
        @Subscribe
        public void onDataUpdateArchivedStatusEvent(OnDataUpdateAppArchivedEvent event) {
            super.onDataUpdateArchivedStatusEvent(event);
            dbUpdateProcessCompleted(event);
        }

        private void dbUpdateProcessCompleted(DataUpdateEvent event) {
            // Events for other database contexts are ignored, so updates of other events cannot
            // close this screen. Every matching outcome, whether completed, failed, not found,
            // cancelled or archived, reports RESULT_OK.
            if (getDBContext().equals(event.qmContext)) {
                overridePendingTransition(0, 0);
                setResult(Activity.RESULT_OK);
                finish();
            }
        }

    }

}
