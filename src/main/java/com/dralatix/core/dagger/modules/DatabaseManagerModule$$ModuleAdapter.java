/*
 * Adapter with no bindings. It lists DatabaseManagerAccessor as its only member-injection target
 * and includes QMDatabaseManagerBaseModule, which has to supply what the accessor needs.
 */
package com.dralatix.core.dagger.modules;

import dagger.internal.ModuleAdapter;

/**
 * A manifest of {@code @Module}s in our dependency graph.
 */
public final class DatabaseManagerModule$$ModuleAdapter extends ModuleAdapter<DatabaseManagerModule> {
  private static final String[] INJECTS = new String[] {
      "members/com.dralatix.core.data.DatabaseManagerAccessor",
  };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {
  };
  private static final Class<?>[] INCLUDES = new Class<?>[] {
      QMDatabaseManagerBaseModule.class,
  };

  public DatabaseManagerModule$$ModuleAdapter() {
    // Complete and not a library, so unresolved dependencies are reported.
    super(DatabaseManagerModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override public DatabaseManagerModule newModule() {
    return new DatabaseManagerModule();
  }
}
