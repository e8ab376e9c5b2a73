/*
 * Binds QMSwapDatabaseIndicator to the instance the graph supplies for
 * QMSwapDatabaseIndicatorCore, so a request for the interface returns that Core object unchanged.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.core.database.QMSwapDatabaseIndicator;
import com.dralatix.core.database.QMSwapDatabaseIndicatorCore;

import dagger.Module;
import dagger.Provides;

@Module(
        includes= {BasicContextManagerModule.class},
        complete=false,
        library=true
)
public class DatabaseSwapIndicatorBaseModule {

    @Provides
    QMSwapDatabaseIndicator provideQPSwapDatabaseIndicator(QMSwapDatabaseIndicatorCore qpSwapDatabaseIndicator) {
        return qpSwapDatabaseIndicator;
    }

}
