/*
 * Lets Dagger 1 build WebServiceCacheManagerImpl through its @Inject constructor. attach gets the
 * NetworkTrustedDomainManager binding from the Linker, getDependencies reports it, and each get
 * calls the constructor with the resolved manager.
 */
package com.dralatix.webservice;

import com.dralatix.core.networking.NetworkTrustedDomainManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class WebServiceCacheManagerImpl$$InjectAdapter extends Binding<WebServiceCacheManagerImpl> implements Provider<WebServiceCacheManagerImpl> {
    private Binding<NetworkTrustedDomainManager> trustedDomainManager;

    public WebServiceCacheManagerImpl$$InjectAdapter() {
        // The arguments are the provision key, the members key and false for not a singleton. Each
        // get therefore builds a new manager, which also builds its own object graph and database
        // manager.
        super("com.dralatix.webservice.WebServiceCacheManagerImpl", "members/com.dralatix.webservice.WebServiceCacheManagerImpl", false, com.dralatix.webservice.WebServiceCacheManagerImpl.class);
    }

    @Override
    public void attach(Linker linker) {
        trustedDomainManager = (Binding<NetworkTrustedDomainManager>) linker.requestBinding("com.dralatix.core.networking.NetworkTrustedDomainManager", com.dralatix.webservice.WebServiceCacheManagerImpl.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(trustedDomainManager);
    }

    @Override
    public com.dralatix.webservice.WebServiceCacheManagerImpl get() {
        // No member injection follows, so everything the class needs arrives through the
        // constructor.
        com.dralatix.webservice.WebServiceCacheManagerImpl result = new com.dralatix.webservice.WebServiceCacheManagerImpl(trustedDomainManager.get());
        return result;
    }
}
