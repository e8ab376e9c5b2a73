/*
 * Startup step that opens the container delta database update screen for a result whenever the
 * container has a configured disclaimer component, passing the container app id as an extra.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.conference.start.ContainerStartupDeltaDBUpdateActivity;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

/**
 * Runs the container's delta database update when the container disclaimer is configured.
 */
public class ContainerDeltaDBUpdateStartupEvent extends QMStartupEventBase {

    public static final String STARTUP_NAME = "deltaDBUpdateStartupEvent";

    private QMDisclaimerComponent qmDisclaimerComponent;

    public ContainerDeltaDBUpdateStartupEvent(Context context,
                                              QMMultiEventManager multiEventManager, StartupRunner startupRunner) {
        super(context, multiEventManager, startupRunner);
        QMContainerQuickEvent containerQuickEvent = multiEventManager.getContainerQuickEvent();
        // Looked up once at construction, so the container event must be available then; a missing
        // component makes shouldStart return false.
        qmDisclaimerComponent = (QMDisclaimerComponent) containerQuickEvent.getQMComponentsByName().get(QMDisclaimerComponent.getComponentName());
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
    public boolean shouldStart() {
        // Unlike the disclaimer step, whether the user has seen the disclaimer does not matter
        // here; only its presence and configuration do.
        return qmDisclaimerComponent != null && qmDisclaimerComponent.isConfigured();
    }

    @Override
    public boolean start() {
        Bundle extras = new Bundle();
        extras.putString("snapEventAppId", getMultiEventManager().getContainerAppId());
        Intent deltaUpdateIntent = new Intent(getContext(), ContainerStartupDeltaDBUpdateActivity.class);
        deltaUpdateIntent.putExtras(extras);
        // Started through the runner with this event's id as the request code.
        getStartupRunner().startStartupActivityForResult(deltaUpdateIntent, getId());
        return true;
    }
}
