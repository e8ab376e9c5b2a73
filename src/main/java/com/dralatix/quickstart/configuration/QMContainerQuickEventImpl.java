/*
 * A quick event for the container app. The constructor injects a container-qualified component
 * factory from the object graph. onPostSetup subscribes the event to QMEventBus, and tearDown
 * unsubscribes it. A container-deleted event on the bus stops the data update scheduler. The style
 * sheet and the shared preferences store are created lazily on first access and reused afterwards.
 * isContainerEnabled, which is true only for the "multi" app type, decides whether the relaunch
 * listener is set up.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.conference.start.event.OnContainerEventDeletedEvent;
import com.dralatix.core.configuration.QMComponentFactory;
import com.dralatix.core.dagger.qualifiers.ForContainer;
import com.dralatix.core.data.dao.ContainerSettingsDAOImpl;
import com.dralatix.core.data.dao.QMEventSharedPreferences;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.squareup.otto.Subscribe;

import dagger.ObjectGraph;

import javax.inject.Inject;

public class QMContainerQuickEventImpl extends QMQuickEventBase implements
        QMContainerQuickEvent {

    @Inject
    @ForContainer
    protected QMComponentFactory QPComponentFactory;

    public QMContainerQuickEventImpl(ObjectGraph objectGraph) {
        super(objectGraph);
        // Injection runs after the superclass constructor has finished, so QPComponentFactory is
        // still null during that constructor.
        objectGraph.inject(this);
    }

    @Override
    public void onPostSetup() {
        super.onPostSetup();
        QMEventBus.getInstance().register(this);
    };

    @Override
    public void tearDown() {
        super.tearDown();
        try {
            // Errors on unregistering are ignored; Otto throws when the object was never
            // registered, for example when onPostSetup never ran.
            QMEventBus.getInstance().unregister(this);
        } catch (Exception e) {
        }
    }

    @Override
    public QMComponentFactory getQMComponentFactory() {
        return QPComponentFactory;
    };

    @Override
    public QMStyleSheet getStyleSheet() {
        if (styleSheet == null) {
            styleSheet = new QMStyleSheet();
            styleSheet.init();
        }
        return styleSheet;
    }

    @Override
    public boolean isContainerEnabled() {
        // A null or any other app type gives false.
        return SNAPAPP_TYPE.multi.name().equals(getAppType());
    }

    @Override
    public int getLogLevel() {
        return 1;
    }

    @Subscribe
    public void onContainerEventDeletedEvent(OnContainerEventDeletedEvent event) {
        QL.with(getQMContext(), this).d("Container app has been deleted.");
        getDataUpdateScheduler().stopScheduler();
    }

    @Override
    protected void setupQuickEventLaunchListener() {
        // only a container app sets up the relaunch listener
        if (isContainerEnabled()) {
            super.setupQuickEventLaunchListener();
        }
    };

    @Override
    public QMEventSharedPreferences getEventSharedPreferences() {
        // Built once from the context, locale manager and database manager, and then reused for
        // every later call.
        if (qmEventSharedPreferences == null) {
            qmEventSharedPreferences = new ContainerSettingsDAOImpl(
                    getQMContext(), getQMEventLocaleManager(),
                    getDatabaseManager());
        }
        return qmEventSharedPreferences;
    }

}
