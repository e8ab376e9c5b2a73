/*
 * Stores an app version, revision and build through AppUpgradeVersionManager, then builds a fresh
 * AppUpgrade and reads the upgrade type it derives against the running build. Each status call
 * overwrites the stored values, so the assertions depend on their order. The two fresh-install
 * checks come before any version is stored, and the legacy preference written for the second check
 * stays for the rest of the test.
 */
package com.dralatix.core.upgrade;

import android.content.Context;

import com.dralatix.application.QMApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

/** The upgrade type found at start from the version info stored by the last run (this build: 3.0.35, code 1, build 1.0.1). */
@RunWith(RobolectricTestRunner.class)
public class AppUpgradeStatusTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * When template is null nothing is stored, so the result depends only on what earlier steps
     * left in preferences.
     */
    private AppUpgradeType status(String template, int revision, String build) {
        AppUpgradeVersionManager stored = new AppUpgradeVersionManager(app);
        if (template != null) {
            stored.setAppVersion(new AppVersion(template));
            stored.setRevisionNumber(revision);
            stored.setBuildNumber(build);
        }
        return new AppUpgrade(app, (QMApplication) app).getAppUpgradeStatus().getUpgradeType();
    }

    @Test
    public void upgradeTypeFollowsTheStoredVersion() {
        assertEquals("fresh install", AppUpgradeType.none, status(null, 0, null));
        // Writing any key into the pre-2.2 preference file is what turns the next check from none
        // to unset.
        app.getSharedPreferences(AppUpgrade.SP_NAME_LEGACY_PRE_2_2, 0).edit().putString("old", "1").commit();
        assertEquals("legacy preferences only", AppUpgradeType.unset, status(null, 0, null));

        assertEquals(AppUpgradeType.major, status("2.9.1", 1, "1.0.1"));
        assertEquals("no patch is older than a patch", AppUpgradeType.patch, status("3.0", 1, "1.0.1"));
        assertEquals(AppUpgradeType.patch, status("3.0.34", 1, "1.0.1"));
        assertEquals("older patch number", AppUpgradeType.patch, status("3.0.9", 1, "1.0.1"));
        assertEquals("higher version code", AppUpgradeType.patch, status("3.0.35", 0, "1.0.1"));
        assertEquals("later build number", AppUpgradeType.patch, status("3.0.35", 1, "1.0.0"));
        assertEquals("same build", AppUpgradeType.none, status("3.0.35", 1, "1.0.1"));
        assertEquals("stored version is newer", AppUpgradeType.none, status("3.1", 1, "1.0.1"));
        assertEquals("unreadable stored version", AppUpgradeType.unset, status("x.y", 1, "1.0.1"));

        // Stores 2.0 so that updateVersionInfo has an older version to replace; afterwards the
        // stored version reads back as this build's 3.0.35 and the type becomes none.
        status("2.0", 1, "1.0.1");
        AppUpgrade upgrade = new AppUpgrade(app, (QMApplication) app);
        upgrade.updateVersionInfo();
        assertEquals("after recording this build", AppUpgradeType.none, upgrade.getAppUpgradeStatus().getUpgradeType());
        assertEquals("3.0.35", new AppUpgradeVersionManager(app).getAppVersion().toString());
    }
}
