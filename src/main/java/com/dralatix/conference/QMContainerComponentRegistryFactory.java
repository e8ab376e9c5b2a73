/*
 * A singleton registry factory for container-level components. It registers exactly what the base
 * container registry registers and adds no entries of its own.
 */
package com.dralatix.conference;

import com.dralatix.core.configuration.QMContainerComponentBaseRegistryFactory;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class QMContainerComponentRegistryFactory extends QMContainerComponentBaseRegistryFactory {
    @Inject
    public QMContainerComponentRegistryFactory() {
        super();
    }

    @Override
    protected void registerCustomComponents(Map<String, Class> registry) {
        super.registerCustomComponents(registry);
    }
}
