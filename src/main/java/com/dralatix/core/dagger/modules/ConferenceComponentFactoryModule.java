/*
 * Declares the ForQuickEvent-qualified QMComponentFactory for the two quick-event classes in
 * injects. The provider returns its QMComponentRegistryFactory argument unchanged, so that class
 * has to be a QMComponentFactory. Singleton makes the graph share one instance.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.QMComponentRegistryFactory;
import com.dralatix.core.configuration.QMComponentFactory;
import com.dralatix.core.dagger.qualifiers.ForQuickEvent;
import com.dralatix.quickstart.configuration.QMComponentsXMLParser;
import com.dralatix.quickstart.configuration.QMQuickEventCoreImpl;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module(
        injects = {
                QMQuickEventCoreImpl.class,
                QMComponentsXMLParser.class
        }
)
public class ConferenceComponentFactoryModule {

    @Provides
    @Singleton
    @ForQuickEvent
    QMComponentFactory provideComponentFactory(
            QMComponentRegistryFactory qmComponentFactory
    ) {
        return qmComponentFactory;
    }
}
