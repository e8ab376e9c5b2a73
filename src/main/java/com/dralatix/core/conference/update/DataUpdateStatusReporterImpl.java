/*
 * Turns each status call into a matching event on the shared QMEventBus, keyed by a QMDBContext
 * built from the current app id and the given locale. Subscribers learn of outcomes this way
 * without holding a reference to the updater. QMDataUpdateManagerImpl, for one, drops its
 * running-updater entry on the complete, failed, cancelled, not-found and archived events.
 * getEventBusInstance and getQPDBContext are protected, so a subclass can substitute the bus or
 * the context that every method uses.
 */
package com.dralatix.core.conference.update;

import com.dralatix.core.conference.update.events.OnDataUpdateAppArchivedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCancelledEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCheckStatusStartEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateFailedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateNotFoundEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateProgressUpdateEvent;
import com.dralatix.core.conference.update.events.OnQuickEventProjectModifiedEvent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.quickstart.configuration.QMContextProvider;

public class DataUpdateStatusReporterImpl implements DataUpdateStatusReporter {

    private QMContextProvider mQPContextProvider;

    public DataUpdateStatusReporterImpl(QMContextProvider qmContextProvider) {
        mQPContextProvider = qmContextProvider;
    }

    @Override
    public void notifyCheckUpdateStatus(String locale) {
        // Each notify method follows the same steps: build the context for the locale, wrap it in
        // one event, post it.
        QMDBContext dralaTixContext = getQPDBContext(locale);
        OnDataUpdateCheckStatusStartEvent triggerCheckStatus = new OnDataUpdateCheckStatusStartEvent(dralaTixContext);
        getEventBusInstance().post(triggerCheckStatus);
    }

    /**
     * Single point through which every method reaches the bus, so an override redirects all posts
     * at once.
     */
    protected QMEventBus getEventBusInstance() {
        return QMEventBus.getInstance();
    }

    @Override
    public void notifyQuickEventProjectModified() {
        // No locale is passed in, so the locale selected at call time keys the event.
        QMDBContext dralaTixContext = getQPDBContext(mQPContextProvider.getQMLocaleAccessor().getSelectedLocale());
        OnQuickEventProjectModifiedEvent projectModifiedEvent = new OnQuickEventProjectModifiedEvent(dralaTixContext);
        getEventBusInstance().post(projectModifiedEvent);
    }

    @Override
    public void notifyUpdateProgress(String locale, int progressPercent) {
        QMDBContext dralaTixContext = getQPDBContext(locale);
        // The percent is passed through unchanged, with no range check.
        OnDataUpdateProgressUpdateEvent updateStatusProgressEvent = new OnDataUpdateProgressUpdateEvent(dralaTixContext, progressPercent);
        getEventBusInstance().post(updateStatusProgressEvent);
    }

    @Override
    public void notifyUpdateCancelled(String locale) {
        QMDBContext dralaTixContext = getQPDBContext(locale);
        OnDataUpdateCancelledEvent updateCancelledEvent = new OnDataUpdateCancelledEvent(dralaTixContext);
        getEventBusInstance().post(updateCancelledEvent);
    }

    @Override
    public void notifyUpdateComplete(String locale, DataUpdateCheckUpdateType checkUpdateStatusType) {
        QMDBContext dralaTixContext = getQPDBContext(locale);
        // Carries the update type that ran (none, delta or full) so subscribers can tell the kinds
        // apart.
        OnDataUpdateCompleteEvent updateCompleteEvent = new OnDataUpdateCompleteEvent(dralaTixContext, checkUpdateStatusType);
        getEventBusInstance().post(updateCompleteEvent);
    }

    @Override
    public void notifyUpdateFailed(String locale) {
        QMDBContext dralaTixContext = getQPDBContext(locale);
        OnDataUpdateFailedEvent updateFailedEvent = new OnDataUpdateFailedEvent(dralaTixContext);
        getEventBusInstance().post(updateFailedEvent);
    }

    @Override
    public void notifyUpdateNotFound(String locale) {
        QMDBContext dralaTixContext = getQPDBContext(locale);
        OnDataUpdateNotFoundEvent updateNotFoundEvent = new OnDataUpdateNotFoundEvent(dralaTixContext);
        getEventBusInstance().post(updateNotFoundEvent);
    }

    @Override
    public void notifyArchivedStatus(String locale) {
        QMDBContext dralaTixContext = getQPDBContext(locale);
        OnDataUpdateAppArchivedEvent appArchivedEvent = new OnDataUpdateAppArchivedEvent(dralaTixContext);
        getEventBusInstance().post(appArchivedEvent);
    }

    protected QMDBContext getQPDBContext(String locale) {
        // The app id is read from the provider on each call, so every event reflects the app
        // current at that moment.
        QMDBContext dralaTixContext = new QMDBContext(mQPContextProvider.getQMContext().getAppId(), locale);

        return dralaTixContext;
    }
}
