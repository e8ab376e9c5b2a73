/*
 * Adapter that contributes no bindings of its own. It lists two member-injection targets and pulls
 * in the database-manager and file-manager base modules, whose bindings serve those targets.
 */
package com.dralatix.core.dagger.modules;

import dagger.internal.ModuleAdapter;

/**
 * A manifest of {@code @Module}s in our dependency graph.
 */
public final class DatabaseAndFileManagerModule$$ModuleAdapter extends ModuleAdapter<DatabaseAndFileManagerModule> {
  private static final String[] INJECTS = new String[] {
      "members/com.dralatix.core.conference.update.QMDataUpdateManagerImpl",
      "members/com.dralatix.core.conference.update.QMDeltaDBUpdaterImpl",
  };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {
  };
  /**
   * Included modules load into the same graph, so their bindings count when completeness is
   * checked.
   */
  private static final Class<?>[] INCLUDES = new Class<?>[] {
      QMDatabaseManagerBaseModule.class,
      QMFileManagerBaseModule.class,
  };

  public DatabaseAndFileManagerModule$$ModuleAdapter() {
    // Complete, so every dependency of both targets must be found.
    super(DatabaseAndFileManagerModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override public DatabaseAndFileManagerModule newModule() {
    return new DatabaseAndFileManagerModule();
  }
}
