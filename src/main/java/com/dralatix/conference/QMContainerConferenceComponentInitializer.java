/*
 * Container component initializer that contributes one custom component name, the banner ads
 * component, through createListOfCustomContainerComponentNames, which the core initializer base
 * class overrides. The injected factory is the QMComponentFactory qualified with @ForContainer.
 */
package com.dralatix.conference;

import com.dralatix.conference.bannerads.QMBannerAdsComponent;
import com.dralatix.core.configuration.QMComponentFactory;
import com.dralatix.core.configuration.QMContainerComponentInitializerCore;
import com.dralatix.core.dagger.qualifiers.ForContainer;

import java.util.ArrayList;

import javax.inject.Inject;

public class QMContainerConferenceComponentInitializer extends QMContainerComponentInitializerCore {

    /**
     * The qualifier selects the container-specific factory binding instead of an unqualified
     * QMComponentFactory.
     */
    @ForContainer
    @Inject
    protected QMComponentFactory mComponentRegistry;

    public QMContainerConferenceComponentInitializer() { }

    @Override
    protected ArrayList<String> createListOfCustomContainerComponentNames() {
        // A new list is built on every call, so callers may change it without touching later
        // results.
        ArrayList<String> listOfComponentNames = new ArrayList<>();
        listOfComponentNames.add(QMBannerAdsComponent.getComponentName());
        return  listOfComponentNames;
    }
}
