/*
 * Detects whether the running build is newer than the version recorded in shared preferences and,
 * if it is, migrates the data kept on the device. getAppUpgradeStatus compares the stored template
 * version, version code and build number with the running ones and picks major, minor, patch,
 * unset or none. upgrade acts on that type: it upgrades every quick event listed by the container,
 * wipes the webservice cache and the multi-event manager, and keeps user logins only for patch
 * upgrades. upgrade also records the type it ran, which getMostRecentUpgradeStatus reports once
 * and then clears; updateVersionInfo stores the running version so the next comparison starts from
 * it.
 */
package com.dralatix.core.upgrade;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.util.Log;
import android.util.Pair;

import com.dralatix.app3914.R;
import com.dralatix.conference.core.user.QMUser;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.core.user.QMUserManagerCore;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseManagerImpl;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.quickstart.configuration.QMGlobalsXMLParser;
import com.dralatix.quickstart.configuration.QMMultiEventDeepManager;
import com.dralatix.snap.QuickEventFileManager;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceDeepManager;
import com.dralatix.webservice.WebserviceCacheDBManager;
import com.dralatix.webservice.WebserviceCacheDBManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class AppUpgrade implements AppUpgradeInfoManager {

    private static final String TAG = AppUpgrade.class.getName();

    /**
     * Name of a legacy preferences file. getAppUpgradeStatus reads it only when no stored version
     * exists, and only to check whether it holds any key: legacy keys give unset, an empty file
     * gives none.
     */
    static final String SP_NAME_LEGACY_PRE_2_2 = "MyPrefsFile";

    Context mContext;
    Injector mInjector;

    QMSharedPreferenceDeepManager mQmSharedPreferenceDeepManager;
    /**
     * Only read here, through getAll(); the non-patch wipe clears the other wrapper, not this one.
     */
    QMSharedPreferenceDeepManager mQmSharedPreferenceDeepManagerLegacy22;

    AppUpgradeVersionManager mAppUpgradeVersionManager;

    QMGlobalsXMLParser mQmGlobalsXMLParser;


    /**
     * Set by injectMembers in AppUpgrade$$InjectAdapter. It must be set before upgrade() runs,
     * because both the quick event listing and the container reload go through it.
     */
    @Inject
    QMMultiEventDeepManager mQmMultiEventManager;


    QMDatabaseManager mQmDatabaseManager;
    /**
     * upgradeQuickEvents delegates the per-event migration to this object.
     */
    QuickEventFileManager mSnapEventsRemover;
    WebserviceCacheDBManager mWebserviceCacheDBManager;
    QMFileManager mQmFileManager;


    @Inject
    public AppUpgrade(Context context, Injector injector) {
        mContext = context;
        mInjector = injector;
        // inject(this) runs before any other collaborator is created here.
        injector.inject(this);
        mQmSharedPreferenceDeepManager = new QMSPManagerImpl(context);
        // Two wrappers are kept: the default preferences, which non-patch upgrades clear, and the
        // legacy file, which is only read.
        mQmSharedPreferenceDeepManagerLegacy22 = new QMSPManagerImpl(context, SP_NAME_LEGACY_PRE_2_2);

        mAppUpgradeVersionManager = new AppUpgradeVersionManager(context);

        mSnapEventsRemover = new QuickEventFileManager(context, injector);
        mWebserviceCacheDBManager = new WebserviceCacheDBManagerImpl(context);

        mQmFileManager = new QMFileManagerCore(context);

        QMContext qmContext = new QMContext();
        mQmGlobalsXMLParser = new QMGlobalsXMLParser(context, qmContext, injector);
        mQmDatabaseManager = QMDatabaseManagerImpl.getInstance(context);
    }

    @Override
    public AppUpgradeStatus getAppUpgradeStatus() {

        // The type starts as none. It stays none on a first install and on a stored version newer
        // than the running one.
        AppUpgradeStatus upgradeStatus = new AppUpgradeStatus();
        upgradeStatus.upgradeType = AppUpgradeType.none;

        // If the package lookup fails, these keep null and -1, and toVersion is left unset.
        String buildNumber = null;
        int versionCode = -1;
        AppVersion newAppVersion = null;

        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            versionCode = pInfo.versionCode;
            // The build number and template version come from this build's string resources; the
            // version code comes from the package manager.
            buildNumber = mContext.getString(R.string.buildNumber);
            String apiVersionString = mContext.getString(R.string.TemplateVersion);//TODO capture in AppUpgradeVersionManager
            newAppVersion = new AppVersion(apiVersionString);
            upgradeStatus.toVersion = newAppVersion;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "Could not get version information to determine if upgrade is available", e);
        }

        // True only when the build number, revision number and API version keys are all stored,
        // which updateVersionInfo writes together.
        if(mAppUpgradeVersionManager.hasPreviousVersion()){
            String previousBuildNumber = mAppUpgradeVersionManager.getBuildNumber();
            int previousVersionCode = mAppUpgradeVersionManager.getRevisionNumber();
            AppVersion previousAppVersion = mAppUpgradeVersionManager.getAppVersion();

            upgradeStatus.fromVersion = previousAppVersion;

            // A stored version that isDefault() reports as default is not compared at all. It is
            // classified as unset, which upgrade treats like major or minor.
            if (!previousAppVersion.isDefault()){
                int appVersionCompareResult = previousAppVersion.compareTo(newAppVersion);

                // The stored version is older. A rise in the major number gives major, otherwise a
                // rise in the minor gives minor, otherwise patch. For example, stored 2.4 against
                // running 3.0 gives major, and 3.1 against 3.2 gives minor.
                if (appVersionCompareResult < 0 ) {
                    /*
                     * From snap version is older than current template version. Figure out
                     * which type of upgrade it is
                     */
                    if (previousAppVersion.getMajor() < newAppVersion.getMajor()) {
                        upgradeStatus.upgradeType = AppUpgradeType.major;
                    } else if (previousAppVersion.getMinor() < newAppVersion.getMinor()) {
                        upgradeStatus.upgradeType = AppUpgradeType.minor;
                    } else {
                        upgradeStatus.upgradeType = AppUpgradeType.patch;
                    }

                } else if(appVersionCompareResult == 0){

                    // The template version is the same, so the Android version code decides.
                    // Higher gives patch, equal falls through to the build number, and lower stays
                    // none.
                    if (versionCode > previousVersionCode ) {
                        upgradeStatus.upgradeType = AppUpgradeType.patch;
                    }else if (versionCode == previousVersionCode ){
                        /*
                         * Compare buildNumbers
                         */
                        int compareResult = AppVersionComparator.compareVersionNumbers(previousBuildNumber, buildNumber);

                        // Build numbers ("1.0.9") are compared part by part, numeric parts as numbers.
                        // A stored "120" against a running "121" is negative and gives patch; an
                        // equal or later stored build stays none.
                        if (compareResult < 0) {
                            upgradeStatus.upgradeType = AppUpgradeType.patch;
                        }
                    }

                } else {
                    /*
                     * do nothing == keep the status as havePreviousKeys, but leave the upgradetype as none.
                     * Ideally we want to trap this state as separate from the upgrades and non-upgrades
                     * but we may not care or need to. This is just here for future reference rather
                     * than working code. Feel free to modify.
                     */
                }
            } else {
                upgradeStatus.upgradeType = AppUpgradeType.unset;
            }
        } else {
            /*
             * Check if there are legacy 2.2x
             * If yes, then a choice made be made to treat as pre2.2.1 or not
             * If no, then just initialize
             *
             */
            Map<String, ?> allLegacyKeys =  mQmSharedPreferenceDeepManagerLegacy22.getAll();
            // A null or empty map means a fresh install, so there is nothing to migrate.
            if(allLegacyKeys != null && !allLegacyKeys.isEmpty()){
                upgradeStatus.upgradeType = AppUpgradeType.unset;
            } else {
                upgradeStatus.upgradeType = AppUpgradeType.none;
            }
        }

        // This logs on every call, including when the type is none.
        Log.i(TAG, "App Upgrade Detected - " +upgradeStatus.upgradeType.name());


        return upgradeStatus;
    }

    @Override
    public boolean upgrade() {
        boolean isSuccess = true;
        AppUpgradeStatus upgradeStatus = getAppUpgradeStatus();

        // none skips everything, including the container reload at the end.
        if(AppUpgradeType.none.equals(upgradeStatus.getUpgradeType())){
            //do nothing upgrade not performed
        } else {

            List<QMContext> listOfQuickEventContexts = null;
            List<Pair<QMContext, QMUser>>  listOfUserInfoPairs = null;
            // The event list is read from the container before anything is reset, so it reflects
            // the events present before the upgrade.
            listOfQuickEventContexts = getListOfAvailableQuickEvents();

            QMContext containerContext = mQmMultiEventManager.getContainerQuickEvent().getQMContext();

            // On failure, the preference, cache and manager steps are skipped, but the container
            // is still reloaded below.
            isSuccess &=upgradeQuickEvents(upgradeStatus, containerContext, listOfQuickEventContexts);

            if(isSuccess){

                // A patch keeps preferences and backs up each event's user first. Major, minor and
                // unset clear the default preferences instead, so logins are not kept.
                if(upgradeStatus.upgradeType.equals(AppUpgradeType.patch)){
                    listOfUserInfoPairs = backupUserLogin(listOfQuickEventContexts);
                } else {
                    resetSharedPreferences();
                }

                //reset db;
                deleteWebserviceCache();

                //reset multimanager
                resetMultiEventManager();

                // The restore runs only after the cache and manager resets, so the users read
                // before them are written back afterwards. The list is non-null only on patch.
                if(upgradeStatus.upgradeType.equals(AppUpgradeType.patch) && listOfUserInfoPairs != null){
                    restoreUserLogin(listOfUserInfoPairs);
                }

                // fromVersion is null when no stored version existed, for example in the legacy
                // unset case. The previous version is then not written, but the type still is;
                // getMostRecentUpgradeStatus reads both.
                if(upgradeStatus.fromVersion != null){
                    mAppUpgradeVersionManager.setPreviousAppVersion(upgradeStatus.fromVersion);
                }
                mAppUpgradeVersionManager.setPreviousUpgradeType(upgradeStatus.upgradeType);
            }

            //reinitialiaze
            reInitializeContainer();
        }

        // False only when upgradeQuickEvents failed. A none status returns true without doing any
        // work.
        return isSuccess;
    }

    @Override
    public void updateVersionInfo() {
        // Writes the three keys that hasPreviousVersion checks. Calling this before upgrade()
        // would make the stored values equal the running ones. If the package lookup throws,
        // nothing is written.
        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            int versionCode = pInfo.versionCode;
            String buildNumber = mContext.getString(R.string.buildNumber);
            String apiVersionString = mContext.getString(R.string.TemplateVersion);//TODO capture in AppUpgradeVersionManager
            AppVersion appVersion = new AppVersion(apiVersionString);
            mAppUpgradeVersionManager.setBuildNumber(buildNumber);
            mAppUpgradeVersionManager.setRevisionNumber(versionCode);
            mAppUpgradeVersionManager.setAppVersion(appVersion);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "Could not get version information to update app versions", e);
        }
    }

    @Override
    public AppUpgradeStatus getMostRecentUpgradeStatus() {
        // toVersion is the stored API version written by updateVersionInfo, not the resource
        // value. fromVersion and the type are those recorded by upgrade().
        AppUpgradeStatus upgradeStatus = new AppUpgradeStatus();
        AppVersion currentAppVersion = mAppUpgradeVersionManager.getAppVersion();
        AppVersion previousAppVersion = mAppUpgradeVersionManager.getPreviousAppVersion();
        AppUpgradeType upgradeType = mAppUpgradeVersionManager.getPreviousUpgradeType();

        //TODO null checking/ unset status

        upgradeStatus.setFromVersion(previousAppVersion);
        upgradeStatus.setToVersion(currentAppVersion);
        upgradeStatus.setUpgradeType(upgradeType);

        // Reading this status consumes it. A second call reports type none, with fromVersion equal
        // to the stored current version.
        setHasActionedOnMostRecentUpgradeStatus();


        return upgradeStatus;
    }


    /**
     * Resets the recorded type to none and moves the previous version up to the current one, so
     * the same upgrade is reported only once.
     */
    protected void setHasActionedOnMostRecentUpgradeStatus(){
        mAppUpgradeVersionManager.setPreviousUpgradeType(AppUpgradeType.none);

        //update the previous app version to current.
        AppVersion currentAppVersion = mAppUpgradeVersionManager.getAppVersion();
        mAppUpgradeVersionManager.setPreviousAppVersion(currentAppVersion);
    }

    /**
     * Builds one QMContext per row of the container component's event listing, keyed by the row's
     * app id.
     */
    private List<QMContext> getListOfAvailableQuickEvents(){
        List<QMContext> listOfQuickEventContexts = new ArrayList<QMContext>();
        Cursor mySnapEventsCursor;
        QMMyContainerQuickEvent qmMyContainerQuickEvent;
        QMContainerComponent qmContainerComponent = (QMContainerComponent)mQmMultiEventManager.getContainerQuickEvent().getQMComponentsByName().get(QMContainerComponent.getComponentName());
        MyContainerQuickEventDAO myContainerQuickEventDAO = qmContainerComponent.getMySnapEventDAO();
        try {
            mySnapEventsCursor = myContainerQuickEventDAO.getListingData();
            // Each row is read by index through init(cursor, i), not by moving the cursor.
            for(int i = 0; i < mySnapEventsCursor.getCount(); i++) {
                qmMyContainerQuickEvent = myContainerQuickEventDAO.init(mySnapEventsCursor, i);
                QMContext qmContext = new QMContext(qmMyContainerQuickEvent.getAppId());
                listOfQuickEventContexts.add(qmContext);
            }
            mySnapEventsCursor.close();
        } catch (Exception e){
            Log.w(TAG, "Could not get list of existing quick event contexts", e);
        }


        return listOfQuickEventContexts;
    }

    private boolean upgradeQuickEvents(AppUpgradeStatus upgradeStatus, QMContext containerQMContext,List<QMContext> listOfQuickEventQMContexts){

        boolean isSuccess = mSnapEventsRemover.upgradeQuickEvents(upgradeStatus, containerQMContext, listOfQuickEventQMContexts);
        return isSuccess;

    }

    /**
     * Keeps one (context, user) pair per event, in list order, read before any reset runs.
     */
    private List<Pair<QMContext, QMUser>> backupUserLogin(List<QMContext> listOfQmContexts){
        List<Pair<QMContext, QMUser>> listOfUsers = new ArrayList<Pair<QMContext, QMUser>>();
        for(QMContext qmContext : listOfQmContexts){
            QMUserManager userManager = getUserManager(qmContext);
            QMUser qmUser = userManager.getUser();
            Pair<QMContext, QMUser> userInfoPair = new Pair<QMContext, QMUser>(qmContext, qmUser);
            listOfUsers.add(userInfoPair);

        }

        return listOfUsers;
    }

    /**
     * Sets each saved user back through a new manager for the same context.
     */
    private void restoreUserLogin(List<Pair<QMContext, QMUser>> listOfUserInfoPair){
        for(Pair<QMContext, QMUser> userInfoPair : listOfUserInfoPair){
            QMUserManager userManager = getUserManager(userInfoPair.first);
            userManager.setUser(userInfoPair.second);
        }
    }

    private void deleteWebserviceCache() {
        // The cache is reset first, then getDB is called on the same manager.
        mWebserviceCacheDBManager.resetDB();
        mWebserviceCacheDBManager.getDB();
    }

    private void resetSharedPreferences(){
        // Clears only the wrapper over the default preferences; the legacy wrapper is left
        // untouched.
        mQmSharedPreferenceDeepManager.clear();
    }


    private void resetMultiEventManager(){
        mQmMultiEventManager.reset();
    }



    /**
     * Tears down the current container, if there is one, before loading it again from mContext.
     * upgrade() runs this even after a failed quick-event upgrade.
     */
    private void reInitializeContainer() {
        if(mQmMultiEventManager.getContainerQuickEvent()!= null){
            mQmMultiEventManager.getContainerQuickEvent().tearDown();
        }

        mQmMultiEventManager.loadContainerQuickEvent(mContext);
    }

    /**
     * Returns a new manager on every call, so backup and restore each use their own instance for a
     * given context.
     */
    QMUserManager getUserManager(QMContext qmContext){
        QMUserManager userManager = new QMUserManagerCore(qmContext, mInjector);
        return userManager;
    }

}
