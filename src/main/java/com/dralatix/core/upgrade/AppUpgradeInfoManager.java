/*
 * Adds the actions that perform an upgrade and that store the running version.
 */
package com.dralatix.core.upgrade;

public interface AppUpgradeInfoManager extends AppUpgradeInfoAccessor{

    public boolean upgrade();
    public void updateVersionInfo();

}
