/*
 * Startup step that opens the container's main view for a result, and runs only when no current
 * QuickEvent id is set. start resolves the container component, launches its intent through the
 * runner with the container app id as an extra, and posts an enter event on the bus. The
 * completion callback then advances the runner.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.start.event.OnQuickEventEnterEvent;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

/**
 * Enters the Container event when no QuickEvent is currently selected.
 */
public class AppContainerStartupEvent extends QMStartupEventBase {

    public static final String STARTUP_NAME = "goToContainer";

    public AppContainerStartupEvent(Context context,
                                    QMMultiEventManager multiEventManager, StartupRunner startupRunner) {
        super(context, multiEventManager, startupRunner);
    }

    @Override
    public String getName() {
        return STARTUP_NAME;
    }

    @Override
    public boolean shouldWaitForResult() {
        return true;
    }

    @Override
    public StartupEventCompletionCallback getWaitForResultCallback() {
        // The result code and extras are ignored: any completion simply moves the runner to the
        // next step.
        StartupEventCompletionCallback startupEventCompletionCallback = new StartupEventCompletionCallback() {

            @Override
            public void onComplete(boolean successCode, Bundle extras) {
                getStartupRunner().goToNextStep();
            }
        };
        return startupEventCompletionCallback;
    }

    @Override
    public boolean shouldStart() {
        // If there is no current app id, then we are going to go to the Container
        return TextUtility.isEmpty(getMultiEventManager().getCurrentQuickEventId());
    }

    @Override
    public boolean start() {
        boolean successfulStart = false;

        Bundle extras = new Bundle();
        extras.putString("snapEventAppId", getMultiEventManager().getContainerAppId());
        QMQuickEvent containerQuickEvent = getMultiEventManager().getContainerQuickEvent();
        // Assumes the container event has a container component; the lookup uses the component's
        // registered name.
        QMContainerComponent containerComponent = (QMContainerComponent) containerQuickEvent.getQMComponentsByName().get(
                QMContainerComponent.getComponentName());
        Intent intent = containerComponent.getMainViewIntent(getContext());
        // With no intent, the method returns false, launches nothing and posts no enter event.
        if (intent != null) {
            successfulStart = true;
            intent.putExtras(extras);
            // This event's id serves as the request code for the launched activity.
            getStartupRunner().startStartupActivityForResult(intent, getId());
            QMEventBus.getInstance().post(new OnQuickEventEnterEvent(containerQuickEvent.getAppId()));
        }
        return successfulStart;
    }

}
