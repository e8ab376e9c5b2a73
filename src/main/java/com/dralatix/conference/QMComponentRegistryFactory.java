/*
 * A singleton registry factory that maps component names to the classes that implement them. In
 * the registry it is handed, attendees and exhibitors are mapped to their like-minded and
 * categorized variants, and gamification is registered under its own name.
 */
package com.dralatix.conference;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.likeminded.QMLikeMindedAttendeesComponent;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.category.QMCategorizedExhibitorsComponent;
import com.dralatix.conference.gamification.QMGamificationComponent;
import com.dralatix.core.configuration.QMComponentBaseRegistryFactory;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class QMComponentRegistryFactory extends QMComponentBaseRegistryFactory {
    @Inject
    public QMComponentRegistryFactory() {
        super();
    }

    @Override
    protected void registerCustomComponents(Map<String, Class> registry) {
        // Keys come from each component's getComponentName. Map.put replaces any entry already
        // stored under that name, so these classes win over an earlier mapping.
        registry.put(QMAttendeesComponent.getComponentName(), QMLikeMindedAttendeesComponent.class);
        registry.put(QMExhibitorsComponent.getComponentName(), QMCategorizedExhibitorsComponent.class);
        registry.put(QMGamificationComponent.getComponentName(), QMGamificationComponent.class);
    }
}
