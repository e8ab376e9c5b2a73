/*
 * Startup step that opens the container language selection screen for a result, passing the
 * container app id. It is skipped if a preference says the screen was already shown, or if the
 * container disclaimer is missing or unconfigured.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.conference.languages.ContainerLanguagesFragmentActivity;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;

/**
 * Shows the container language selection if it hasn't been shown yet and the container
 * disclaimer is configured.
 */
public class ContainerLanguageSelectionStartupEvent extends QMStartupEventBase {

    public static final String STARTUP_NAME = "showLanguageSelection";
    private QMSharedPreferenceManager sharedPreferenceUtility;
    private QMDisclaimerComponent qmDisclaimerComponent;

    public ContainerLanguageSelectionStartupEvent(Context context,
                                                  QMMultiEventManager multiEventManager, StartupRunner startupRunner) {
        super(context, multiEventManager, startupRunner);
        // Preferences use the constructor's context, and the disclaimer component is resolved once
        // here from the container event.
        sharedPreferenceUtility = new QMSPManagerImpl(context);
        qmDisclaimerComponent = (QMDisclaimerComponent) multiEventManager.getContainerQuickEvent().getQMComponentsByName().get(QMDisclaimerComponent.getComponentName());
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
        // This class only reads the flag and never sets it, so the screen keeps being offered
        // until the flag is stored as true.
        boolean hasShown = sharedPreferenceUtility.getBooleanSharedPreferences("containerHasShownLanguageStartupEvent", false);
        // Example: a false flag with a configured disclaimer starts the step; a true flag, or no
        // configured disclaimer, skips it.
        return !hasShown && qmDisclaimerComponent != null && qmDisclaimerComponent.isConfigured();
    }

    @Override
    public boolean start() {
        Bundle bundle = new Bundle();
        bundle.putString("snapEventAppId", getMultiEventManager().getContainerAppId());
        Intent availableLanguageIntent = new Intent(getContext(), ContainerLanguagesFragmentActivity.class);
        availableLanguageIntent.putExtras(bundle);
        // This event's id is the request code for the launched screen.
        getStartupRunner().startStartupActivityForResult(availableLanguageIntent, getId());
        return true;
    }
}
