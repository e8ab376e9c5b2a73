/*
 * Binds QMDatabaseManager to the instance that QMDatabaseManagerImpl.getInstance returns for the
 * Context taken from BasicContextManagerModule.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseManagerImpl;

import dagger.Module;
import dagger.Provides;

@Module (
		includes = {
				BasicContextManagerModule.class,
		},
		complete = false,
		library = true 
)
public class QMDatabaseManagerBaseModule {

	// The binding is not @Singleton, so any reuse of one instance depends on getInstance itself.
	@Provides QMDatabaseManager provideDatabaseManager (Context context)  {
		return QMDatabaseManagerImpl.getInstance(context);
	}
	
}
