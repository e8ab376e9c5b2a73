/*
 * Creates the container components for a QMQuickEvent. It first injects itself to obtain the
 * ForContainer factory. It then builds one component per name, QMContainerComponent first and then
 * any names a subclass supplies. Each non-null result is registered on the event in its list and
 * its by-id and by-name lookups, and onPostSetup then runs on every component the event holds.
 */
package com.dralatix.core.configuration;

import android.content.Context;
import android.os.Looper;

import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.dagger.qualifiers.ForContainer;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

import javax.inject.Inject;

public class QMContainerComponentInitializerCore implements QMContainerComponentInitializer {

	@Inject @ForContainer
	protected QMComponentFactory mComponentRegistry;

	protected final ArrayList<String> createListOfContainerComponentNames() {
		ArrayList<String> listOfComponentStrings = new ArrayList<String>();
		listOfComponentStrings.add(QMContainerComponent.getComponentName());
		// get custom component names
		ArrayList<String> customComponents = createListOfCustomContainerComponentNames();
		// The default hook returns null, which adds no names.
		if (customComponents != null) {
			listOfComponentStrings.addAll(customComponents);
		}
		return listOfComponentStrings;
	}

	protected ArrayList<String> createListOfCustomContainerComponentNames() {
		return null;
	}

	@Override
	public void initializeComponents(Context ctx, Injector injector, QMQuickEvent quickEvent) {
		// Must come first: mComponentRegistry is only set by injection.
		injector.inject(this);

		ArrayList<String> componentNamesToInit = createListOfContainerComponentNames();
		for (int i = 0; i < componentNamesToInit.size(); i++) {
			String componentName = componentNamesToInit.get(i);
			// The cast throws ClassCastException if the factory returns a QMComponent that is not
			// a QMComponentBase; a null result is skipped.
			QMComponentBase component =  (QMComponentBase) mComponentRegistry.createQMComponent(ctx, quickEvent, injector, componentName);
			if (component != null) {
				component.setName(componentName);
				quickEvent.getQMComponents().add(component);
				quickEvent.getQMComponentsById().put(component.getComponentId(), component);
				quickEvent.getQMComponentsByName().put(component.getName(), component);
			}
		}
		// This pass also covers components the event held before this call.
		for (QMComponent component: quickEvent.getQMComponents()) {
			component.onPostSetup(ctx);
		}
	}

	protected boolean shouldExecutePostSetup() {
		return Looper.getMainLooper() == Looper.myLooper();
	}
}
