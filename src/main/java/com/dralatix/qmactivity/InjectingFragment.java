package com.dralatix.qmactivity;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.google.common.base.Preconditions;
import com.dralatix.core.dagger.Injector;

import dagger.ObjectGraph;

import java.util.ArrayList;
import java.util.List;

public class InjectingFragment extends Fragment implements Injector {

	private ObjectGraph mObjectGraph;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Injector injector = null;
		if (activity instanceof Injector) {
			injector = (Injector) activity;
		} else {
			injector = ((Injector) activity.getApplication());
		}

		mObjectGraph = extendGraph(injector);
	}
	
	protected ObjectGraph extendGraph(Injector injector) {
		if (injector == null) {
			return null;
		} else {
			final ObjectGraph appGraph = injector.getObjectGraph();
			final List<Object> fragmentModules = getModules();
			return appGraph.plus(fragmentModules.toArray());
		}
	}
	
	private boolean mFirstAttach = true;
	
	@Override
	public void onDestroy() {
		mObjectGraph = null;
		super.onDestroy();
	}
	
	@Override
	public final ObjectGraph getObjectGraph() {
		return mObjectGraph;
	}
	
	@Override
	public void inject(Object o) {
		Preconditions.checkState(mObjectGraph != null, "object graph must be assigned prior to calling inject");
		mObjectGraph.inject(o);
	}
	
	/**
	 * Return a list of modules to be added to the instance {@link ObjectGraph}. 
	 * Any objects with {@code @Inject} annotations within objects created with
	 * these modules, are eligible to "inject" annotated fields and constructors.
	 */
	protected List<Object> getModules() {
		return new ArrayList<Object>();
	}
	
}
