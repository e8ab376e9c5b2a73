/*
 * Drives a cold start end to end against local servers: launch, splash, language choice,
 * disclaimer, container, then a Find that must list the server's event. Meanwhile a watcher thread
 * samples the UI thread's stack every 20 ms to measure how long the splash's handler blocks it.
 */
package com.dralatix.conference;

import android.app.Activity;

import com.dralatix.conference.disclaimer.view.details.DisclaimerDetailsFragmentActivity;
import com.dralatix.conference.languages.ContainerLanguagesFragmentActivity;
import com.dralatix.snap.ContainerMainFragmentActivity;
import com.dralatix.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicLong;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 1: from the launcher through the initial load and the startup flow to the container screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherReachesTheContainerThatListsTheServersEvents() throws Exception {
        AppDriver.startServers();
        AppDriver app = new AppDriver(false);
        // how long the UI thread stays in the splash's result handler at a time, seen from a second thread
        Thread ui = Thread.currentThread();
        AtomicLong longestHold = new AtomicLong();
        // Sample trace: held first seen at t=1000 and still held through 1600, free at 1620. since
        // stays 1000, the longest hold reaches 600 ms, and since goes back to 0 once free. A hold
        // shorter than one 20 ms sleep may go unseen.
        Thread watch = new Thread(() -> {
            long since = 0;
            while (!Thread.currentThread().isInterrupted()) {
                boolean held = false;
                for (StackTraceElement frame : ui.getStackTrace()) {
                    // "$1" matches the first anonymous class declared in
                    // ApplicationInitialLoadActivity.
                    held |= frame.getClassName().equals(ApplicationInitialLoadActivity.class.getName() + "$1")
                            && frame.getMethodName().equals("handleMessage");
                }
                long now = System.currentTimeMillis();
                since = !held ? 0 : since == 0 ? now : since;
                longestHold.accumulateAndGet(since == 0 ? 0 : now - since, Math::max);
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        watch.start();
        app.launchApp();
        // Kept now so the later isFinishing check looks at the splash itself, not at whatever
        // screen is on top by then.
        Activity splash = app.top();
        app.runUntil(ContainerLanguagesFragmentActivity.class, 30000);
        // The interrupt ends the watcher either at its loop check or inside its sleep.
        watch.interrupt();
        assertTrue("the splash waits without holding the UI thread: " + longestHold + " ms", longestHold.get() < 1000);
        assertTrue("the splash is done once the startup flow runs", splash.isFinishing());
        app.run(5000, 1000);
        app.tap("English");
        assertNotNull("the container's disclaimer shows",
                app.runUntil(DisclaimerDetailsFragmentActivity.class, 30000));
        app.run(5000, 1000);
        app.tap("Accept");
        ContainerMainFragmentActivity container = app.runUntil(ContainerMainFragmentActivity.class, 30000);
        assertNotNull("the container screen opens", container);
        app.run(15000, 2000);
        app.tap("Find");
        app.run(15000, 2000);
        assertTrue(app.text(), app.text().contains("DevCon 2026"));
    }
}
