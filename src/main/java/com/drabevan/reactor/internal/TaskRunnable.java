package com.drabevan.reactor.internal;

import java.util.TimerTask;

public class TaskRunnable extends TimerTask implements Runnable {
    public Object payload;
    int taskId;
    private ReactorConnection owner;
    public int runCount = 0;

    /**
     * constructor
     * @param client the client who created the task
     * @param taskId the id of the task
     * @param payload associated data
     */
    public TaskRunnable(ReactorConnection client, int taskId, Object payload) {
        super();
        this.owner = client;
        this.taskId = taskId;
        this.payload = payload;
    }

    /**
     * constructor
     * @param client the client who created the task
     * @param taskId the id of the task
     */
    public TaskRunnable(ReactorConnection client, int taskId) {
        this(client, taskId, null);
    }

    /**
     * runs the task
     */
    @Override
    public void run() {
        try {
            owner.handleTimerEvent(this);
        } catch (Throwable t) {
            ConsoleLog.logError("Could not perform task " + taskId, t);
        }
    }
}
