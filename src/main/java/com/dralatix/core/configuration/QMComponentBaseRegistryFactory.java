/*
 * Builds components for a QMQuickEvent from their names by reflection. A name registered by a
 * subclass through registerCustomComponents maps straight to its class. Any other name becomes a
 * class name under com.dralatix.conference and is loaded with Class.forName. Every failure is
 * logged and yields null rather than an exception.
 */
package com.dralatix.core.configuration;

import android.content.Context;

import com.dralatix.conference.webview.QMWebViewComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public abstract class QMComponentBaseRegistryFactory implements QMComponentFactory {

	private Map<String, Class> overrideRegistry = new HashMap<String, Class>();

	/**
	 * registerCustomComponents runs here, before a subclass's field initializers, so an override
	 * cannot rely on subclass fields.
	 */
	public QMComponentBaseRegistryFactory() {
		registerCustomComponents(overrideRegistry);
	}

	/**
	 * Used to override the components used via Reflection
	 * @param registry - the registry Map that we put custom components onto
	 */
	protected abstract void registerCustomComponents(Map<String, Class> registry);

	@Override
	public QMComponent createQMComponent(Context ctx, QMQuickEvent event, Injector injector, String name) {
		QMComponentBase component = null;

		Class<QMComponentBase> clazz = getComponentClass(event.getQMContext(), name);
		if (clazz != null) {
			try {
				// The class needs a public (Context, QMQuickEvent, Injector) constructor. A
				// missing constructor, a constructor that throws, or a class not assignable to
				// QMComponentBase all end in the catch, and the method returns null.
				Constructor<QMComponentBase> constructor = clazz.getConstructor(Context.class, QMQuickEvent.class, Injector.class);
				component = constructor.newInstance(ctx, event, injector);
				component.setName(name);
			} catch (Exception e) {
				QL.with(event.getQMContext(), this).key(QL.LOG_KEY.XML).e("Couldn't find newInstance() method for component " + name, e);
			}
		} else {
			QL.with(event.getQMContext(), this).key(QL.LOG_KEY.XML).w("Couldn't find QMComponent mapping for name - " + name);

		}
		return component;
	}

	private Class<QMComponentBase> getComponentClass(QMContext ctx, String name) {
		Class classToReturn = overrideRegistry.get(name);
		// PERFORM local reflection if the class is not already in the registry from an
		// explicit override
		if (classToReturn == null) {
			// Web link components are served by the web view component
			name = name.toLowerCase().startsWith("weblink") ? QMWebViewComponent.getComponentName() : name;
			// The registry is checked with the raw name; only this fallback strips spaces and
			// hyphens, and the weblink test above runs before stripping. Example: "Social-Media"
			// becomes com.dralatix.conference.socialmedia.QMSocialMediaComponent.
			name = name.replace(" ", "").replace("-", "");

			String compPackage = "com.dralatix.conference." + name.toLowerCase();
			String className = compPackage + ".QM" + name + "Component";
			try {
				classToReturn = Class.forName(className);
			} catch (Exception e) {
				QL.with(ctx, this).key("Parsing").w("Could not find " + className);
			}
		}
		return classToReturn;
	}
}
