/*
 * Empty module that groups the database-manager and file-manager base modules so the data-update
 * manager and delta updater can be member-injected from them.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.conference.update.QMDataUpdateManagerImpl;
import com.dralatix.core.conference.update.QMDeltaDBUpdaterImpl;

import dagger.Module;

@Module(
        includes = {
                QMDatabaseManagerBaseModule.class,
                QMFileManagerBaseModule.class,
        },
        injects = {
                QMDataUpdateManagerImpl.class,
                QMDeltaDBUpdaterImpl.class
        }
)
public class DatabaseAndFileManagerModule {

}
