/*
 * Registers the binding of TrustedDomainBaseModule under the NetworkTrustedDomainManager key. The
 * binding takes no other bindings, so it has no attach or getDependencies. get() simply calls the
 * module method. Because it is a singleton binding, the runtime caches the first result for the
 * graph.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.networking.NetworkTrustedDomainManager;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A manager of modules and provides a means of obtaining the binder for
 * {@link com.dralatix.core.dagger.modules.TrustedDomainBaseModule}.
 */
public final class TrustedDomainBaseModule$$ModuleAdapter extends ModuleAdapter<TrustedDomainBaseModule> {
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  /**
   * Nothing is included, so this module's only binding is the domain manager.
   */
  private static final Class<?>[] INCLUDES = { };

  public TrustedDomainBaseModule$$ModuleAdapter() {
    // No newModule override is present, because the module's only constructor needs the domain
    // list; whoever builds the graph must supply the instance.
    super(TrustedDomainBaseModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false /*complete*/, true /*library*/);
  }

  @Override public void getBindings(BindingsGroup map, TrustedDomainBaseModule module) {
    map.contributeProvidesBinding("com.dralatix.core.networking.NetworkTrustedDomainManager", new ProvideNetworkTrustedDomainManagerProvidesAdapter(module));
  }

  /**
   * A {@link dagger.internal.Binding <T>} implementation which satisfies
   * dependencies with method injection on singleton bindings.
   */
  public static final class ProvideNetworkTrustedDomainManagerProvidesAdapter extends ProvidesBinding<NetworkTrustedDomainManager> implements Provider<NetworkTrustedDomainManager> {
    private final TrustedDomainBaseModule module;

    public ProvideNetworkTrustedDomainManagerProvidesAdapter(TrustedDomainBaseModule module) {
      // true marks the binding as a singleton, so provideNetworkTrustedDomainManager runs once per
      // graph.
      super("com.dralatix.core.networking.NetworkTrustedDomainManager", true, "com.dralatix.core.dagger.modules.TrustedDomainBaseModule", "provideNetworkTrustedDomainManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public NetworkTrustedDomainManager get() {
      // Reads the list held by the module instance passed to the adapter constructor.
      return module.provideNetworkTrustedDomainManager();
    }
  }
}
