/*
 * Supplies CacheNetworkHelper by asking the injected WebServiceCacheManagerImpl for it, includes
 * WebserviceCacheManagerBaseDaggerModule and declares QMAnalyticsHelperImpl as the class it
 * injects.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.analytics.QMAnalyticsHelperImpl;
import com.dralatix.quickstart.configuration.CacheNetworkHelper;
import com.dralatix.webservice.WebServiceCacheManagerImpl;

import dagger.Module;
import dagger.Provides;

@Module(includes = WebserviceCacheManagerBaseDaggerModule.class, injects = QMAnalyticsHelperImpl.class)
public class AnalyticsDaggerModule {

	@Provides CacheNetworkHelper provideCacheNetworkHelper(WebServiceCacheManagerImpl cacheManager){
		return cacheManager.getCacheNetworkHelper();
	}
	 
}
