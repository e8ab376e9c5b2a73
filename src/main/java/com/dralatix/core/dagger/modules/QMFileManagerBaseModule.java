/*
 * Makes QMFileManager resolve to the injected QMFileManagerCore object itself, so both keys lead
 * to the same provider chain.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;

import dagger.Module;
import dagger.Provides;

@Module(
        includes = {
                BasicContextManagerModule.class,
        },
        library = true,
        complete = false
)
public class QMFileManagerBaseModule {

    @Provides
    QMFileManager provideQPFileManager(QMFileManagerCore qpFileManager) {
        // Returns its argument unchanged; this is what routes the QMFileManager key to the core
        // class.
        return qpFileManager;
    }
}
