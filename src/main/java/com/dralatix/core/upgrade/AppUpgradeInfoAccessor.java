/*
 * Status queries for app upgrades; AppUpgrade's version of the second query clears what it
 * reports.
 */
package com.dralatix.core.upgrade;

public interface AppUpgradeInfoAccessor {
    public AppUpgradeStatus getAppUpgradeStatus();
    public AppUpgradeStatus getMostRecentUpgradeStatus();

}
