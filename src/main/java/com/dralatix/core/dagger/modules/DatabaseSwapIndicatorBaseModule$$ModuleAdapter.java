/*
 * Registers DatabaseSwapIndicatorBaseModule with a Dagger 1 object graph without reflection. The
 * adapter states the module's flags and includes, creates the module, and contributes one binding
 * that maps the QMSwapDatabaseIndicator key to the module's provider method. The Linker must call
 * attach on that binding, which resolves its QMSwapDatabaseIndicatorCore dependency, before get()
 * can be called.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.database.QMSwapDatabaseIndicator;
import com.dralatix.core.database.QMSwapDatabaseIndicatorCore;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manager for Modules and it's corresponding {@link dagger.internal.Binding}s.
 */
public final class DatabaseSwapIndicatorBaseModule$$ModuleAdapter extends ModuleAdapter<com.dralatix.core.dagger.modules.DatabaseSwapIndicatorBaseModule> {
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  /**
   * BasicContextManagerModule is pulled in whenever this module is, so its bindings are present
   * when the graph links.
   */
  private static final Class<?>[] INCLUDES = {
    BasicContextManagerModule.class,
  };

  public DatabaseSwapIndicatorBaseModule$$ModuleAdapter() {
    // complete=false lets the QMSwapDatabaseIndicatorCore dependency be bound by other modules in
    // the graph, and library=true stops Dagger from reporting an unused binding here; both must
    // match the @Module annotation.
    super(com.dralatix.core.dagger.modules.DatabaseSwapIndicatorBaseModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, false /*complete*/, true /*library*/);
  }

  @Override public DatabaseSwapIndicatorBaseModule newModule() {
    return new DatabaseSwapIndicatorBaseModule();
  }

  @Override public void getBindings(BindingsGroup map, com.dralatix.core.dagger.modules.DatabaseSwapIndicatorBaseModule module) {
    // The key string must equal the fully qualified name of the injected type, or requests for
    // QMSwapDatabaseIndicator will not reach this adapter.
    map.contributeProvidesBinding("com.dralatix.core.database.QMSwapDatabaseIndicator", new ProvideQPSwapDatabaseIndicatorProvidesAdapter(module));
  }

  public static final class ProvideQPSwapDatabaseIndicatorProvidesAdapter extends ProvidesBinding<QMSwapDatabaseIndicator> implements Provider<QMSwapDatabaseIndicator> {
    private final DatabaseSwapIndicatorBaseModule module;

    private Binding<QMSwapDatabaseIndicatorCore> qpSwapDatabaseIndicator;

    public ProvideQPSwapDatabaseIndicatorProvidesAdapter(DatabaseSwapIndicatorBaseModule module) {
      // false marks the binding unscoped, so every get() calls the provider method again instead
      // of caching a result.
      super("com.dralatix.core.database.QMSwapDatabaseIndicator", false, "com.dralatix.core.dagger.modules.DatabaseSwapIndicatorBaseModule", "provideQPSwapDatabaseIndicator");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // This runs during linking and must happen before get(). The Core type's key is requested,
      // and this module is named as the requester for error messages.
      qpSwapDatabaseIndicator = (Binding<QMSwapDatabaseIndicatorCore>) linker.requestBinding("com.dralatix.core.database.QMSwapDatabaseIndicatorCore", DatabaseSwapIndicatorBaseModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reporting the Core binding lets Dagger check that the graph resolves and has no cycles.
      getBindings.add(qpSwapDatabaseIndicator);
    }

    @Override
    public QMSwapDatabaseIndicator get() {
      // Each call fetches an instance from the Core binding and passes it to the module method.
      return module.provideQPSwapDatabaseIndicator(qpSwapDatabaseIndicator.get());
    }
  }
}
