/*
 * Runs a periodic background message refresh for in-app messaging. A static instance holds the
 * messaging component and a lazily created scheduled executor. startMessageUpdate schedules a task
 * that runs at once and then every INTERVAL_BETWEEN_UPDATES_IN_MINUTES minutes, and each tick
 * calls the component's refresh only when messaging is in-app and the user is logged in. Each
 * refresh result is posted as a QMMessagingDidRefreshMessagesEvent flagged as periodic.
 * stopMessageUpdate shuts the executor down, waits for it to terminate, and clears the static
 * instance so the next getInstance builds a new helper.
 */
package com.dralatix.conference.messaging.service;

import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.messaging.event.QMMessagingDidRefreshMessagesEvent;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MessagingUpdateHelper {

    private static final String TAG = MessagingUpdateHelper.class.getName();

    /**
     * Set on the first getInstance call and cleared only by stopMessageUpdate; there is no
     * synchronization around it.
     */
    private static MessagingUpdateHelper HELPER_SINGELTON;
    private QMMessagingComponent mQMMessagingComponent;
    QMContext mQMContext;

    private ScheduledExecutorService scheduleTaskExecutor;

    /**
     * Used as the period of the schedule; the first run has no delay.
     */
    static int INTERVAL_BETWEEN_UPDATES_IN_MINUTES = 15;

    /**
     * The component argument is used only when no instance exists; later calls return the existing
     * helper unchanged.
     */
    public static MessagingUpdateHelper getInstance(QMMessagingComponent mQPMessagingComponent) {
        if (HELPER_SINGELTON == null) {
            HELPER_SINGELTON = new MessagingUpdateHelper(mQPMessagingComponent);
        }
        return HELPER_SINGELTON;
    }

    private MessagingUpdateHelper(QMMessagingComponent QPMessagingComponent) {
        this.mQMMessagingComponent = QPMessagingComponent;
        mQMContext = mQMMessagingComponent.getQMQuickEvent().getQMContext();
    }

    public void startMessageUpdate() {
        Runnable updateTask = getMessageUpdateTask();

        // Each call schedules another periodic task on the same executor, so calling start twice
        // gives two refreshes per interval.
        getTaskExecutor().scheduleAtFixedRate(updateTask, 0, INTERVAL_BETWEEN_UPDATES_IN_MINUTES, TimeUnit.MINUTES);

        QL.with(mQMContext, this).key("Messaging").i("Message Update Scheduler started");
    }

    public void stopMessageUpdate() {
        ScheduledExecutorService taskExecutor = getTaskExecutor();
        // After shutdown no further periodic runs occur, and the loop below spins on the calling
        // thread until isTerminated reports true.
        taskExecutor.shutdown();
        // Loop until shutdown actually happens.
        while (taskExecutor.isTerminated() == false) {
            ;
        }

        // Clearing the field makes getTaskExecutor create a new pool if this helper is started
        // again.
        resetTaskExecutor();

        HELPER_SINGELTON = null;

        QL.with(mQMContext, this).key("Messaging").i("Message Update Scheduler stopped");
    }

    /**
     * Returns false when the component is null, when its type is not in-app, or when the user is
     * not logged in.
     */
    boolean shouldCheckForNewMessages() {
        if ((mQMMessagingComponent != null)
                && QMMessagingComponent.QMMessagingType.QMInAppMessagingType.equals(mQMMessagingComponent.getMessagingType())) {
            if (mQMMessagingComponent.getQMQuickEvent().getQMUserManager().getUserLoggedIn()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Call a networkManager asynchronous method that will check the server for new messages
     */
    void retrieveMessages() {
        // The outcome is delivered to the callback from getRefreshCallback rather than returned
        // here.
        mQMMessagingComponent.refresh(getRefreshCallback());
    }

    protected QMCallback<Boolean> getRefreshCallback() {
        return new QMCallback<Boolean>() {

            @Override
            public void done(Boolean aBoolean, Exception e) {
                // Both branches post the same event type flagged as periodic, differing only in
                // updateStatus; the exception is not passed on.
                if (aBoolean) {
                    // messages we're updated, notify whoever cares
                    QMMessagingDidRefreshMessagesEvent event = new QMMessagingDidRefreshMessagesEvent();
                    event.updateStatus = true;
                    event.isFromPeriodicRefresh = true;
                    QMEventBus.getInstance().post(event);
                } else {
                    // no update, notify with a failed status
                    QMMessagingDidRefreshMessagesEvent event = new QMMessagingDidRefreshMessagesEvent();
                    event.updateStatus = false;
                    event.isFromPeriodicRefresh = true;
                    QMEventBus.getInstance().post(event);
                }
            }
        };
    }

    ScheduledExecutorService getTaskExecutor() {
        if (scheduleTaskExecutor == null) {
            // A pool of five threads is created on first use and reused until resetTaskExecutor
            // clears it.
            scheduleTaskExecutor = Executors.newScheduledThreadPool(5);
        }
        return scheduleTaskExecutor;
    }

    private void resetTaskExecutor() {
        scheduleTaskExecutor = null;
    }

    Runnable getMessageUpdateTask() {
        return new Runnable() {
            @Override
            public void run() {
                // The check runs on every tick, so a login, a logout or a change of messaging type
                // takes effect at the next tick without rescheduling.
                if (shouldCheckForNewMessages()) {
                    QL.with(mQMContext, this).key("Messaging").i("Message Update Scheduler tick");
                    retrieveMessages();
                }
            }

        };
    }

    /**
     * Replaces the component that later ticks check and refresh.
     */
    void setQPMessagingComponent(QMMessagingComponent QPMessagingComponent) {
        this.mQMMessagingComponent = QPMessagingComponent;
    }
}
