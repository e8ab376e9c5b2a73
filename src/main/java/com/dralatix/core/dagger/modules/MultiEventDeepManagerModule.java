/*
 * Supplies QMMultiEventDeepManager from QMMultiEventManagerImpl.getInstance(), so AppUpgrade can
 * receive it through injection while the included modules provide the rest of its dependencies.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.quickstart.configuration.QMMultiEventDeepManager;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;

import dagger.Module;
import dagger.Provides;

@Module(
        includes= {
                BasicContextManagerModule.class,
                BasicInjectorModule.class
        },
        injects = {
                //Anything that requires injection from this dagger module
                com.dralatix.core.upgrade.AppUpgrade.class
        }
)
public class MultiEventDeepManagerModule{


    @Provides
    public QMMultiEventDeepManager provideMultiEventManager() {
        // The cast throws ClassCastException if getInstance() returns an object that does not
        // implement QMMultiEventDeepManager. Because the binding is unscoped, this runs on every
        // injection.
        return (QMMultiEventDeepManager)QMMultiEventManagerImpl.getInstance();
    }
}
