/*
 * Tells the Dagger 1 runtime how to build QMSharedPreferenceManagerBaseModule and registers one
 * binding under the QMSharedPreferenceManager key. It also lists QMSharedPreferenceManagerAccessor
 * as an injection entry point. The binding's attach resolves the QMSPManagerImpl binding, and
 * getDependencies reports it. Each get() then passes that object to the module's
 * provideDatabaseManager, which returns it as the preference manager.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manager of modules and provides a means of obtaining the binder for
 * {@link com.dralatix.core.dagger.modules.QMSharedPreferenceManagerBaseModule}.
 */
public final class QMSharedPreferenceManagerBaseModule$$ModuleAdapter extends ModuleAdapter<QMSharedPreferenceManagerBaseModule> {
  /**
   * Lets a graph holding this module inject the members of QMSharedPreferenceManagerAccessor.
   */
  private static final String[] INJECTS = { "members/com.dralatix.qmactivity.QMSharedPreferenceManagerAccessor", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { BasicContextManagerModule.class, };

  public QMSharedPreferenceManagerBaseModule$$ModuleAdapter() {
    // Incomplete and library, so the QMSPManagerImpl dependency may be bound outside this module.
    super(QMSharedPreferenceManagerBaseModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false /*complete*/, true /*library*/);
  }

  @Override public QMSharedPreferenceManagerBaseModule newModule() {
    return new QMSharedPreferenceManagerBaseModule();
  }

  @Override public void getBindings(BindingsGroup map, QMSharedPreferenceManagerBaseModule module) {
    // The adapter class name follows the module method name, provideDatabaseManager, while the key
    // is QMSharedPreferenceManager.
    map.contributeProvidesBinding("com.dralatix.utility.QMSharedPreferenceManager", new ProvideDatabaseManagerProvidesAdapter(module));
  }

  /**
   * A {@link dagger.internal.Binding <T>} implementation which satisfies
   * dependencies with method injection on prototype bindings.
   */
  public static final class ProvideDatabaseManagerProvidesAdapter extends ProvidesBinding<QMSharedPreferenceManager> implements Provider<QMSharedPreferenceManager> {
    private final QMSharedPreferenceManagerBaseModule module;
    /**
     * Null until attach; get() must not run before linking.
     */
    private Binding<QMSPManagerImpl> spManager;

    public ProvideDatabaseManagerProvidesAdapter(QMSharedPreferenceManagerBaseModule module) {
      // Not a singleton binding, so each get() re-runs the module method.
      super("com.dralatix.utility.QMSharedPreferenceManager", false, "com.dralatix.core.dagger.modules.QMSharedPreferenceManagerBaseModule", "provideDatabaseManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // The requested key is the concrete QMSPManagerImpl class, so that class must be bound or
      // injectable in the final graph.
      spManager = (Binding<QMSPManagerImpl>) linker.requestBinding("com.dralatix.utility.QMSPManagerImpl", QMSharedPreferenceManagerBaseModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(spManager);
    }

    @Override public QMSharedPreferenceManager get() {
      // Returns the implementation object through the interface key.
      return module.provideDatabaseManager(spManager.get());
    }
  }
}
