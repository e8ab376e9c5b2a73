/*
 * Holds one upgrade result: the source and target AppVersion and the upgrade type. The fields are
 * package-visible, so AppUpgrade writes them directly as well as through the setters.
 */
package com.dralatix.core.upgrade;

public class AppUpgradeStatus {
    AppVersion fromVersion;
    AppVersion toVersion;
    /**
     * Defaults to none, so a status that nothing classifies reports no upgrade.
     */
    AppUpgradeType upgradeType = AppUpgradeType.none;

    public AppUpgradeStatus(){
    }

    public AppVersion getFromVersion() {
        return fromVersion;
    }

    public void setFromVersion(AppVersion fromVersion) {
        this.fromVersion = fromVersion;
    }

    public AppVersion getToVersion() {
        return toVersion;
    }

    public void setToVersion(AppVersion toVersion) {
        this.toVersion = toVersion;
    }

    public AppUpgradeType getUpgradeType() {
        return upgradeType;
    }

    public void setUpgradeType(AppUpgradeType upgradeType) {
        this.upgradeType = upgradeType;
    }
}
