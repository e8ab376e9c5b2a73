/*
 * Hands QMDatabaseEncryptionHelper to the database, file-manager and export classes in injects,
 * and includes MultiEventManagerModule. complete = false lets those classes depend on bindings
 * that neither this module nor its include provides; other modules in the graph have to fill them.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.database.QMDatabase;
import com.dralatix.core.database.QMDatabaseEncryptionHelper;
import com.dralatix.core.database.QMDatabaseFileManager;
import com.dralatix.core.database.QMDatabaseManagerImpl;
import com.dralatix.core.database.TestQMDatabaseManagerImpl;
import com.dralatix.developer.DeveloperExportSnapContentsAsynTask;
import com.dralatix.snap.QuickEventFileManager;

import dagger.Module;
import dagger.Provides;

@Module(
        complete = false,
        injects = {
                QMDatabase.class,
                DeveloperExportSnapContentsAsynTask.class,
                QuickEventFileManager.class,
                QMDatabaseFileManager.class,
                QMDatabaseManagerImpl.class,
                TestQMDatabaseManagerImpl.class,
                QMDatabaseFileManager.class
        },
        includes = {
                MultiEventManagerModule.class
        }
)
public class DatabaseEncryptionDaggerModule {

    @Provides
    QMDatabaseEncryptionHelper provideEncryptionHelper() {
        // The helper comes from its static getInstance(), not from the graph, and no Singleton is
        // declared, so whether callers share one object depends on getInstance().
        QMDatabaseEncryptionHelper instance = QMDatabaseEncryptionHelper.getInstance();
        return instance;
    }
}
