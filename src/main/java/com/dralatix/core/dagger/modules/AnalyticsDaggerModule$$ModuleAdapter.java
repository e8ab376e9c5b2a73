/*
 * Describes AnalyticsDaggerModule to the Dagger runtime: the class it injects, the module it
 * includes and the one binding it contributes. That binding answers CacheNetworkHelper requests.
 * It resolves WebServiceCacheManagerImpl in attach, then calls provideCacheNetworkHelper with it
 * in get.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.quickstart.configuration.CacheNetworkHelper;
import com.dralatix.webservice.WebServiceCacheManagerImpl;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

public final class AnalyticsDaggerModule$$ModuleAdapter extends ModuleAdapter<AnalyticsDaggerModule> {
  private static final String[] INJECTS = { "members/com.dralatix.conference.analytics.QMAnalyticsHelperImpl", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { WebserviceCacheManagerBaseDaggerModule.class, };

  public AnalyticsDaggerModule$$ModuleAdapter() {
    // Not an override module. complete is true, so every dependency must be satisfiable from this
    // module and WebserviceCacheManagerBaseDaggerModule. library is false, so unused bindings are
    // flagged when the graph is validated.
    super(AnalyticsDaggerModule.class, INJECTS, STATIC_INJECTIONS, false /* overrides */, INCLUDES, true /* complete */, false /* library */);
  }

  @Override public AnalyticsDaggerModule newModule() {
    return new AnalyticsDaggerModule();
  }

  @Override public void getBindings(BindingsGroup bindings, AnalyticsDaggerModule module) {
    // Registered under the unqualified CacheNetworkHelper key, so unqualified CacheNetworkHelper
    // injections are served here.
    bindings.contributeProvidesBinding("com.dralatix.quickstart.configuration.CacheNetworkHelper", new ProvideCacheNetworkHelperProvidesAdapter(module));
  }

  public static final class ProvideCacheNetworkHelperProvidesAdapter extends ProvidesBinding<CacheNetworkHelper> implements Provider<CacheNetworkHelper> {
    private final AnalyticsDaggerModule module;
    private Binding<WebServiceCacheManagerImpl> cacheManager;

    public ProvideCacheNetworkHelperProvidesAdapter(AnalyticsDaggerModule module) {
      // The false flag means no singleton scope: each get() calls the module method again.
      super("com.dralatix.quickstart.configuration.CacheNetworkHelper", false, "com.dralatix.core.dagger.modules.AnalyticsDaggerModule", "provideCacheNetworkHelper");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      cacheManager = (Binding<WebServiceCacheManagerImpl>) linker.requestBinding("com.dralatix.webservice.WebServiceCacheManagerImpl", AnalyticsDaggerModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Added to getBindings because the instance is needed as a method argument.
      getBindings.add(cacheManager);
    }

    @Override public CacheNetworkHelper get() {
      return module.provideCacheNetworkHelper(cacheManager.get());
    }
  }
}
