/*
 * Startup step that opens the offline check screen for a result, passing the container app id. It
 * runs only while the device is offline and the container's configured disclaimer is still unseen.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.conference.networkstatus.CheckOnlineActivity;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.utility.ActivityUtility;

/**
 * Shows the offline screen when the device is offline and the container disclaimer hasn't been seen yet.
 */
public class CheckOnlineContainerStartupEvent extends QMStartupEventBase {

    public static final String STARTUP_NAME = "checkOnlineContainerStartupEvent";
    private QMDisclaimerComponent qmDisclaimerComponent;


    public CheckOnlineContainerStartupEvent(Context context,
                                            QMMultiEventManager multiEventManager, StartupRunner startupRunner) {
        super(context, multiEventManager, startupRunner);
        // The disclaimer component is looked up once here, so shouldStart uses this instance; the
        // container event must already be loaded when the step is constructed.
        QMContainerQuickEvent containerQuickEvent = multiEventManager.getContainerQuickEvent();
        qmDisclaimerComponent = (QMDisclaimerComponent) containerQuickEvent.getQMComponentsByName().get(QMDisclaimerComponent.getComponentName());



    }

    @Override
    public boolean start() {
        Bundle extras = new Bundle();
        extras.putString("snapEventAppId", getMultiEventManager().getContainerAppId());
        Intent checkOnlineContainerIntent = new Intent(getContext(), CheckOnlineActivity.class);
        checkOnlineContainerIntent.putExtras(extras);
        // Launched through the runner with this event's id as the request code;
        // shouldWaitForResult returns true, so the runner waits for the screen's result.
        getStartupRunner().startStartupActivityForResult(checkOnlineContainerIntent, getId());
        return true;
    }

    @Override
    public String getName() {
        return STARTUP_NAME;
    }

    @Override
    public boolean shouldStart() {
        // Example: being offline with a configured, unseen disclaimer starts the step; being
        // online, or having a missing, unconfigured or already seen disclaimer, skips it.
        return !ActivityUtility.isOnline(getContext()) && (qmDisclaimerComponent != null && qmDisclaimerComponent.isConfigured() && !qmDisclaimerComponent.getUserHasSeenDisclaimer());
    }

    @Override
    public boolean shouldWaitForResult() {
        return true;
    }
}
