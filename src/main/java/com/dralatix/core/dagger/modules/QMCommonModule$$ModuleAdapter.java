/*
 * Connects QMCommonModule to a Dagger 1 graph: the constructor registers one member-injected class
 * and the included shared-preference module, and getBindings adds one adapter binding
 * QMCommonActions. The adapter looks up the QMCommonActionsImpl binding in attach, reports it as a
 * dependency, and on every get passes its value through the module method.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.qmactivity.QMCommonActions;
import com.dralatix.qmactivity.QMCommonActionsImpl;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

public final class QMCommonModule$$ModuleAdapter extends ModuleAdapter<QMCommonModule> {
  private static final String[] INJECTS = {
      "members/com.dralatix.qmactivity.QMCommonAccessor",
  };
  private static final Class<?>[] STATIC_INJECTIONS = {
  };
  private static final Class<?>[] INCLUDES = {
      QMSharedPreferenceManagerBaseModule.class,
  };

  public QMCommonModule$$ModuleAdapter() {
    // complete = true: QMCommonActionsImpl and its own dependencies must all resolve when the
    // graph is validated.
    super(QMCommonModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public QMCommonModule newModule() {
    return new QMCommonModule();
  }

  @Override
  public void getBindings(BindingsGroup map, QMCommonModule module) {
    map.contributeProvidesBinding("com.dralatix.qmactivity.QMCommonActions", new ProvideQMCommonActionsProvidesAdapter(module));
  }

  /**
   * A {@code dagger.internal.Binding<T>} implementation which satisfies
   * requests for type {@code com.dralatix.qmactivity.QMCommonActions} by
   * invoking the {@code com.dralatix.core.dagger.modules.QMCommonModule.provideQMCommonActions()} method.
   */
  public static final class ProvideQMCommonActionsProvidesAdapter extends ProvidesBinding<QMCommonActions>
      implements Provider<QMCommonActions> {
    private final QMCommonModule module;
    private Binding<QMCommonActionsImpl> qmCommonActions;

    public ProvideQMCommonActionsProvidesAdapter(QMCommonModule module) {
      // Unscoped, so each request gets whatever the QMCommonActionsImpl binding returns, possibly
      // a new object each time.
      super("com.dralatix.qmactivity.QMCommonActions", false, "com.dralatix.core.dagger.modules.QMCommonModule", "provideQMCommonActions");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public void attach(Linker linker) {
      // Null until this runs; get depends on the linker calling attach first.
      qmCommonActions = (Binding<QMCommonActionsImpl>) linker.requestBinding("com.dralatix.qmactivity.QMCommonActionsImpl", QMCommonModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(qmCommonActions);
    }

    @Override
    public QMCommonActions get() {
      // The module returns the implementation unchanged, typed as the interface.
      return module.provideQMCommonActions(qmCommonActions.get());
    }
  }
}
