/*
 * Holds a list of trusted domains given when the module is built, and provides one
 * NetworkTrustedDomainManagerImpl built from it for each graph.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.networking.NetworkTrustedDomainManager;
import com.dralatix.core.networking.NetworkTrustedDomainManagerImpl;

import dagger.Module;
import dagger.Provides;

import java.util.List;

import javax.inject.Singleton;

@Module(
        complete = false,
        library = true
)
public class TrustedDomainBaseModule {

    /**
     * Kept by reference from the constructor; nothing here copies it.
     */
    private List<String> mTrustedDomains;

    public TrustedDomainBaseModule(List<String> trustedDomains) {
        mTrustedDomains = trustedDomains;
    }

    @Provides @Singleton NetworkTrustedDomainManager provideNetworkTrustedDomainManager() {
        return new NetworkTrustedDomainManagerImpl(mTrustedDomains);
    }

}
