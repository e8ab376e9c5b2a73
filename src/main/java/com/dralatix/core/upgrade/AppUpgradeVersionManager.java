/*
 * Stores the version values that upgrade detection needs in their own preferences file. These are
 * the running build number, revision number and API version, plus the version an upgrade came from
 * and the type of that upgrade. AppUpgrade writes the current values through updateVersionInfo,
 * compares them on the next start, and reads and resets the previous ones when it reports the last
 * upgrade.
 */
package com.dralatix.core.upgrade;

import android.content.Context;

import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;

public class AppUpgradeVersionManager {

    /**
     * APP_VERSION_SP is the preferences file name; the other constants are key names inside it.
     */
    static final String APP_VERSION_SP = "appVersionSP";
    static final String API_VERSION = "apiVersion";
    static final String API_VERSION_PREVIOUS = "apiVersionPrevious";
    static final String REVISION_NUMBER = "revisionNumber";
    static final String BUILD_NUMBER = "buildNumber";
    static final String PREVIOUS_UPGRADE_TYPE = "previousUpgradeType";

    QMSharedPreferenceManager spManager;

    public AppUpgradeVersionManager(Context context) {
        spManager = new QMSPManagerImpl(context, APP_VERSION_SP);
    }

    /**
     * All three keys must be present. If any one is missing, the install counts as having no
     * previous version.
     */
    public boolean hasPreviousVersion() {
        boolean hasBuildNumber = spManager
                .containsKey(AppUpgradeVersionManager.BUILD_NUMBER);
        boolean hasRevisionNumber = spManager
                .containsKey(AppUpgradeVersionManager.REVISION_NUMBER);
        boolean hasAPIVersion = spManager
                .containsKey(AppUpgradeVersionManager.API_VERSION);
        return hasBuildNumber && hasRevisionNumber && hasAPIVersion;
    }

    public String getBuildNumber() {
        // Returns "0" when the key is absent.
        return spManager.getStringSharedPreferences(
                AppUpgradeVersionManager.BUILD_NUMBER, "0");
    }

    public int getRevisionNumber() {
        // Returns 0 when the key is absent.
        return spManager.getIntSharedPreferences(
                AppUpgradeVersionManager.REVISION_NUMBER, 0);
    }

    public AppVersion getAppVersion() {
        // When the key is absent, null is passed to the AppVersion constructor.
        String appVersionString = spManager.getStringSharedPreferences(
                AppUpgradeVersionManager.API_VERSION, null);
        AppVersion appVersion = new AppVersion(appVersionString);

        return appVersion;
    }
    public AppVersion getPreviousAppVersion() {
        String appVersionString = spManager.getStringSharedPreferences(
                AppUpgradeVersionManager.API_VERSION_PREVIOUS, null);
        AppVersion appVersion = new AppVersion(appVersionString);

        return appVersion;
    }

    public AppUpgradeType getPreviousUpgradeType() {
        // When the key is absent, this returns none. valueOf throws IllegalArgumentException for a
        // stored string that is not an AppUpgradeType name.
        String upgradeType = spManager.getStringSharedPreferences(
                PREVIOUS_UPGRADE_TYPE, AppUpgradeType.none.name());
        AppUpgradeType type = AppUpgradeType.valueOf(upgradeType);
        return type;
    }

    public void setBuildNumber(String buildNumber) {
        spManager.putStringSharedPreferences(
                AppUpgradeVersionManager.BUILD_NUMBER, buildNumber);
    }

    public void setRevisionNumber(int revisionNumber) {
        spManager.putIntSharedPreferences(
                AppUpgradeVersionManager.REVISION_NUMBER,
                revisionNumber);
    }

    public void setAppVersion(AppVersion appVersion) {
        // Stored as the AppVersion's toString(), which getAppVersion parses back through the
        // AppVersion constructor.
        String appVersionString = appVersion.toString();
        spManager.putStringSharedPreferences(
                AppUpgradeVersionManager.API_VERSION, appVersionString);
    }

    public void setPreviousAppVersion(AppVersion appVersion) {
        String appVersionString = appVersion.toString();
        spManager.putStringSharedPreferences(
                AppUpgradeVersionManager.API_VERSION_PREVIOUS, appVersionString);
    }
    public void setPreviousUpgradeType(AppUpgradeType upgradeType) {
        spManager.putStringSharedPreferences(
                AppUpgradeVersionManager.PREVIOUS_UPGRADE_TYPE, upgradeType.name());
    }
}
