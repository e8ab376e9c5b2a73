/*
 * Fires a data update for the selected locale every 30 minutes on a scheduled thread pool. It
 * restarts that timer when a database swap completes for the same app and locale.
 * startSchedulerWithDelay registers on the event bus once, then schedules UpdateTriggerRunnable at
 * a fixed rate. stopScheduler shuts the pool down, waits for it to terminate, drops it so the next
 * start builds a fresh one, and unregisters. hasStarted ties bus registration to the running
 * state.
 */
package com.dralatix.core.conference.update;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.events.OnDatabaseSwapCompleteEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMContextProvider;
import com.squareup.otto.Subscribe;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DataUpdateSchedulerImpl implements DataUpdateScheduler {

    /**
     * Second log key added to every scheduler log entry.
     */
    static final String DATA_UPDATE_SCHEDULER_TICK_TAG = "UpdateSchedulerTick";
    private ScheduledExecutorService scheduleTaskExecutor;
    private UpdateTriggerRunnable updateTriggerRunnable;
    private boolean hasStarted = false;
    private QMDataUpdateManager mQPDataUpdateManager;
    private QMContextProvider mContextProvider;
    /**
     * Period between ticks, in minutes.
     */
    final static long UPDATE_INTERVAL_TIME = 30;

    public DataUpdateSchedulerImpl(QMDataUpdateManager dataUpdateManager, QMContextProvider contextProvider) {
        mQPDataUpdateManager = dataUpdateManager;
        mContextProvider = contextProvider;
    }

    @Override
    public void startScheduler() {
        startSchedulerWithDelay(0);
    }

    @Override
    public void startSchedulerWithDelay(long delayInMinutes) {
        // Each call still schedules a new periodic run on the same executor; only the bus
        // registration is guarded.
        if (!hasStarted) {
            //register only the first time..
            QMEventBus.getInstance().register(this);
        }
        updateTriggerRunnable = new UpdateTriggerRunnable();
        long initialDelay = delayInMinutes;
        long intervalInMinutes = UPDATE_INTERVAL_TIME;
        // Delay and period share TimeUnit.MINUTES: a delay of 0 gives ticks at minute 0, 30, 60
        // and so on.
        getTaskExecutor().scheduleAtFixedRate(updateTriggerRunnable, initialDelay, intervalInMinutes, TimeUnit.MINUTES);
        QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).key(DATA_UPDATE_SCHEDULER_TICK_TAG).i("Update Scheduler started");
        hasStarted = true;
    }

    @Override
    public void stopScheduler() {
        ScheduledExecutorService taskExecutor = getTaskExecutor();
        // With the default executor policy, shutdown cancels the periodic task but lets a tick
        // already running finish.
        taskExecutor.shutdown();
        // Spins until any running tick has finished, so no tick runs after this method returns.
        while (taskExecutor.isTerminated() == false) {
           //close blocker
        }
        // A shut-down executor rejects new tasks, so the next getTaskExecutor call must build a
        // new pool.
        resetTaskExecutor();
        QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).key(DATA_UPDATE_SCHEDULER_TICK_TAG).i("Update Scheduler stopped");
        // Keeps the bus from being asked to unregister an object it does not hold.
        if (hasStarted) {
            //unregister only if we previously registered..
            QMEventBus.getInstance().unregister(this);
            hasStarted = false;
        }
    }

    @Subscribe
    public void onDatabaseSwapCompleteEvent(OnDatabaseSwapCompleteEvent event) {
        //only restart the scheduler for the context that just swapped in the new db..
        QMDBContext myContext = new QMDBContext(mContextProvider.getQMContext().getAppId(), mContextProvider.getQMLocaleAccessor().getSelectedLocale());
        // Relies on QMDBContext equality with the event's context, built from the current app id
        // and selected locale.
        if (myContext.equals(event.qmContext)) {
            // Stop then start with zero delay fires a tick at once and restarts the 30-minute
            // cycle from now; stop unregisters and start registers again.
            stopScheduler();
            startSchedulerWithDelay(0);
        }
    }

    /**
     * This method lazy loads an executor with a pool of five threads
     */
    ScheduledExecutorService getTaskExecutor() {
        if (scheduleTaskExecutor == null) {
            scheduleTaskExecutor = Executors.newScheduledThreadPool(5);
        }
        return scheduleTaskExecutor;
    }

    /**
     * Sets the executor to null.
     */
    private void resetTaskExecutor() {
        scheduleTaskExecutor = null;
    }

    void setHasStarted(boolean hasStarted) {
        this.hasStarted = hasStarted;
    }

    class UpdateTriggerRunnable implements Runnable {

        @Override
        public void run() {
            QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).key(DATA_UPDATE_SCHEDULER_TICK_TAG).i("Scheduled Data Update Tick");
            //using selected locale
            String locale = mContextProvider.getQMLocaleAccessor().getSelectedLocale();
            mQPDataUpdateManager.triggerUpdate(locale);
        }
    }
}
