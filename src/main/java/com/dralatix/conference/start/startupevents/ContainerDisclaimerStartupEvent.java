/*
 * Startup step that shows the container disclaimer for a result until the user has seen it. start
 * builds the disclaimer's detail intent and adds the container app id, the component id and a
 * start-event flag. The completion callback then chooses the route: a true result moves the runner
 * on, and a false one sends it back to the container step.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

/**
 * The disclaimer screen. This will display a disclaimer if the disclaimer is configured, and the
 * container hasn't already launched a disclaimer that the user has accepted.
 */
public class ContainerDisclaimerStartupEvent extends QMStartupEventBase {

    public static final String STARTUP_NAME = "showContainerDisclaimer";
    static final String TAG = ContainerDisclaimerStartupEvent.class.getName();

    public ContainerDisclaimerStartupEvent(Context context,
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
        StartupEventCompletionCallback callback = new StartupEventCompletionCallback() {

            @Override
            public void onComplete(boolean shouldProceed, Bundle extras) {
                // A false result moves the runner back to the position of the step named by
                // AppContainerStartupEvent.STARTUP_NAME instead of advancing it.
                if (!shouldProceed) {
                    int positionToGo = getStartupRunner().getStartupEventPositionByName(AppContainerStartupEvent.STARTUP_NAME);
                    try {
                        getStartupRunner().backtrackStartupEventToPosition(positionToGo);
                    } catch (Exception e) {
                        Log.w(TAG, "Tried going to the Container Startup event but couldn't find the position.", e);
                    }
                } else {
                    getStartupRunner().goToNextStep();
                }

            }
        };
        return callback;
    }


    @Override
    public boolean shouldStart() {
        QMContainerQuickEvent containerQuickEvent = getMultiEventManager().getContainerQuickEvent();
        QMDisclaimerComponent disclaimerComponent = (QMDisclaimerComponent) containerQuickEvent.getQMComponentsByName().get(
                QMDisclaimerComponent.getComponentName());
        // A missing component also skips the step.
        return disclaimerComponent != null && !disclaimerComponent.getUserHasSeenDisclaimer() && disclaimerComponent.isConfigured();
    }

    @Override
    public boolean start() {
        // Must only be called after shouldStart returned true, because the component is not
        // null-checked here.
        QMContainerQuickEvent containerQuickEvent = getMultiEventManager().getContainerQuickEvent();
        String currentAppId = getMultiEventManager().getContainerAppId();
        QMDisclaimerComponent disclaimerComponent = (QMDisclaimerComponent) containerQuickEvent.getQMComponentsByName().get(
                QMDisclaimerComponent.getComponentName());
        Intent intent = disclaimerComponent.getContainerDetailIntent(getContext(), null);
        Bundle b = new Bundle();
        b.putString("snapEventAppId", currentAppId);
        // The component id already in the intent is copied into the bundle, so merging the bundle
        // keeps it alongside the app id and the start-event flag.
        b.putString("component_id", intent.getStringExtra("component_id"));
        b.putBoolean(QMBundleKeys.APPLICATION_START_EVENT_CHOSEN, true);
        intent.putExtras(b);
        getStartupRunner().startStartupActivityForResult(intent, getId());
        return true;
    }
}
