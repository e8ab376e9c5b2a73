/*
 * Adapter with no bindings of its own. Its six member-injection targets are four language screens,
 * DataUpdateEventReceiverDBSwapListener and DatabaseManagerAccessor. All of them are served by the
 * one included QMDatabaseManagerBaseModule.
 */
package com.dralatix.core.dagger.modules;

import dagger.internal.ModuleAdapter;

/**
 * A manifest of {@code @Module}s in our dependency graph.
 */
public final class DatabaseOnlyDaggerModule$$ModuleAdapter extends ModuleAdapter<DatabaseOnlyDaggerModule> {
  private static final String[] INJECTS = new String[] {
      "members/com.dralatix.conference.languages.AvailableLanguagesFragmentActivity",
      "members/com.dralatix.conference.languages.AvailableLanguagesListFragment",
      "members/com.dralatix.conference.languages.ContainerLanguagesFragmentActivity",
      "members/com.dralatix.conference.languages.ContainerLanguagesFragment",
      "members/com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverDBSwapListener",
      "members/com.dralatix.core.data.DatabaseManagerAccessor",
  };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {
  };
  private static final Class<?>[] INCLUDES = new Class<?>[] {
      QMDatabaseManagerBaseModule.class,
  };

  public DatabaseOnlyDaggerModule$$ModuleAdapter() {
    // Complete, so the base module plus any other modules in the graph must supply every
    // dependency of all six targets.
    super(DatabaseOnlyDaggerModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override public DatabaseOnlyDaggerModule newModule() {
    return new DatabaseOnlyDaggerModule();
  }
}
