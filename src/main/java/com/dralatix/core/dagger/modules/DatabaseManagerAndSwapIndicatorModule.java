/*
 * Empty module that joins the swap-indicator, database-manager, encryption and file-manager
 * modules so QMFullDBUpdater and QuickEventFileManager can be injected from one complete graph.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.conference.update.QMFullDBUpdater;
import com.dralatix.snap.QuickEventFileManager;

import dagger.Module;

@Module(
        includes = {
                DatabaseSwapIndicatorBaseModule.class,
                QMDatabaseManagerBaseModule.class,
                DatabaseEncryptionDaggerModule.class,
                QMFileManagerBaseModule.class
        },
        injects = {
                QMFullDBUpdater.class,
                QuickEventFileManager.class
        }
)
public class DatabaseManagerAndSwapIndicatorModule {
}
