/*
 * Adapter with no bindings of its own. It names the full database updater and
 * QuickEventFileManager as injection targets and loads four modules into the graph: swap
 * indicator, database manager, encryption and file manager.
 */
package com.dralatix.core.dagger.modules;

import dagger.internal.ModuleAdapter;

/**
 * A manifest of {@code @Module}s in our dependency graph.
 */
public final class DatabaseManagerAndSwapIndicatorModule$$ModuleAdapter extends ModuleAdapter<DatabaseManagerAndSwapIndicatorModule> {
  private static final String[] INJECTS = new String[] {
      "members/com.dralatix.core.conference.update.QMFullDBUpdater",
      "members/com.dralatix.snap.QuickEventFileManager",
  };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {
  };
  private static final Class<?>[] INCLUDES = new Class<?>[] {
      DatabaseSwapIndicatorBaseModule.class,
      QMDatabaseManagerBaseModule.class,
      DatabaseEncryptionDaggerModule.class,
      QMFileManagerBaseModule.class,
  };

  public DatabaseManagerAndSwapIndicatorModule$$ModuleAdapter() {
    // Complete, so every dependency of the two targets must resolve from the four included modules
    // or others in the graph.
    super(DatabaseManagerAndSwapIndicatorModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override public DatabaseManagerAndSwapIndicatorModule newModule() {
    return new DatabaseManagerAndSwapIndicatorModule();
  }
}
