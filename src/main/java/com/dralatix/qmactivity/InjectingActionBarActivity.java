package com.dralatix.qmactivity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.common.base.Preconditions;
import com.dralatix.core.dagger.Injector;

import dagger.ObjectGraph;

import java.util.ArrayList;
import java.util.List;

public class InjectingActionBarActivity extends AppCompatActivity implements Injector {

	private ObjectGraph mObjectGraph;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Injector injector = (Injector) getApplication();
		mObjectGraph = injector.getObjectGraph().plus(getModules().toArray());
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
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
