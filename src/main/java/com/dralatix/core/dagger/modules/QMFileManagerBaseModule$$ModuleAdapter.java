/*
 * Tells the Dagger 1 runtime how to build QMFileManagerBaseModule and registers one binding under
 * the QMFileManager key. That binding depends on the QMFileManagerCore binding. attach resolves
 * that binding through the linker, and getDependencies reports it. Each get() then passes the core
 * object to provideQPFileManager, which hands it back as the QMFileManager.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manager of modules and provides a means of obtaining the binder for
 * {@link com.dralatix.core.dagger.modules.QMFileManagerBaseModule}.
 */
public final class QMFileManagerBaseModule$$ModuleAdapter extends ModuleAdapter<QMFileManagerBaseModule> {
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  /**
   * Including BasicContextManagerModule brings its bindings into any graph that loads this module.
   */
  private static final Class<?>[] INCLUDES = { BasicContextManagerModule.class, };

  public QMFileManagerBaseModule$$ModuleAdapter() {
    // Incomplete and library, so QMFileManagerCore need not be bound within this module or its
    // includes.
    super(QMFileManagerBaseModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false /*complete*/, true /*library*/);
  }

  @Override public QMFileManagerBaseModule newModule() {
    return new QMFileManagerBaseModule();
  }

  @Override public void getBindings(BindingsGroup map, QMFileManagerBaseModule module) {
    // Other bindings link to this provider only if they request exactly this key string.
    map.contributeProvidesBinding("com.dralatix.core.tools.file.QMFileManager", new ProvideQPFileManagerProvidesAdapter(module));
  }

  /**
   * A {@link dagger.internal.Binding <T>} implementation which satisfies
   * dependencies with method injection on prototype bindings.
   */
  public static final class ProvideQPFileManagerProvidesAdapter extends ProvidesBinding<QMFileManager> implements Provider<QMFileManager> {
    private final QMFileManagerBaseModule module;
    /**
     * Set in attach; it must be linked before get() is called.
     */
    private Binding<QMFileManagerCore> qpFileManager;

    public ProvideQPFileManagerProvidesAdapter(QMFileManagerBaseModule module) {
      // false marks the binding as non-singleton, so each get() reaches provideQPFileManager
      // again.
      super("com.dralatix.core.tools.file.QMFileManager", false, "com.dralatix.core.dagger.modules.QMFileManagerBaseModule", "provideQPFileManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // The key names the concrete core class, so that class must be injectable somewhere in the
      // final graph.
      qpFileManager = (Binding<QMFileManagerCore>) linker.requestBinding("com.dralatix.core.tools.file.QMFileManagerCore", QMFileManagerBaseModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Adds only the core binding; no members injection is needed, so the second set is
      // untouched.
      getBindings.add(qpFileManager);
    }

    @Override public QMFileManager get() {
      // The result is whatever instance the core binding yields.
      return module.provideQPFileManager(qpFileManager.get());
    }
  }
}
