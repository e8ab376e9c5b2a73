/*
 * Abstract base for startup-event registrars. It stores the context, the multi-event manager and
 * the startup runner given to its constructor and hands them to subclasses through protected
 * getters. The StartupEventRegistrar methods are left to subclasses.
 */
package com.dralatix.conference.start;

import android.content.Context;

import com.dralatix.conference.start.startupevents.StartupRunner;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

public abstract class StartupEventBaseRegistrar implements StartupEventRegistrar {

	private Context context;
	private QMMultiEventManager multiEventManager;
	private StartupRunner startupRunner;
	
	public StartupEventBaseRegistrar(Context context, QMMultiEventManager multiEventManager, StartupRunner startupRunner){
		this.context = context;
		this.multiEventManager = multiEventManager;
		this.startupRunner = startupRunner;
	}
	
	protected Context getContext(){
		return context;
	}

	protected QMMultiEventManager getMultiEventManager(){
		return multiEventManager;
	}
	
	protected StartupRunner getStartupRunner() {
		return startupRunner;
	}
}
