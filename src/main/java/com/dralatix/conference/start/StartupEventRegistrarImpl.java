/*
 * Supplies the startup events for each phase by building them from the context, event manager and
 * runner held by the base registrar, and returns a new list on every call.
 */
package com.dralatix.conference.start;

import android.content.Context;

import com.dralatix.conference.start.startupevents.QMStartupEvent;
import com.dralatix.conference.start.startupevents.StartupRunner;
import com.dralatix.conference.welcomevideo.startupevents.QuickEventWelcomeVideoStartupEvent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

public class StartupEventRegistrarImpl extends StartupEventBaseRegistrar {
    public StartupEventRegistrarImpl(Context context,
                                     QMMultiEventManager multiEventManager, StartupRunner startupRunner) {
        super(context, multiEventManager, startupRunner);
    }

    @Override
    public ArrayList<QMStartupEvent> registerStartupEventsPreContainer(
            QMQuickEvent containerQuickEvent) {
        // No pre-container events are registered here, so the caller gets a new, empty list.
        ArrayList<QMStartupEvent> startupEvents = new ArrayList<QMStartupEvent>();
        return startupEvents;
    }

    @Override
    public ArrayList<QMStartupEvent> registerStartupEventsPreConference(
            QMQuickEvent quickEvent) {
        ArrayList<QMStartupEvent> startupEvents = new ArrayList<QMStartupEvent>();
        // The welcome-video event is created on each call and the quickEvent argument is not read,
        // so the pre-conference list holds exactly this one event.
        QMStartupEvent welcomeVideoStartupEvent = new QuickEventWelcomeVideoStartupEvent(getContext(), getMultiEventManager(), getStartupRunner());
        startupEvents.add(welcomeVideoStartupEvent);
        return startupEvents;
    }
}
