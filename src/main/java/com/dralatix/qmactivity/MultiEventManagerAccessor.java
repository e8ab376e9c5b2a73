/*
 * Holds a QMMultiEventManager filled by field injection through the injector passed to the
 * constructor.
 */
package com.dralatix.qmactivity;

import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import javax.inject.Inject;

public class MultiEventManagerAccessor {

    @Inject
    QMMultiEventManager multiEventManager;

    public MultiEventManagerAccessor(Injector injector) {
        // The field is set only here, by whatever the injector supplies.
        injector.inject(this);
    }

    public QMMultiEventManager getMultiEventManager() {
        return multiEventManager;
    }

}
