/*
 * Exposes the AppUpgrade instance as AppUpgradeInfoManager, returning the same object, for
 * injection into ApplicationInitialLoadActivity along with the bindings of its four included
 * modules.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.ApplicationInitialLoadActivity;
import com.dralatix.core.upgrade.AppUpgrade;
import com.dralatix.core.upgrade.AppUpgradeInfoManager;

import dagger.Module;
import dagger.Provides;

@Module(includes = {
		BasicContextManagerModule.class,
		BasicInjectorModule.class,
		MultiEventDeepManagerModule.class,
		MultiEventManagerModule.class}, 
		injects = ApplicationInitialLoadActivity.class)
public class AppUpgradeInfoManagerModule {

	@Provides 
	AppUpgradeInfoManager provideAppUpgradeInfoManager(AppUpgrade appUpgradeInstance) {
		return appUpgradeInstance;
	}

}
