package com.dralatix.core.configuration;

import android.content.Context;

import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * The QMComponentFactory creates components for QMQuickEvent objects from a component name.
 * For an example of this, see {@link QMComponentBaseRegistryFactory}.
 */
public interface QMComponentFactory {
	/**
	 * Creates the component registered for a component name
	 * @param ctx - context to use for the component
	 * @param event - the event the component belongs to
	 * @param injector - the Injector from DI
	 * @param name - the component name to construct
	 * @return - the QMComponentXxx class implementation registered for that component name
	 */
	public QMComponent createQMComponent(Context ctx, QMQuickEvent event, Injector injector, String name);
}
