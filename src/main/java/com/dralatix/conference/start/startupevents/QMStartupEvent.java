package com.dralatix.conference.start.startupevents;

public interface QMStartupEvent {
    /**
     * The id of this event, used as the request code when it starts an activity for a result.
     *
     * @return an integer id.
     */
    public int getId();

    /**
     * The name of the current event. You can find a static final string on each of the events
     *
     * @return the name of the QMStartupEvent.
     */
    public String getName();

    /**
     * Whether this class waits for a result before completing StartupRunner.goToNextStep(); That way,
     * the same instance of the QMStartupEvent doesn't fire multiple startNext calls.
     *
     * @return if the receiver waits for a result.
     */
    public boolean shouldWaitForResult();

    /**
     * Called when the receiver is asked whether or not it should start.
     *
     * @return if the receiver should be started in on the chain stack.
     */
    public boolean shouldStart();

    /**
     * Called when the receiving instance should be started. If it is started, the next message should know that the receiving instance should be waited for.
     *
     * @return if the receiver was successfully started.
     */
    public boolean start();


    /**
     * @return the callback invoked when the awaited result arrives.
     */
    public StartupEventCompletionCallback getWaitForResultCallback();

}
