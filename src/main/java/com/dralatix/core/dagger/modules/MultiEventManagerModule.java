/*
 * Declares the classes that take the multi-event manager by injection, and supplies
 * QMMultiEventManager to them from QMMultiEventManagerImpl.getInstance(). Only classes in the
 * injects list can have their members filled by a graph built on this module, so a new injection
 * target must be added there. The provider is unscoped, so each injection calls getInstance()
 * again, and whether targets share one manager depends on that method.
 */
package com.dralatix.core.dagger.modules;

import com.dralatix.conference.core.user.QMUserManagerCore;
import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.conference.pushmessaging.QMPushMessagingComponent;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.snap.SingleEventFragmentActivity;

import dagger.Module;
import dagger.Provides;

@Module(
        injects = {
                //Anything that requires injection from this dagger module
                com.dralatix.conference.start.AppStartupFlowActivity.class,
                com.dralatix.conference.logon.view.LogonFragmentActivity.class,
                com.dralatix.conference.start.MainDrawerActivity.class,
                com.dralatix.conference.start.MainEventActivity.class,
                com.dralatix.qmactivity.MultiEventManagerAccessor.class,
                QMContainerComponent.class,
                com.dralatix.core.tools.log.QMContextLogBuilder.class,
                QMInteractiveMapsComponent.class,
                QMPushMessagingComponent.class,
                QMUserManagerCore.class,
                com.dralatix.receiver.ScreenReceiver.class,
                SingleEventFragmentActivity.class,
                com.dralatix.quickstart.service.ContainerQuickEventDownloadService.class,
                com.dralatix.conference.SplashSnapEventLoadingActivity.class,
                com.dralatix.conference.start.ContainerStartupDeltaDBUpdateActivity.class,
                com.dralatix.conference.surveys.service.SurveyCallbackReceiver.class
        }
)
public class MultiEventManagerModule{


    @Provides
    public QMMultiEventManager provideMultiEventManager() {
        // Returns the implementation typed as QMMultiEventManager, so injected classes depend only
        // on the interface. MultiEventDeepManagerModule uses the same getInstance() call for its
        // deep manager type.
        return QMMultiEventManagerImpl.getInstance();
    }
}
