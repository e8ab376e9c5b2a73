/*
 * Application class that builds the app-wide Dagger ObjectGraph in onCreate from the modules
 * returned by getModules and serves it to anything injected through the Injector interface. It
 * also publishes itself in the static context field once the graph exists. Subclasses can override
 * getModules to change the module set; it is read only in onCreate, so the graph is built once.
 */
package com.dralatix.application;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.dralatix.core.dagger.Injector;
import com.dralatix.core.dagger.modules.AppUpgradeInfoAccessorModule;
import com.dralatix.core.dagger.modules.AppUpgradeInfoManagerModule;
import com.dralatix.core.dagger.modules.BasicContextManagerModule;
import com.dralatix.core.dagger.modules.BasicInjectorModule;
import com.dralatix.core.dagger.modules.ConferenceComponentFactoryModule;
import com.dralatix.core.dagger.modules.ContainerComponentFactoryModule;
import com.dralatix.core.dagger.modules.DatabaseAndFileManagerModule;
import com.dralatix.core.dagger.modules.DatabaseManagerAndSwapIndicatorModule;
import com.dralatix.core.dagger.modules.DatabaseOnlyDaggerModule;
import com.dralatix.core.dagger.modules.MultiEventDeepManagerModule;
import com.dralatix.core.dagger.modules.MultiEventManagerModule;
import com.dralatix.core.dagger.modules.NotifierModule;
import com.dralatix.core.dagger.modules.QMCommonModule;
import com.dralatix.core.dagger.modules.QMFileManagerModule;
import com.dralatix.core.dagger.modules.QMSharedPreferenceManagerBaseModule;

import dagger.ObjectGraph;

import java.util.ArrayList;
import java.util.List;

public class QMApplication extends MultiDexApplication implements Injector{


    @Override
    public void onCreate() {
        super.onCreate();
        // Built before context is assigned, so QMApplication.context is still null while the
        // modules are created and the graph is assembled.
        applicationGraph = ObjectGraph.create(getModules().toArray());
        context = this;
    }

    /**
     * Null until onCreate runs, then the application instance.
     */
    public static Context context;

    public void setContext (Context context) {
    }
	// region Dagger
	protected ObjectGraph applicationGraph;
	/**
	 * The first two modules take the application itself; the rest need no arguments.
	 */
	protected List<Object> getModules(){
		List<Object> modules = new ArrayList<Object>();
		modules.add(new BasicContextManagerModule(this));
		modules.add(new BasicInjectorModule(this));
		modules.add(new ConferenceComponentFactoryModule());
		modules.add(new ContainerComponentFactoryModule());
		modules.add(new DatabaseAndFileManagerModule());
		modules.add(new DatabaseManagerAndSwapIndicatorModule());
		modules.add(new DatabaseOnlyDaggerModule());
		modules.add(new QMFileManagerModule());
		modules.add(new NotifierModule());
		modules.add(new AppUpgradeInfoAccessorModule());
		modules.add(new AppUpgradeInfoManagerModule());
		modules.add(new QMSharedPreferenceManagerBaseModule());
		modules.add(new QMCommonModule());
		modules.add(new MultiEventManagerModule());
		modules.add(new MultiEventDeepManagerModule());
		return modules;
	}

	@Override
	public ObjectGraph getObjectGraph() {
		return applicationGraph;
	}

	@Override
	public void inject(Object object) {
		// Works only after onCreate, since applicationGraph is null before then.
		getObjectGraph().inject(object);
	}
	public ObjectGraph getApplicationGraph(){
		return applicationGraph;
	}
	// endregion
}
