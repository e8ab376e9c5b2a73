/*
 * Binds QMSharedPreferenceManager to the injected QMSPManagerImpl and declares
 * QMSharedPreferenceManagerAccessor as an injection entry point, using bindings from
 * BasicContextManagerModule.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.qmactivity.QMSharedPreferenceManagerAccessor;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;

import dagger.Module;
import dagger.Provides;

@Module (
		includes = {
				BasicContextManagerModule.class,
		},
		injects = {
			QMSharedPreferenceManagerAccessor.class,
		},
		complete = false,
		library = true
)
public class QMSharedPreferenceManagerBaseModule {
	
	@Provides QMSharedPreferenceManager provideDatabaseManager (QMSPManagerImpl spManager)  {
        // Returns the argument unchanged, so the interface and the implementation resolve to the
        // same object.
        return spManager;
	}

}
