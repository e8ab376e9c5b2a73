package com.dralatix.conference;

import com.dralatix.conference.disclaimer.view.details.DisclaimerDetailsFragmentActivity;
import com.dralatix.conference.languages.ContainerLanguagesFragmentActivity;
import com.dralatix.snap.ContainerMainFragmentActivity;
import com.dralatix.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 1: from the launcher through the initial load and the startup flow to the container screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherReachesTheContainerThatListsTheServersEvents() throws Exception {
        AppDriver.startServers();
        AppDriver app = new AppDriver(false);
        app.launchApp();
        app.runUntil(ContainerLanguagesFragmentActivity.class, 30000);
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
