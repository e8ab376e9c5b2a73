/*
 * Startup step that always runs and starts a background task purging incomplete QuickEvents, using
 * the container component's DAO.
 */
package com.dralatix.conference.start.startupevents;

import android.content.Context;

import com.dralatix.conference.start.PurgeIncompleteQuickEventAsyncTask;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

/**
 * Purges incomplete quick events in the background.
 */
public class PurgeIncompleteQuickEventsStartupEvent extends QMStartupEventBase {

    public static final String STARTUP_NAME = "purgeIncompleteQuickEvents";

    public PurgeIncompleteQuickEventsStartupEvent(Context context,
                                                  QMMultiEventManager multiEventManager, StartupRunner startupRunner) {
        super(context, multiEventManager, startupRunner);
    }

    @Override
    public String getName() {
        return STARTUP_NAME;
    }

    @Override
    public boolean shouldWaitForResult() {
        // Returns false, so under the interface contract the runner does not wait for a result;
        // the purge continues after the step returns.
        return false;
    }

    @Override
    public boolean shouldStart() {
        return true;
    }

    @Override
    public boolean start() {
        PurgeIncompleteQuickEventAsyncTask purgeTask = getPurgeDataAsynTask();
        // execute starts the task asynchronously, so start returns true before the purge finishes.
        purgeTask.execute();
        return true;
    }

    PurgeIncompleteQuickEventAsyncTask getPurgeDataAsynTask() {
        // Builds a new task on each call; the container event must contain a container component,
        // since its DAO is read without a null check.
        QMContainerComponent qmContainerComponent = (QMContainerComponent) getMultiEventManager().getContainerQuickEvent().getQMComponentsByName().get(QMContainerComponent.getComponentName());
        PurgeIncompleteQuickEventAsyncTask asyncTask = new PurgeIncompleteQuickEventAsyncTask(getContext(), qmContainerComponent.getMySnapEventDAO());
        return asyncTask;
    }
}
