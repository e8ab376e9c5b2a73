/*
 * Tells the Dagger 1 runtime how to build QMDatabaseManagerBaseModule and which binding it adds,
 * keyed by the name of QMDatabaseManager. When the graph loads the module, getBindings registers
 * one provides binding. During linking, that binding's attach asks the linker for the Context
 * binding and getDependencies reports it. Each get() then passes the resolved Context to
 * provideDatabaseManager.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.core.database.QMDatabaseManager;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manager of modules and provides a means of obtaining the binder for
 * {@link com.dralatix.core.dagger.modules.QMDatabaseManagerBaseModule}.
 */
public final class QMDatabaseManagerBaseModule$$ModuleAdapter extends ModuleAdapter<QMDatabaseManagerBaseModule> {
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  /**
   * Loading this module also loads BasicContextManagerModule, which can supply the Context binding
   * requested in attach.
   */
  private static final Class<?>[] INCLUDES = { BasicContextManagerModule.class, };

  public QMDatabaseManagerBaseModule$$ModuleAdapter() {
    // The two false-valued flags with no comment are overrides and complete, so the module may
    // leave dependencies unresolved within itself; library true means its bindings are not
    // reported as unused.
    super(QMDatabaseManagerBaseModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false /*complete*/, true /*library*/);
  }

  @Override public QMDatabaseManagerBaseModule newModule() {
    return new QMDatabaseManagerBaseModule();
  }

  @Override public void getBindings(BindingsGroup map, QMDatabaseManagerBaseModule module) {
    // The string key must match the key other bindings request for QMDatabaseManager, or they will
    // not link to this provider.
    map.contributeProvidesBinding("com.dralatix.core.database.QMDatabaseManager", new ProvideDatabaseManagerProvidesAdapter(module));
  }

  /**
   * A {@link dagger.internal.Binding <T>} implementation which satisfies
   * dependencies with method injection on prototype bindings.
   */
  public static final class ProvideDatabaseManagerProvidesAdapter extends ProvidesBinding<QMDatabaseManager> implements Provider<QMDatabaseManager> {
    private final QMDatabaseManagerBaseModule module;
    /**
     * Stays null until attach runs, so get() depends on the linker having attached this binding
     * first.
     */
    private Binding<Context> context;

    public ProvideDatabaseManagerProvidesAdapter(QMDatabaseManagerBaseModule module) {
      // The false flag makes this a non-singleton binding, so every get() calls the module method
      // again.
      super("com.dralatix.core.database.QMDatabaseManager", false, "com.dralatix.core.dagger.modules.QMDatabaseManagerBaseModule", "provideDatabaseManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // Passing the module class as the requester shows where the Context dependency came from if
      // it cannot be resolved.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", QMDatabaseManagerBaseModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Only the Context binding is added; injectMembersBindings is left empty because nothing is
      // member-injected here.
      getBindings.add(context);
    }

    @Override public QMDatabaseManager get() {
      return module.provideDatabaseManager(context.get());
    }
  }
}
