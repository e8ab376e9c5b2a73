/*
 * Runs the app as a single-event build and follows its first start: language choice, terms, then
 * the single-event screen that downloads devcon2026 and opens it. The same servers as the
 * container tests are started before the test and stopped after it. The whole class shares one
 * sandbox named by instrumentedPackages.
 */
package com.dralatix.snap;

import com.dralatix.conference.disclaimer.view.details.DisclaimerDetailsFragmentActivity;
import com.dralatix.conference.languages.ContainerLanguagesFragmentActivity;
import com.dralatix.conference.start.ParentActivity;
import com.dralatix.core.conference.update.DataUpdateJobTest;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 3: a single-event app (container type not "multi") downloads its one event (singleEventAppId devcon2026)
 * at first start and opens it. The app runs as a build of container type "single" ships it (the start's
 * -Dstart.container=single): its application.xml is src/test/resources/container-single/application.xml.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "t1.single")
public class SingleEventJobTest {

    @Before
    public void startServers() {
        DataUpdateJobTest.servers();
    }

    @After
    public void stopServers() {
        DataUpdateJobTest.stopServers();
    }

    @Test
    public void singleEventAppDownloadsItsEventAtFirstStartAndOpensIt() throws Exception {
        AppDriver app = new AppDriver(false);
        // Comes before launchApp, so the start sees the single container.
        app.shipSingleContainer();
        app.launchApp();
        assertNotNull(app.runUntil(ContainerLanguagesFragmentActivity.class, 30000));
        app.run(3000, 1000);
        app.tap("English");
        assertNotNull(app.runUntil(DisclaimerDetailsFragmentActivity.class, 30000));
        app.run(3000, 1000);
        app.tap("Accept");
        assertNotNull("the single-event screen replaces the event list",
                app.runUntil(SingleEventFragmentActivity.class, 30000));
        // The first OK is tapped on the single-event screen; the second one below dismisses the
        // Success message.
        assertTrue(app.text(), app.waitFor("OK", 10000));
        app.tap("OK");
        assertTrue("download finished: " + app.text(), app.waitFor("Success", 60000));
        // The download makes devcon2026 the current quick event in the multi-event manager
        // singleton.
        assertEquals("devcon2026", QMMultiEventManagerImpl.getInstance().getCurrentQuickEventId());
        app.tap("OK");
        assertTrue("the event's terms show", app.waitFor("Accept", 60000));
        app.run(1000, 500);
        app.tap("Accept");
        // After the event's terms are accepted, the test ends on ParentActivity, the event's home
        // screen.
        assertNotNull("the event's home screen opens", app.runUntil(ParentActivity.class, 60000));
    }
}
