/*
 * Gathers the core modules listed below into one module with no bindings of its own, so a single
 * graph built from it receives all their bindings and injects.
 */
package com.dralatix.core.dagger.modules;

import dagger.Module;

@Module(includes = {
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
    QMCommonModule.class
}
)
public class QMDaggerModule {
}
