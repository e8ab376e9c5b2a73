/*
 * Empty module that lets DatabaseManagerAccessor be injected using only
 * QMDatabaseManagerBaseModule's bindings.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.data.DatabaseManagerAccessor;

import dagger.Module;

@Module(
        includes = {
                QMDatabaseManagerBaseModule.class
        },
        injects = {
                DatabaseManagerAccessor.class
        }
)
public class DatabaseManagerModule {

}
