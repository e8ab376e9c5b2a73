/*
 * Asks the server for the version status of the locale that was selected when the checker was
 * built. When the returned status is "archived", it stores the archive details in shared
 * preferences and marks the updater as archived. doInBackground records the result in
 * mStatusResponseType, and onPostExecute passes that value to the SimpleStatusCheckCallback. The
 * network call, the preference writes and the callback are linked only through that field and
 * mCheckStatusResponse.
 */
package com.dralatix.core.conference.update;

import com.dralatix.application.QMApplication;
import com.dralatix.core.conference.update.service.DataUpdateNetworkHelper;
import com.dralatix.core.conference.update.service.QMDataUpdateStatusCheckResponse;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.tools.qplog.QMRPCLogBuilder;
import com.dralatix.quickstart.configuration.QMBasicNetworkHelperProvider;
import com.dralatix.quickstart.configuration.QMContextProvider;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.utility.TextUtility;

public class QMVersionStatusChecker extends QMDataUpdaterBase {

	static final String LOG_STRING_FORMAT_STATUS_CHECK = "[appId: %s, localeId: %s] - %s";

	private QMContextProvider mContextProvider;

	private QMBasicNetworkHelperProvider mQPBasicNetworkHelperProvider;

	private QMDataUpdateStatusCheckResponse mCheckStatusResponse;

    private DataUpdateCheckVersionStatusType mStatusResponseType;

	/**
	 * Fixed in the constructor, so a later change to the selected locale does not affect this
	 * instance.
	 */
	private String mLocaleToUpdate;

	SimpleStatusCheckCallback mResponseCallback;

	DataUpdateStatusReporter mDataUpdateStatusReporter;
	private QMRPCLogBuilder logBuilder;

	
    public QMVersionStatusChecker(
    		QMContextProvider contextProvider,
    		QMBasicNetworkHelperProvider networkHelperProvider,
    		SimpleStatusCheckCallback responseCallback) {
    	mContextProvider = contextProvider;
    	mQPBasicNetworkHelperProvider = networkHelperProvider;
    	logBuilder = networkHelperProvider.getRPCLogBuilder();
    	mResponseCallback = responseCallback;

    	mDataUpdateStatusReporter = new DataUpdateStatusReporterImpl(mContextProvider);
        mLocaleToUpdate = mContextProvider.getQMLocaleAccessor().getSelectedLocale();
    }
	
	@Override
	protected Boolean doInBackground(String... params) {
        // Reset on each run, so a new run reports none unless this run finds archived.
        mStatusResponseType = DataUpdateCheckVersionStatusType.none;
		String appId = mContextProvider.getQMContext().getAppId();
		DataUpdateNetworkHelper dataUpdateHelper = mQPBasicNetworkHelperProvider.getDataUpdateNetworkHelper();
		try {
			// A NetworkManagerException is logged locally and as an RPC error with number "5"; the
			// method then continues with the response field as it stands.
			mCheckStatusResponse = dataUpdateHelper.checkStatus(mLocaleToUpdate);
		} catch (NetworkManagerException e1) {
			QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).e(String.format("Failed Update check for [%s,%s]", appId, mLocaleToUpdate));
			logBuilder.begin()
				.systemCode(QMRPCLogBuilder.RPC_LOG_SYSTEM_KEYS.DatabaseUpdate)
				.errorNumber("5")
				.logMessage("Check getStatus failed.")
				.logDetails(String.format(LOG_STRING_FORMAT_STATUS_CHECK, 
						mContextProvider.getQMContext().getAppId(),
						mLocaleToUpdate, 
						"Failed to perform checkStatus in " + getClass().getName() + " with exception: " + e1.getMessage()));
			logBuilder.log();
		}
        // A missing response or missing versionData gives a null status, which never matches, so
        // the type stays none.
        String archiveStatus = mCheckStatusResponse != null
                && mCheckStatusResponse.versionData != null
                ? mCheckStatusResponse.versionData.status
                : null;
        // Compared with the enum constant's string form, so the server's status text must match it
        // exactly.
        if (DataUpdateCheckVersionStatusType.archived.toString().equals(archiveStatus)) {
            QMSharedPreferenceManager spManager = new QMSPManagerImpl(QMApplication.context);
            String updateUrl =  mCheckStatusResponse.versionData.updateUrl;
            // An empty update URL leaves any URL stored earlier under "archivedAppUpdateUrl" in
            // place.
            if (!TextUtility.isEmpty(updateUrl)) {
                spManager.putStringSharedPreferences("archivedAppUpdateUrl", updateUrl);
            }
            spManager.putIntSharedPreferences("archivedVersion", 3035);
            // The version and archived flags are written whether or not a URL was present.
            spManager.putBooleanSharedPreferences("archivedApp", true);
            setArchived(true);
            mStatusResponseType = DataUpdateCheckVersionStatusType.archived;
        }
		
		// Returns true even when the check failed; the outcome reaches the caller only through
		// mStatusResponseType.
		return true;
	}
	
	@Override
	public void updateProgress(int progress) {
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// Runs after the base class's post-execute step and passes the type set in doInBackground,
		// which is none unless the status was archived.
		mResponseCallback.AppStatusResponse(mStatusResponseType);
	}
	
	public interface SimpleStatusCheckCallback {
		void AppStatusResponse(DataUpdateCheckVersionStatusType statusResponseType);
	}
}
