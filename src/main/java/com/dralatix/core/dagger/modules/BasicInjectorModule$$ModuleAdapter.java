/*
 * Hands the graph a binding for Injector that returns the instance held by a BasicInjectorModule
 * object. getBindings registers one GetInjectorProvidesAdapter under the unqualified Injector key.
 * Its get() reads the module's field afresh on every call, since the binding is not singleton.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.dagger.Injector;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A manifest of {@code @Module}s in our dependency graph.
 */
public final class BasicInjectorModule$$ModuleAdapter extends ModuleAdapter<BasicInjectorModule> {
  private static final String[] INJECTS = new String[] {
  };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {
  };
  private static final Class<?>[] INCLUDES = new Class<?>[] {
  };

  public BasicInjectorModule$$ModuleAdapter() {
    // Flags in order are not overriding, incomplete and library. There is no newModule override,
    // so the graph cannot build this module itself; an instance built with its Injector has to be
    // supplied.
    super(BasicInjectorModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override
  public void getBindings(BindingsGroup map, BasicInjectorModule module) {
    map.contributeProvidesBinding("com.dralatix.core.dagger.Injector", new GetInjectorProvidesAdapter(module));
  }

  /**
   * A {@code Binding<T>} implementation which links, configures, and delegates to
   * {@code BasicInjectorModule.getInjector()}.
   */
  public static final class GetInjectorProvidesAdapter extends ProvidesBinding<Injector> implements Provider<Injector> {
    private final BasicInjectorModule module;

    public GetInjectorProvidesAdapter(BasicInjectorModule module) {
      super("com.dralatix.core.dagger.Injector", false, "com.dralatix.core.dagger.modules.BasicInjectorModule", "getInjector");
      this.module = module;
      // Marking the binding as library lets it stay unused in a graph without being reported.
      setLibrary(true);
    }

    @Override public Injector get() {
      return module.getInjector();
    }
  }
}
