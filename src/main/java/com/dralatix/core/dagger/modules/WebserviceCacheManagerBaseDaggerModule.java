/*
 * Provides one WebServiceCacheManagerImpl per graph, built from the trusted-domain manager that
 * the included TrustedDomainBaseModule supplies. It also exposes CacheWorker for member injection.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.networking.NetworkTrustedDomainManager;
import com.dralatix.webservice.CacheWorker;
import com.dralatix.webservice.WebServiceCacheManagerImpl;
import com.dralatix.webservice.WebserviceCacheManagerInterface;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module(
        complete = true,
        injects = {
                CacheWorker.class
        },
        includes = {
                TrustedDomainBaseModule.class,
        },
        library = true
)
public class WebserviceCacheManagerBaseDaggerModule {

    // The cache manager and the trusted-domain manager are both singletons, so every consumer in a
    // graph shares the same pair.
    @Provides @Singleton WebserviceCacheManagerInterface provideCacheManager(NetworkTrustedDomainManager trustedDomainManager) {
        return new WebServiceCacheManagerImpl(trustedDomainManager);
    }
}
