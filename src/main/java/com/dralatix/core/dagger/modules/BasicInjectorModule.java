/*
 * Provides the Injector given at construction, null or not, to the graph; the incomplete and
 * library flags tolerate unresolved and unused bindings.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.dagger.Injector;

import dagger.Module;
import dagger.Provides;

@Module(
        complete = false,
        library = true
)
public class BasicInjectorModule {
    private Injector injector;

    public BasicInjectorModule(Injector injector) {
        this.injector = injector;
    }

    @Provides
    Injector getInjector() {
        return injector;
    }
}
