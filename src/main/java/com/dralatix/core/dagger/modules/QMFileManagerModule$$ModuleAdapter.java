/*
 * Registers QMFileManagerModule with the Dagger 1 runtime as a complete module. It lists two
 * classes whose members it can inject. It adds no bindings of its own, only those pulled in
 * through its includes.
 */
package com.dralatix.core.dagger.modules;

import dagger.internal.ModuleAdapter;

/**
 * A manager of modules and provides a means of obtaining the binder for
 * {@link com.dralatix.core.dagger.modules.QMFileManagerModule}.
 */
public final class QMFileManagerModule$$ModuleAdapter extends ModuleAdapter<QMFileManagerModule> {
  /**
   * Each "members/" key is an entry point whose fields the graph must be able to inject.
   */
  private static final String[] INJECTS = { "members/com.dralatix.quickstart.configuration.QMGlobalsXMLParser", "members/com.dralatix.core.conference.update.QMProjectUpdaterImpl", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { QMFileManagerBaseModule.class, MultiEventManagerModule.class, };

  public QMFileManagerModule$$ModuleAdapter() {
    // complete true requires every dependency of those entry points to resolve from this module
    // and its includes.
    super(QMFileManagerModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true /*complete*/, false /*library*/);
  }

  @Override public QMFileManagerModule newModule() {
    return new QMFileManagerModule();
  }
}
