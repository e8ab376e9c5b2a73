/*
 * Registers QMDaggerModule as a complete aggregate module with no bindings or injects of its own:
 * building a graph from it loads every included module, whose combined bindings must satisfy all
 * dependencies.
 */
package com.dralatix.core.dagger.modules;

import dagger.internal.ModuleAdapter;

public final class QMDaggerModule$$ModuleAdapter extends ModuleAdapter<QMDaggerModule> {
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = {
  };
  /**
   * The same modules in the same order as the module annotation's includes; keep both lists in
   * step.
   */
  private static final Class<?>[] INCLUDES = {
      BasicContextManagerModule.class,
      BasicInjectorModule.class,
      ConferenceComponentFactoryModule.class,
      QMDatabaseManagerBaseModule.class,
      NetworkManagerModule.class,
      DatabaseManagerAndSwapIndicatorModule.class,
      ConferenceComponentFactoryModule.class,
      AnalyticsDaggerModule.class,
      AppUpgradeInfoAccessorModule.class,
      AppUpgradeInfoManagerModule.class,
      QMSharedPreferenceManagerBaseModule.class,
      QMCommonModule.class,
  };

  public QMDaggerModule$$ModuleAdapter() {
    super(QMDaggerModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public QMDaggerModule newModule() {
    return new QMDaggerModule();
  }
}
