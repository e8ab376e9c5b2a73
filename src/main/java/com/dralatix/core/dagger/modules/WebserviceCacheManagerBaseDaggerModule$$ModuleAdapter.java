/*
 * Tells the Dagger 1 runtime how to build WebserviceCacheManagerBaseDaggerModule and registers one
 * singleton binding under the WebserviceCacheManagerInterface key. It also lists CacheWorker as an
 * injection entry point. attach resolves NetworkTrustedDomainManager, which the included
 * TrustedDomainBaseModule provides, and getDependencies reports it. The first get() passes that
 * manager to provideCacheManager, and the runtime reuses the result.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.networking.NetworkTrustedDomainManager;
import com.dralatix.webservice.WebserviceCacheManagerInterface;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manager of modules and provides a means of obtaining the binder for
 * {@link com.dralatix.core.dagger.modules.WebserviceCacheManagerBaseDaggerModule}.
 */
public final class WebserviceCacheManagerBaseDaggerModule$$ModuleAdapter extends ModuleAdapter<WebserviceCacheManagerBaseDaggerModule> {
  /**
   * CacheWorker's members can be injected through a graph holding this module.
   */
  private static final String[] INJECTS = { "members/com.dralatix.webservice.CacheWorker", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  /**
   * TrustedDomainBaseModule supplies the one dependency here, so the module can be marked
   * complete.
   */
  private static final Class<?>[] INCLUDES = { TrustedDomainBaseModule.class, };

  public WebserviceCacheManagerBaseDaggerModule$$ModuleAdapter() {
    // Both complete and library are true: dependencies must resolve within this set of modules,
    // but unused bindings are not reported.
    super(WebserviceCacheManagerBaseDaggerModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true /*complete*/, true /*library*/);
  }

  @Override public WebserviceCacheManagerBaseDaggerModule newModule() {
    return new WebserviceCacheManagerBaseDaggerModule();
  }

  @Override public void getBindings(BindingsGroup map, WebserviceCacheManagerBaseDaggerModule module) {
    // Requests for WebserviceCacheManagerInterface link to this provider through this exact key.
    map.contributeProvidesBinding("com.dralatix.webservice.WebserviceCacheManagerInterface", new ProvideCacheManagerProvidesAdapter(module));
  }

  /**
   * A {@link dagger.internal.Binding <T>} implementation which satisfies
   * dependencies with method injection on singleton bindings.
   */
  public static final class ProvideCacheManagerProvidesAdapter extends ProvidesBinding<WebserviceCacheManagerInterface> implements Provider<WebserviceCacheManagerInterface> {
    private final WebserviceCacheManagerBaseDaggerModule module;
    /**
     * Filled in by attach; the singleton instance cannot be built before linking.
     */
    private Binding<NetworkTrustedDomainManager> trustedDomainManager;

    public ProvideCacheManagerProvidesAdapter(WebserviceCacheManagerBaseDaggerModule module) {
      // true makes the binding a singleton, so the graph holds one cache manager.
      super("com.dralatix.webservice.WebserviceCacheManagerInterface", true, "com.dralatix.core.dagger.modules.WebserviceCacheManagerBaseDaggerModule", "provideCacheManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // Ties this binding to the NetworkTrustedDomainManager singleton from
      // TrustedDomainBaseModule.
      trustedDomainManager = (Binding<NetworkTrustedDomainManager>) linker.requestBinding("com.dralatix.core.networking.NetworkTrustedDomainManager", WebserviceCacheManagerBaseDaggerModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // The trusted-domain manager is the only dependency reported.
      getBindings.add(trustedDomainManager);
    }

    @Override public WebserviceCacheManagerInterface get() {
      // Runs once under the singleton flag; later calls return the cached manager.
      return module.provideCacheManager(trustedDomainManager.get());
    }
  }
}
