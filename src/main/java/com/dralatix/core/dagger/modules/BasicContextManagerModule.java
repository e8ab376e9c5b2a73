/*
 * Holds the Context given at construction and returns that same object for each Context request;
 * declared as a library, incomplete module that injects QMApplication.
 */
package com.dralatix.core.dagger.modules;

import android.content.Context;

import com.dralatix.application.QMApplication;

import dagger.Module;
import dagger.Provides;

@Module(injects = QMApplication.class, library = true, complete = false)
public class BasicContextManagerModule {
	
	private Context applicationContext;
	
	public BasicContextManagerModule(Context applicationContext) {
		super();
		this.applicationContext = applicationContext;
	}

	@Provides Context getApplicationContext(){
		return applicationContext;
	}
	 
}
