/*
 * Declares the two hooks that return the ordered startup events to run: one set before the
 * container opens and one before a conference.
 */
package com.dralatix.conference.start;

import com.dralatix.conference.start.startupevents.QMStartupEvent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

public interface StartupEventRegistrar {

    public ArrayList<QMStartupEvent> registerStartupEventsPreContainer(QMQuickEvent containerQuickEvent);

    public ArrayList<QMStartupEvent> registerStartupEventsPreConference(QMQuickEvent quickEvent);
}
