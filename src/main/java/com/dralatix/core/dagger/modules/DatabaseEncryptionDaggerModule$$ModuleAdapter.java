/*
 * Adapter for DatabaseEncryptionDaggerModule. It lists seven member-injection keys, includes
 * MultiEventManagerModule and registers one unqualified binding for QMDatabaseEncryptionHelper.
 * The binding is not singleton, so every get() calls provideEncryptionHelper anew. No dependencies
 * are requested, so attach and getDependencies keep their defaults.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.database.QMDatabaseEncryptionHelper;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A manifest of {@code @Module}s in our dependency graph.
 */
public final class DatabaseEncryptionDaggerModule$$ModuleAdapter extends ModuleAdapter<DatabaseEncryptionDaggerModule> {
  private static final String[] INJECTS = new String[] {
      "members/com.dralatix.core.database.QMDatabase",
      "members/com.dralatix.developer.DeveloperExportSnapContentsAsynTask",
      "members/com.dralatix.snap.QuickEventFileManager",
      "members/com.dralatix.core.database.QMDatabaseFileManager",
      "members/com.dralatix.core.database.QMDatabaseManagerImpl",
      "members/com.dralatix.core.database.TestQMDatabaseManagerImpl",
      "members/com.dralatix.core.database.QMDatabaseFileManager",
  };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {
  };
  /**
   * MultiEventManagerModule's bindings join the same graph as this module's.
   */
  private static final Class<?>[] INCLUDES = new Class<?>[] {
      MultiEventManagerModule.class,
  };

  public DatabaseEncryptionDaggerModule$$ModuleAdapter() {
    // Neither complete nor library, matching complete = false on the module.
    super(DatabaseEncryptionDaggerModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, false);
  }

  @Override public DatabaseEncryptionDaggerModule newModule() {
    return new DatabaseEncryptionDaggerModule();
  }

  @Override
  public void getBindings(BindingsGroup map, DatabaseEncryptionDaggerModule module) {
    map.contributeProvidesBinding("com.dralatix.core.database.QMDatabaseEncryptionHelper", new ProvideEncryptionHelperProvidesAdapter(module));
  }

  /**
   * A {@code Binding<T>} implementation which links, configures, and delegates to
   * {@code DatabaseEncryptionDaggerModule.provideEncryptionHelper()}.
   */
  public static final class ProvideEncryptionHelperProvidesAdapter extends ProvidesBinding<QMDatabaseEncryptionHelper> implements Provider<QMDatabaseEncryptionHelper> {
    private final DatabaseEncryptionDaggerModule module;

    public ProvideEncryptionHelperProvidesAdapter(DatabaseEncryptionDaggerModule module) {
      // false means not singleton, so the graph does no caching of its own.
      super("com.dralatix.core.database.QMDatabaseEncryptionHelper", false, "com.dralatix.core.dagger.modules.DatabaseEncryptionDaggerModule", "provideEncryptionHelper");
      this.module = module;
      setLibrary(false);
    }

    @Override public QMDatabaseEncryptionHelper get() {
      // Delegates on every request; any reuse of one helper comes from getInstance, not from the
      // graph.
      return module.provideEncryptionHelper();
    }
  }
}
