/*
 * Wipes and resets the on-device data of events kept per app id under a container app. It runs in
 * three cases: during an app upgrade, after a failed event download, and for a full per-event
 * reset. The constructor injects the database, encryption, multi-event and file helpers, so every
 * method can use them once construction is done. upgradeQuickEvents upgrades the container
 * databases first and deletes files only if that upgrade succeeds. deleteContents works in a fixed
 * order: push unregistration, logout, closing the databases and clearing the locale, removing the
 * files, and then resetting the download and encryption markers.
 */
package com.dralatix.snap;

import android.content.Context;
import android.text.TextUtils;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.core.user.QMUserManagerCore;
import com.dralatix.conference.pushmessaging.QMPushMessagingComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseEncryptionHelper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.upgrade.AppUpgradeStatus;
import com.dralatix.core.upgrade.AppUpgradeType;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.QMSPManagerImpl;

import java.io.File;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class QuickEventFileManager {

    /**
     * App id of the one AppRoot directory that deleteAndCleanOutRemainingQuickEventDirs keeps.
     */
    public static final String QM_CONTEXT_DEFAULT = "Default";
	public static final String INSTALL_PROPERTIES_FILE_NAME = "descriptor.txt";

    Context mContext;
    Injector mInjector;
    /**
     * Holds per-event download state; deleteContents resets it with markInitialState.
     */
    QuickEventDownloadStateManager mQuickEventDownloadStateManager;

    /**
     * Filled by mInjector.inject in the constructor; package-private so the generated adapter can
     * assign it.
     */
    @Inject
	QMDatabaseEncryptionHelper encryptionHelper;
    @Inject
    QMMultiEventManager multiEventManager;
    @Inject
    QMDatabaseManager qmDatabaseManager;
    @Inject
    QMFileManager qmFileManager;

    public QuickEventFileManager(Context context,Injector injector) {
        mContext = context;
        mInjector = injector;
        // Must run before any method uses the injected helpers.
        mInjector.inject(this);

        mQuickEventDownloadStateManager = new QuickEventDownloadStateManager(context);
    }

    /**
     * Returns true without doing anything for none and patch upgrades; returns false only when the
     * database upgrade fails, and then no files are deleted.
     */
    public boolean upgradeQuickEvents(
            AppUpgradeStatus upgradeStatus,
            QMContext containerQMContext,
            List<QMContext> listOfContexts
    ) {

        boolean upgradeSuccess = true;
        // nothing to do for no upgrade or a patch upgrade
        if(!AppUpgradeType.none.equals(upgradeStatus.getUpgradeType())
                && !AppUpgradeType.patch.equals(upgradeStatus.getUpgradeType())
                ) {
            // upgrade the Container databases first
            QMLocaleManager localeManager = multiEventManager.getQMLocaleManager(containerQMContext.getAppId());
            // The container's database context pairs its app id with its currently selected
            // locale.
            QMDBContext containerDBContext = new QMDBContext(containerQMContext.getAppId(), localeManager.getSelectedLocale());
            // upgradeSuccess starts as true, so after this line it equals the upgrade result.
            upgradeSuccess &= qmDatabaseManager.onUpgrade(upgradeStatus,containerDBContext, listOfContexts, multiEventManager);

            if (upgradeSuccess) {

                // delete XML
                File containerAppXML = qmFileManager.getFile(containerQMContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, "application.xml");
                if (containerAppXML.exists()) {

                    containerAppXML.delete();
                }

                // delete quick event files
                for (QMContext quickEventQMContext : listOfContexts) {
                    // Each listed event gets the full deleteContents reset, not just a file
                    // delete.
                    deleteContents(quickEventQMContext.getAppId());
                }

                // delete container files
                deleteContents(containerQMContext.getAppId());

                // An unset upgrade type also sweeps every sibling directory except Default; for
                // example, with siblings Default and X, X is removed.
                if (AppUpgradeType.unset.equals(upgradeStatus.getUpgradeType())) {
                    deleteAndCleanOutRemainingQuickEventDirs(containerQMContext);
                }
            }
        }
        return upgradeSuccess;
    }

    /**
     * Lists the directory that holds the container's AppRoot and removes each entry except the
     * Default one. A failed removal is logged as a warning and the loop goes on.
     */
    protected void deleteAndCleanOutRemainingQuickEventDirs(QMContext containerQMContext) {

        File parentOfContainerDir = qmFileManager.getFile(containerQMContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, null).getParentFile();
        File[] appRootFiles = parentOfContainerDir.listFiles();
        QMContext defaultQmContext = new QMContext(QM_CONTEXT_DEFAULT);
        File defaultContextDir = qmFileManager.getFile(defaultQmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, null);
        for (File potentialFile : appRootFiles) {
            // Absolute paths are compared so that only the Default directory is kept.
            if (!potentialFile.getAbsolutePath().equals(defaultContextDir.getAbsolutePath())) {
                String dirToDeleteName = potentialFile.getName();
                // The directory name is used as the app id of the context passed to removeFile.
                QMContext qmContextToDelete = new QMContext(dirToDeleteName);
                try {
                    qmFileManager.removeFile(qmContextToDelete, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, null);
                } catch(Exception e) {
                    QL.with(containerQMContext, this).w("Unable to delete QuickEvent " + dirToDeleteName);
                }
            }
        }
    }

    /**
     * Closes this context's databases before deleting anything. It then deletes the non-database
     * files, and finally deletes only the ConferenceDB and UserInfoDB files from the Database
     * folder; other files there stay.
     */
    public void onQuickEventDownloadFailure(QMDBContext qmDBContext) {
    	
    	// close the DBs for this context before deleting files
    	qmDatabaseManager.closeDBsForContext(qmDBContext);
    	deleteNonDBFilesForQuickEvent(qmDBContext);

    	File dbDir = qmFileManager.getFile(qmDBContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Database, null);
    	
    	//delete database files
    	String conferenceDBFileName = qmDatabaseManager.getQPDatabaseFileName(qmDBContext, "ConferenceDB");
    	String userDBFileName = qmDatabaseManager.getQPDatabaseFileName(qmDBContext, "UserInfoDB");
    	
    	File [] dbDirChildFiles = dbDir.listFiles();
    	// listFiles returns null when the folder is missing or is not a directory; then no
    	// database files are touched.
    	if (dbDirChildFiles != null) {
	    	for (File dbFile : dbDirChildFiles) {
	    		if (dbFile.getName().equals(conferenceDBFileName)) {
	    			dbFile.delete();
                    // The encrypted mark is cleared only for a database file that was actually
                    // found and deleted.
                    encryptionHelper.markDatabaseUnencrypted(mContext, qmDBContext, "ConferenceDB");
	    		} else if (dbFile.getName().equals(userDBFileName)) {
	    			dbFile.delete();
                    encryptionHelper.markDatabaseUnencrypted(mContext, qmDBContext, "UserInfoDB");
	    		}
	    	}
    	}
    	
    	
    }

    /**
     * Deletes application.xml, the Artifacts folder and descriptor.txt. An artifacts failure is
     * only logged, so the descriptor is still deleted.
     */
    private void deleteNonDBFilesForQuickEvent(QMContext qmContext) {
    	
    	//get files to delete
    	File quickEventAppXML = qmFileManager.getFile(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, "application.xml");
    	File quickEventArtifactsFolder = qmFileManager.getFile(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, null);
    	File quickEventDescriptor = qmFileManager.getFile(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, "descriptor.txt");
    	//delete
    	quickEventAppXML.delete();
    	try {
    		qmFileManager.removeFile(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, null);
    	} catch (Exception e) {
    		QL.with(qmContext, this).w("Unable to delete the artifacts at " + quickEventArtifactsFolder.getAbsolutePath());
    	}
    	quickEventDescriptor.delete();
    }

	/**
	 * A null or empty app id does nothing.
	 */
	public void deleteContents(String appId) {
        if(!TextUtils.isEmpty(appId)) {
			QMLocaleAccessor qmLocaleManager = multiEventManager.getQMLocaleManager(appId);
			QMDBContext dbContext = new QMDBContext(appId,qmLocaleManager.getSelectedLocale());
			QMQuickEvent currentEvent = multiEventManager.getQuickEvent(appId);
			// Without a loaded event, push unregistration is skipped and the rest of the reset
			// still runs.
			if (currentEvent != null) {
				//unregister for push
				Map<String, QMComponent> componentMap = currentEvent.getQMComponentsByName();
				QMPushMessagingComponent pushComp = (QMPushMessagingComponent) componentMap.get(QMPushMessagingComponent.getComponentName());
				String attendeeId = currentEvent.getQMUserManager().getUserAttendeeId();
				if (pushComp != null) {
					pushComp.pushUnregisterForAttendee(mContext, attendeeId);
				}
			}
			// Logout runs before clearEventInfo closes this context's databases.
			removeUserLoginInfo(dbContext);
			clearEventInfo(appId);
			// Files are removed only after the databases are closed.
			deleteFileContents(appId);
			mQuickEventDownloadStateManager.markInitialState(dbContext);
			encryptionHelper.markDatabaseEncryptDeletedForEvent(mContext, dbContext);
        }
    }

    /**
     * Closes the databases for the locale selected at call time, then clears that locale to an
     * empty string. resetCurrentSnapEvent runs even for an empty app id or a null locale manager.
     */
    private final void clearEventInfo(String appId) {
    	if(!TextUtils.isEmpty(appId)) {
    		QMLocaleManager localeManager = multiEventManager.getQMLocaleManager(appId);
    		if(localeManager != null) {
    	    	// The context must be built before the locale is cleared, or it would name the
    	    	// wrong databases.
    	    	QMDBContext dbContext = new QMDBContext(appId,localeManager.getSelectedLocale());
    	    	qmDatabaseManager.closeDBsForContext(dbContext);
    	    	localeManager.setSelectedLocale("");
    		}
    	}
		multiEventManager.resetCurrentSnapEvent();
    }

    /**
     * Logs out through a new QMUserManagerCore for this context and removes the hasLoggedInOnce
     * key through QMSPManagerImpl on the application context.
     */
    protected void removeUserLoginInfo(QMDBContext dbContext) {
        QMUserManager qpUserManager = new QMUserManagerCore(dbContext, mInjector);
        qpUserManager.logOut();
        QMSPManagerImpl qmspManager = new QMSPManagerImpl(QMApplication.context);
        qmspManager.removeKey("hasLoggedInOnce");
    }

    /**
     * Removes the event's whole AppRoot. Any exception is logged as an error under the container
     * event's context and is not rethrown.
     */
    protected void deleteFileContents(String appId) {
        QMContext qmContext = new QMContext(appId);
    	try {
    		qmFileManager.removeFile(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, null);
    	} catch (Exception e) {
            File eventDirectory = qmFileManager.getFile(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, null);
            QMQuickEvent containerQuickEvent = multiEventManager.getContainerQuickEvent();
            QL.with(containerQuickEvent.getQMContext(), this).e("Could not delete at "+ eventDirectory.getAbsolutePath(), e);
    	}
    }
}
