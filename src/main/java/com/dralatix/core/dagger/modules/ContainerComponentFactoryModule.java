/*
 * Binds QMComponentFactory under the ForContainer qualifier for the four container classes in
 * injects. provideComponentFactory returns the QMContainerComponentRegistryFactory the graph
 * supplies, widened to QMComponentFactory. Singleton shares one instance per graph. The
 * ForContainer qualifier keeps this key separate from the ForQuickEvent binding of the same type,
 * so callers must annotate their injection points to pick one.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.QMContainerComponentRegistryFactory;
import com.dralatix.conference.QMContainerConferenceComponentInitializer;
import com.dralatix.core.configuration.QMComponentFactory;
import com.dralatix.core.configuration.QMContainerComponentInitializerCore;
import com.dralatix.core.dagger.qualifiers.ForContainer;
import com.dralatix.quickstart.configuration.QMComponentsContainerXMLParser;
import com.dralatix.quickstart.configuration.QMContainerQuickEventImpl;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module(
        injects = {
                QMContainerQuickEventImpl.class,
                QMContainerComponentInitializerCore.class,
                QMContainerConferenceComponentInitializer.class,
                QMComponentsContainerXMLParser.class
        }
)
public class ContainerComponentFactoryModule {

    @Provides
    @Singleton
    @ForContainer
    QMComponentFactory provideComponentFactory(
            QMContainerComponentRegistryFactory qmComponentFactory
    ) {
        return qmComponentFactory;
    }
}
