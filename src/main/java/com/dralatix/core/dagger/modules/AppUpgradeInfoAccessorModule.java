/*
 * Exposes the AppUpgrade instance as AppUpgradeInfoAccessor, returning it unchanged, for injection
 * into ContainerMainFragmentActivity together with the bindings of the four modules it includes.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.upgrade.AppUpgrade;
import com.dralatix.core.upgrade.AppUpgradeInfoAccessor;
import com.dralatix.snap.ContainerMainFragmentActivity;

import dagger.Module;
import dagger.Provides;

@Module(includes = {
			BasicContextManagerModule.class,
			BasicInjectorModule.class,
			MultiEventDeepManagerModule.class,
			MultiEventManagerModule.class}, 
		injects = ContainerMainFragmentActivity.class)
public class AppUpgradeInfoAccessorModule {
		
	@Provides 
	AppUpgradeInfoAccessor provideAppUpgradeInfoAccessor(AppUpgrade appUpgradeInstance) {
		return appUpgradeInstance;
	}
	
}
