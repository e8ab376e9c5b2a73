/*
 * Records whether the app is in background mode as the boolean shared preference inBackgroundMode;
 * each call builds a fresh preference manager over the application context and writes the flag.
 */
package com.dralatix.quickstart.model;

import com.dralatix.application.QMApplication;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;

public class Application {
    private static final String BACKGROUND_MODE = "inBackgroundMode";
    public static void setInBackgroundMode(boolean inBackgroundMode) {
        QMSharedPreferenceManager sharedPreferenceManager = new QMSPManagerImpl(QMApplication.context);
        sharedPreferenceManager.putBooleanSharedPreferences(BACKGROUND_MODE, inBackgroundMode);
    }
}
