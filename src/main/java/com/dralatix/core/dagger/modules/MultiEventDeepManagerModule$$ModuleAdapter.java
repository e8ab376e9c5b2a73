/*
 * Registers MultiEventDeepManagerModule with a Dagger 1 object graph. The adapter marks the module
 * complete, includes the context-manager and injector modules, allows members injection into
 * AppUpgrade, and contributes one binding for QMMultiEventDeepManager. That binding has no
 * dependencies, so it needs no attach step, and its get() goes straight to the module's provider
 * method.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.quickstart.configuration.QMMultiEventDeepManager;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A manager for Modules and it's corresponding {@link dagger.internal.Binding}s.
 */
public final class MultiEventDeepManagerModule$$ModuleAdapter extends ModuleAdapter<com.dralatix.core.dagger.modules.MultiEventDeepManagerModule> {
  /**
   * The members/ prefix marks a members-injection key, so a graph built on this module can fill
   * AppUpgrade's injected fields.
   */
  private static final String[] INJECTS = { "members/com.dralatix.core.upgrade.AppUpgrade", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = {
    BasicContextManagerModule.class,
    BasicInjectorModule.class,
  };

  public MultiEventDeepManagerModule$$ModuleAdapter() {
    // complete=true requires every dependency to be bound by this module and its includes.
    // library=false means an unused binding here is reported.
    super(com.dralatix.core.dagger.modules.MultiEventDeepManagerModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, true /*complete*/, false /*library*/);
  }

  @Override public MultiEventDeepManagerModule newModule() {
    return new MultiEventDeepManagerModule();
  }

  @Override public void getBindings(BindingsGroup map, com.dralatix.core.dagger.modules.MultiEventDeepManagerModule module) {
    map.contributeProvidesBinding("com.dralatix.quickstart.configuration.QMMultiEventDeepManager", new ProvideMultiEventManagerProvidesAdapter(module));
  }

  public static final class ProvideMultiEventManagerProvidesAdapter extends ProvidesBinding<QMMultiEventDeepManager> implements Provider<QMMultiEventDeepManager> {
    private final MultiEventDeepManagerModule module;

    public ProvideMultiEventManagerProvidesAdapter(MultiEventDeepManagerModule module) {
      super("com.dralatix.quickstart.configuration.QMMultiEventDeepManager", false, "com.dralatix.core.dagger.modules.MultiEventDeepManagerModule", "provideMultiEventManager");
      this.module = module;
      // This must agree with the library flag passed to the adapter constructor above.
      setLibrary(false);
    }

    @Override
    public QMMultiEventDeepManager get() {
      return module.provideMultiEventManager();
    }
  }
}
