/*
 * Injects dependencies into a given object and exposes its Dagger ObjectGraph.
 */
package com.dralatix.core.dagger;

import dagger.ObjectGraph;

public interface Injector {

	public void inject(Object object);
	public ObjectGraph getObjectGraph();

}
