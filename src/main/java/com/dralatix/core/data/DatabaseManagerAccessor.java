/*
 * Holder whose constructor passes itself to injector.inject, so its @Inject QMDatabaseManager
 * field can be set before construction ends; a getter then exposes that field.
 */
package com.dralatix.core.data;

import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMDatabaseManager;

import javax.inject.Inject;

/**
 * Class allows injecting the {@link QMDatabaseManager} in this class.
 *
 */
public class DatabaseManagerAccessor {

    @Inject QMDatabaseManager mDBManager;

    public DatabaseManagerAccessor(Injector injector) {
        injector.inject(this);
    }

    public QMDatabaseManager getDBManager(){
        return this.mDBManager;
    }
}
