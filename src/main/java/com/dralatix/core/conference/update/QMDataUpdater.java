/*
 * Runs a background data update for one locale: it asks the server for status, then either marks
 * the app as archived in shared preferences or updates project settings and applies a delta or
 * full database update. doInBackground fills shared state that onPostExecute later reads to pick
 * one status-reporter notification: the response, the update type, the locale, and the base class
 * flags. Sub-updaters report progress through updateProgress, which AsyncTask relays to
 * onProgressUpdate on the UI thread. The create methods build each sub-updater from the shared
 * providers, the log builder and this task.
 */
package com.dralatix.core.conference.update;

import com.dralatix.application.QMApplication;
import com.dralatix.core.conference.update.service.DataUpdateNetworkHelper;
import com.dralatix.core.conference.update.service.QMDataUpdateStatusCheckResponse;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.tools.qplog.QMRPCLogBuilder;
import com.dralatix.quickstart.configuration.BasicDAOProvider;
import com.dralatix.quickstart.configuration.QMBasicNetworkHelperProvider;
import com.dralatix.quickstart.configuration.QMContextProvider;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;

public class QMDataUpdater extends QMDataUpdaterBase {

    /**
     * Filled with the app id, the locale and a free-text message, in that order, to form the
     * details of each status-check RPC log entry.
     */
    static final String LOG_STRING_FORMAT_STATUS_CHECK = "[appId: %s, localeId: %s] - %s";
    
    private QMRPCLogBuilder logBuilder;
    
    private QMContextProvider mContextProvider;
    private QMBasicNetworkHelperProvider mQPBasicNetworkHelperProvider;
    private BasicDAOProvider mBasicDAOProvider;
    /**
     * Server answer from the status check; it stays null when the check throws, which makes
     * doInBackground return false.
     */
    private QMDataUpdateStatusCheckResponse mCheckStatusResponse;

    private Injector mInjector;

    /**
     * Set only when dataData.updateType parses to a constant, and passed to notifyUpdateComplete,
     * so it is null when only project settings changed.
     */
    private DataUpdateCheckUpdateType mUpdateType;
    
    private DataUpdateStatusReporter mStatusReporter;
    /**
     * Taken from params[0] in doInBackground and reused by onPostExecute and onProgressUpdate for
     * every notification.
     */
    private String mLocaleToUpdate;
    
    /**
     * 
     * @param injector
     *            daggerInjector
     * @param contextProvider
     *            a context provider
     * @param basicNetworkHelperProvider
     *            a quickprint network helper provider which provides
     *            quickprint network helper
     * @param basicDAOProvider
     *            a basicDAO provider which provides a basic DAO
     * @param statusReporter
     *            a status reporter
     */
    public QMDataUpdater(Injector injector, QMContextProvider contextProvider,
                         QMBasicNetworkHelperProvider basicNetworkHelperProvider,
                         BasicDAOProvider basicDAOProvider, 
                         DataUpdateStatusReporter statusReporter) {
        super();
        mContextProvider = contextProvider;
        mQPBasicNetworkHelperProvider = basicNetworkHelperProvider;
        mBasicDAOProvider = basicDAOProvider;
        // One log builder is fetched here and handed to every sub-updater the factories create, so
        // all of them log through the same instance.
        logBuilder = basicNetworkHelperProvider.getRPCLogBuilder();
        mStatusReporter = statusReporter;
        mInjector = injector;
    }

    /**
     * Updates the data of the app if the response of the server indicates that
     * data for the locale has changed. This process runs on non-UI thread. It
     * reports the progress of db update so that the progress can be displayed.
     * 
     * @param params
     *            params[0] - locale of the data to be updated
     *            
     * @return true if the data has been updated successfully
     */
    @Override
    protected Boolean doInBackground(String... params) {
        boolean result = false;
        // Without a locale nothing is checked, no flag is touched and the task reports failure.
        if (params == null || params.length == 0) {
            return result;
        }
        // Reset before the check so a stale true cannot make onPostExecute report no update;
        // result starts true and is lowered only by failures below.
        setAllUpToDate(false);
        result = true;
        DataUpdateNetworkHelper updateNetworkHelper = 
                                mQPBasicNetworkHelperProvider.getDataUpdateNetworkHelper();
        String appId = mContextProvider.getQMContext().getAppId();
        mLocaleToUpdate = params[0];
        try {
            mStatusReporter.notifyCheckUpdateStatus(mLocaleToUpdate);
            // If notifyCheckUpdateStatus or checkStatus throws, the response stays null, the error
            // is logged locally and as an RPC log, and the else branch below returns false.
            mCheckStatusResponse = updateNetworkHelper.checkStatus(mLocaleToUpdate);
        } catch (Exception e) {
            QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate)
                    .e(String.format("Failed Update check for [%s,%s]", appId, mLocaleToUpdate), e);
            logBuilder.begin()
                    .systemCode(QMRPCLogBuilder.RPC_LOG_SYSTEM_KEYS.DatabaseUpdate)
                    .errorNumber("5")
                    .logMessage("Check DB Update available failed.")
                    .logDetails(String.format(LOG_STRING_FORMAT_STATUS_CHECK, 
                        mContextProvider.getQMContext().getAppId(), 
                        mLocaleToUpdate, "Failed to perform checkStatus in "
                        + this.getClass().getName()
                        + " with exception: "+ e.getMessage()));
            logBuilder.log();
        }
        // A response carrying none of dataData, packageData or versionData counts as a failed
        // check.
        if (mCheckStatusResponse != null && (mCheckStatusResponse.dataData != null
                                            || mCheckStatusResponse.packageData != null
                                            || mCheckStatusResponse.versionData != null)) {
            //If versionData exists and was generated with a status, then 
            //compare the status of the response with the archived statuses for the app
            if (mCheckStatusResponse.versionData != null
                    && mCheckStatusResponse.versionData.status != null
                    && DataUpdateCheckVersionStatusType.archived.toString()
                    .equals(mCheckStatusResponse.versionData.status)) {

                // The archived branch skips every project and data update; result stays true from
                // the start, and onPostExecute reports the archived status ahead of everything
                // else.
                QMSharedPreferenceManager spManager = new QMSPManagerImpl(QMApplication.context);
                
                String updateUrl = mCheckStatusResponse.versionData.updateUrl;
                // The URL is stored only when non-empty; otherwise any URL stored earlier is kept.
                if (updateUrl != null && ! updateUrl.isEmpty()) {
                    spManager.putStringSharedPreferences("archivedAppUpdateUrl",
                                                               updateUrl);
                }
                
                // The version written here is a fixed constant, not a value from the response.
                spManager.putIntSharedPreferences("archivedVersion",
                                                        3035);
                
                spManager.putBooleanSharedPreferences("archivedApp", 
                                                             true);
                
                //Set the flag so that onPostExecute still reports the archived status
                setArchived(true);
            } else {

                QMProjectUpdater projectUpdater = createProjectUpdater();
                // Short-circuit: updateProject runs only when packageData exists, and only a true
                // result sends the project-modified notification.
                boolean hasNewProjectSettings = mCheckStatusResponse.packageData != null
                        && projectUpdater.updateProject(mCheckStatusResponse.packageData);
                if (hasNewProjectSettings) {
                    onProjectXMLUpdate();
                }
                // Cancellation is checked between the project and data steps, so a cancel
                // requested during the project update prevents any database change; onPostExecute
                // then reports it as cancelled.
                if (isCancelRequested()) {
                    return false;
                }
                if (mCheckStatusResponse.dataData != null && mCheckStatusResponse.dataData.updateStatus) {
                    try {
                        // valueOf throws for a null or unrecognised name; the catch turns that
                        // into result false and the RPC log below, and no updater runs.
                        mUpdateType = DataUpdateCheckUpdateType.valueOf(
                                                         mCheckStatusResponse.dataData.updateType);
                    } catch (Exception e) {
                        //should fail this check
                        result = false;
                    }
                    if (!result) {
                        logBuilder.begin()
                                .systemCode(QMRPCLogBuilder.RPC_LOG_SYSTEM_KEYS.Unknown)
                                .errorNumber("1")
                                .logMessage("getStatus updateType could not be parsed")
                                .logDetails(String.format(LOG_STRING_FORMAT_STATUS_CHECK, 
                                    mContextProvider.getQMContext().getAppId(), 
                                    mLocaleToUpdate, "getStatus-updateType = "
                                    + mCheckStatusResponse.dataData.updateType));
                        logBuilder.log();
                    } else {
                        // Example: updateType "delta" runs the delta updater with only the locale,
                        // while "full" parses lastModTime, say "12345" to 12345L, and gives
                        // fullDBUrl, that timestamp and the locale to the full updater.
                        if (mUpdateType.equals(DataUpdateCheckUpdateType.delta)) {
                            QMDeltaDBUpdater jsonDataUpdater = createJSONUpdater();
                            result = jsonDataUpdater.update(mLocaleToUpdate);
                        } else if (mUpdateType.equals(DataUpdateCheckUpdateType.full)) {
                            long dbVintageTimestamp = Long.parseLong(
                                                           mCheckStatusResponse.dataData.lastModTime);
    
                            QMFullDBUpdater dbUpdater = createDBUpdater();
                            result = dbUpdater.update(mCheckStatusResponse.dataData.fullDBUrl, 
                                                      dbVintageTimestamp, mLocaleToUpdate);
                        }
                    }
                } else {
                    //If the project and the data are both up to date, set the response to notify that everything is up to date.
                    if (mCheckStatusResponse.packageData == null || !mCheckStatusResponse.packageData.updateStatus) {
                        setAllUpToDate(true);
                    }
                    result = true;
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Reports the result of the update through the status reporter.
     */
    @Override
    protected void onPostExecute(Boolean isSuccess) {
        // The checks run in priority order, so archived beats cancelled, cancelled beats up to
        // date, and exactly one notification is sent; a null isSuccess counts as failure.
        if (this.isArchived()) {
            mStatusReporter.notifyArchivedStatus(mLocaleToUpdate);
        } else if (isCancelRequested()) {
            mStatusReporter.notifyUpdateCancelled(mLocaleToUpdate);
        } else if (this.isAllUpToDate()) {
            //Neither the project nor the data needed an update
            mStatusReporter.notifyUpdateNotFound(mLocaleToUpdate);
        } else if (isSuccess != null && isSuccess) {
            mStatusReporter.notifyUpdateComplete(mLocaleToUpdate, mUpdateType);
        } else {
            mStatusReporter.notifyUpdateFailed(mLocaleToUpdate);
        }
    }

    /**
     * Notifies the status reporter that the project data has been modified.
     */
    protected void onProjectXMLUpdate() {
        mStatusReporter.notifyQuickEventProjectModified();
    }

    /**
     * Publishes the progress of the db update so that the progress can be
     * displayed to user.
     */
    @Override
    protected void onProgressUpdate (Integer... progress) {
        super.onProgressUpdate(progress);
        // Only the first value is read; updateProgress always publishes a single int, so that path
        // supplies one element.
        int realProgress = progress[0].intValue();
        mStatusReporter.notifyUpdateProgress(mLocaleToUpdate, realProgress);
    }

    /**
     * The factories are protected so a subclass can supply other updaters; each call builds a new
     * instance from the providers.
     */
    protected QMDeltaDBUpdater createJSONUpdater() {
        // This task is passed twice, filling both the progress-reporter and cancel-indicator roles
        // that the base class implements.
        QMDeltaDBUpdater dataUpdater = new QMDeltaDBUpdaterImpl(mInjector, mContextProvider, 
                mQPBasicNetworkHelperProvider.getDataUpdateNetworkHelper(), 
                mBasicDAOProvider.getLastServerUpdateDAO(), logBuilder, this, this);
        return dataUpdater;
    }
    
    protected QMFullDBUpdater createDBUpdater() {
        QMFullDBUpdater dbUpdater = new QMFullDBUpdater(mInjector, mContextProvider, 
                mQPBasicNetworkHelperProvider.getFileDownloader(), 
                mBasicDAOProvider.getLastServerUpdateDAO(), logBuilder, this, this);
        return dbUpdater;
    }
  
    protected QMProjectUpdater createProjectUpdater() {
        // Unlike the data updaters, the project updater gets the file downloader and receives this
        // task only once.
        QMProjectUpdater projectUpdater = new QMProjectUpdaterImpl(mInjector, mContextProvider, 
                mQPBasicNetworkHelperProvider.getFileDownloader(), 
                mBasicDAOProvider.getLastServerUpdateDAO(), 
                logBuilder, this);
        return projectUpdater;
    }
    
    @Override
    public void updateProgress(int progress) {
        // publishProgress makes AsyncTask hand the value to onProgressUpdate on the UI thread,
        // even when this is called from the background thread during doInBackground.
        this.publishProgress(progress);
    }
}
