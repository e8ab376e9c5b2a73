/*
 * Starts at most one updater per app-and-locale pair and tracks the running ones in a map keyed
 * appId_locale. Entries are removed when the bus reports that a run has ended. triggerUpdate
 * builds a QMDataUpdater, calls execute(locale) and records it. The updater reports through the
 * shared DataUpdateStatusReporterImpl, and its complete, failed, cancelled, not-found and archived
 * events come back to the @Subscribe handlers here. Cancelling only sets a flag on the updater;
 * the entry stays until updateHasCompletedExecution removes it.
 */
package com.dralatix.core.conference.update;

import com.dralatix.core.conference.update.events.OnDataUpdateAppArchivedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCancelledEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateFailedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateNotFoundEvent;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.BasicDAOProvider;
import com.dralatix.quickstart.configuration.FileDownloaderProvider;
import com.dralatix.quickstart.configuration.QMBasicNetworkHelperProvider;
import com.dralatix.quickstart.configuration.QMContextProvider;
import com.squareup.otto.Subscribe;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class QMDataUpdateManagerImpl implements QMDataUpdateManager {

    @Inject
    QMDatabaseManager mDatabaseManager;

    @Inject
    QMFileManager mFileManager;

    private QMContextProvider mContextProvider;

    private QMBasicNetworkHelperProvider mQPBasicNetworkHelperProvider;

    private BasicDAOProvider mBasicDAOProvider;

    private FileDownloaderProvider mFileDownloaderProvider;

    private Injector mInjector;

    /**
     * One reporter, built in the constructor, shared by every updater this manager creates.
     */
    DataUpdateStatusReporter mDataUpdateStatusReporter;

    /**
     * Key is appId and locale joined by an underscore, as built by getQPUpdaterMapTag.
     */
    private Map<String, QMDataUpdaterBase> mMapOfRunningUpdaters;

    public QMDataUpdateManagerImpl(Injector injector, QMContextProvider contextProvider, QMBasicNetworkHelperProvider basicNetworkHelperProvider, BasicDAOProvider basicDAOProvider, FileDownloaderProvider fileDownloaderProvider) {
        mContextProvider = contextProvider;
        mQPBasicNetworkHelperProvider = basicNetworkHelperProvider;
        mBasicDAOProvider = basicDAOProvider;
        mFileDownloaderProvider = fileDownloaderProvider;
        mInjector = injector;
        mDataUpdateStatusReporter = new DataUpdateStatusReporterImpl(contextProvider);
        // Runs after the plain fields are assigned, so the injected managers are set before any
        // update can start.
        injector.inject(this);
        mMapOfRunningUpdaters = new HashMap<String, QMDataUpdaterBase>();
        // Registration lets the end events below clear the map; without it each key would block
        // further updates forever.
        QMEventBus.getInstance().register(this);
    }

    @Override
    public void triggerUpdate() {
        String currentLocale = mContextProvider.getQMLocaleAccessor().getSelectedLocale(); //use selected locale..
        triggerUpdate(currentLocale);
    }

    @Override
    public void triggerUpdate(String locale) {

        String appId = mContextProvider.getQMContext().getAppId();
        String mapTag = getQPUpdaterMapTag(appId, locale);
        // Duplicate request for the same app and locale: logged and dropped while the earlier
        // updater is still in the map.
        if (mMapOfRunningUpdaters.containsKey(mapTag)) {
            QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).i(String.format("Update already running for %s. The manager will ignore this update request.", mapTag));
        } else {
            QMDataUpdaterBase updater = createQPDataUpdater();
            updater.execute(locale);
            // Recorded so later triggers for this key are ignored until an end event removes the
            // entry.
            mMapOfRunningUpdaters.put(mapTag, updater);
        }
    }

    @Override
    public void cancelUpdate(String locale) {
        String appId = mContextProvider.getQMContext().getAppId();
        String mapTag = getQPUpdaterMapTag(appId, locale);
        QMDataUpdaterBase updater = getMapOfRunningUpdaters().get(mapTag);
        // Nothing running for this key makes the call a no-op.
        if (updater != null) {
            // Only requests cancellation; the updater decides when to stop, and the map entry
            // stays until an end event arrives.
            updater.setCancelRequested(true);
        }
    }

    @Override
    public void cancelAllUpdates() {
        // Iterates the live values view of the map, so only updaters recorded at this moment are
        // flagged.
        Collection<QMDataUpdaterBase> allUpdaters = getMapOfRunningUpdaters().values();
        for (QMDataUpdaterBase updater : allUpdaters) {
            updater.setCancelRequested(true);
        }
    }

    @Override
    public boolean isUpdateRunning() {
        return false;
    }

    //return a new data updater
    protected QMDataUpdaterBase createQPDataUpdater() {
        // A new updater on every call; it shares the providers, injector and status reporter held
        // here.
        QMDataUpdaterBase updater = new QMDataUpdater(mInjector, mContextProvider, mQPBasicNetworkHelperProvider, mBasicDAOProvider, mDataUpdateStatusReporter);
        return updater;
    }

    protected Map<String, QMDataUpdaterBase> getMapOfRunningUpdaters() {
        return mMapOfRunningUpdaters;
    }

    /**
     * Called by each end-event handler; a key that is not in the map is ignored.
     */
    protected void updateHasCompletedExecution(QMDBContext dralaTixContext) {
        //removes the updater registered for this app and locale
        String mapTag = getQPUpdaterMapTag(dralaTixContext);
        if (mMapOfRunningUpdaters.containsKey(mapTag)) {
            mMapOfRunningUpdaters.remove(mapTag);
        }
    }

    protected String getQPUpdaterMapTag(QMDBContext dralaTixContext) {
        return getQPUpdaterMapTag(dralaTixContext.getAppId(), dralaTixContext.getLocale());
    }

    protected String getQPUpdaterMapTag(String appId, String locale) {
        // For appId A and locale fr, the tag is A_fr.
        return appId + "_" + locale;
    }


    /**
     * The five handlers below free the slot for the event's app and locale; progress and
     * check-status events do not, so a running update keeps its slot until it ends.
     */
    @Subscribe
    public void onUpdateNotFound(OnDataUpdateNotFoundEvent event) {
        updateHasCompletedExecution(event.qmContext);
    }

    @Subscribe
    public void onUpdateComplete(OnDataUpdateCompleteEvent event) {
        updateHasCompletedExecution(event.qmContext);
    }

    @Subscribe
    public void onUpdateFailed(OnDataUpdateFailedEvent event) {
        updateHasCompletedExecution(event.qmContext);
    }

    @Subscribe
    public void onUpdateCancelled(OnDataUpdateCancelledEvent event) {
        updateHasCompletedExecution(event.qmContext);
    }

    @Subscribe
    public void onAppArchived(OnDataUpdateAppArchivedEvent event) {
        updateHasCompletedExecution(event.qmContext);
    }
}
