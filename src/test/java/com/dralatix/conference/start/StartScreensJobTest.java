/*
 * Drives the app under Robolectric through its start-up screens: the About and developer settings
 * screens, choosing a language and declining an event's terms, the archived-container path, and
 * the welcome video. The local test servers are started before each test and stopped after it,
 * through DataUpdateJobTest's static helpers. The same class supplies post for changing server
 * state and menu for picking options-menu items. Each test builds an AppDriver, advances the app
 * with run and runUntil, then asserts on the top activity, its view tree or the shared event
 * manager. Each test has its own @Config instrumentedPackages value.
 */
package com.dralatix.conference.start;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.dralatix.common.VideoPlayActivity;
import com.dralatix.conference.MandatoryUpdateActivity;
import com.dralatix.conference.disclaimer.view.details.DisclaimerDetailsFragmentActivity;
import com.dralatix.conference.languages.ContainerLanguagesFragmentActivity;
import com.dralatix.conference.welcomevideo.view.WelcomeVideoVerificationActivity;
import com.dralatix.developer.QMDeveloperSettingsFragmentActivity;
import com.dralatix.qmactivity.QMAboutActivity;
import com.dralatix.quickstart.configuration.QMLocaleManagerCore;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.snap.ContainerMainFragmentActivity;
import com.dralatix.core.conference.update.DataUpdateJobTest;
import com.dralatix.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.dralatix.core.conference.update.DataUpdateJobTest.menu;
import static com.dralatix.core.conference.update.DataUpdateJobTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: language choice, disclaimer (decline), mandatory-update screen, welcome video, about and developer settings. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensJobTest {

    @Before
    public void startServers() {
        // Must run before any AppDriver is built, because every test here talks to these servers;
        // servers() only prints a failure to start, so a server still up from an earlier test is
        // reused.
        DataUpdateJobTest.servers();
    }

    @After
    public void stopServers() {
        // Frees the ports so that the next test's servers() call can start its own servers.
        DataUpdateJobTest.stopServers();
    }

    @Test
    @Config(instrumentedPackages = "t1.screens.about")
    public void aboutOpensFromTheHomeMenuAndItsTitleHeldOpensDeveloperSettings() throws Exception {
        AppDriver app = new AppDriver(false);
        assertNotNull(app.openEvent());
        app.run(3000, 1000);
        // menu builds the top activity's options menu and selects the item titled About, throwing
        // AssertionError when there is no such item.
        menu(app.top(), "About");
        QMAboutActivity about = app.runUntil(QMAboutActivity.class, 30000);
        assertNotNull("About opens", about);
        app.run(2000, 1000);
        View title = AppDriver.find(about.getWindow().getDecorView(), "#titleTextView");
        assertEquals("About", String.valueOf(((android.widget.TextView) title).getText()));
        // Both touch events carry this same down time, so the UP event closes the gesture begun by
        // the DOWN event; only the UP event's time is read after the sleep.
        long down = SystemClock.uptimeMillis();
        title.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // A real thread sleep rather than app.run, so the press is held by wall-clock time; the
        // assertion below relies on this hold being long enough.
        Thread.sleep(3200);
        title.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        QMDeveloperSettingsFragmentActivity settings = app.runUntil(QMDeveloperSettingsFragmentActivity.class, 30000);
        assertNotNull("held title opens the developer settings", settings);
        app.run(1000, 500);
        // No log has been written in this sandbox, so the export runs with nothing to export; the
        // assertion that follows checks that the settings screen is still on top.
        AppDriver.find(settings.getWindow().getDecorView(), "#settingsExportLogsLogback").performClick();
        app.run(1000, 500);
        assertEquals("exporting Today's Logs with no log written leaves the settings open", settings, app.top());
    }

    @Test
    @Config(instrumentedPackages = "t1.screens.german", qualifiers = "de-rDE")
    public void germanChosenShowsGermanTermsAndDecliningTheEventsTermsReturnsToTheEventList() throws Exception {
        AppDriver app = new AppDriver(false);
        app.launchApp();
        // On a fresh launch the language list comes first; the test still taps Deutsch even though
        // the qualifiers already set the device locale to de-rDE.
        assertNotNull(app.runUntil(ContainerLanguagesFragmentActivity.class, 30000));
        app.run(3000, 1000);
        app.tap("Deutsch");
        assertNotNull(app.runUntil(DisclaimerDetailsFragmentActivity.class, 30000));
        // The chosen locale is kept per container app id, so it is read through a locale manager
        // built on that container's context; tapping Deutsch must give de_DE.
        String container = QMMultiEventManagerImpl.getInstance().getContainerAppId();
        assertEquals("de_DE", new QMLocaleManagerCore(new com.dralatix.core.QMContext(container)).getSelectedLocale());
        assertTrue("the container's terms in German: " + app.text(), app.waitFor("Nutzungsbedingungen", 10000));
        app.run(3000, 1000);
        app.tap("Akzeptieren");
        assertNotNull(app.runUntil(ContainerMainFragmentActivity.class, 30000));
        // walk is given, in screen order, a search label, a view id (the # prefix, as find uses
        // it) and the event's name, and it returns false if the path does not complete.
        assertTrue("the event opens\n" + app.text(), app.walk("Suchen", "#snap_event_action", "Berlin, Estrel Congress Center"));
        assertTrue("the event's terms, in German\n" + app.text(), app.waitFor("Teilnahmebedingungen", 60000));
        app.run(1000, 500);
        // Declining must take the attendee out of the event: the event list is on top and the
        // current quick event id is the empty string, both checked below.
        app.tap("Ablehnen");
        assertNotNull("declined: back to the event list", app.runUntil(ContainerMainFragmentActivity.class, 30000));
        app.run(3000, 1000);
        assertTrue("not in the event: " + app.top(), app.top() instanceof ContainerMainFragmentActivity);
        assertEquals("", QMMultiEventManagerImpl.getInstance().getCurrentQuickEventId());
    }

    @Test
    @Config(instrumentedPackages = "t1.screens.archived")
    public void archivedAppShowsTheMandatoryUpdateScreen() throws Exception {
        // The container is marked archived on the server before launch; the finally block marks it
        // unarchived again, so later tests that reach the same running server see a normal
        // container.
        post("/admin/containerArchived/true", "");
        try {
            AppDriver app = new AppDriver(false);
            app.launchApp();
            assertNotNull(app.runUntil(ContainerLanguagesFragmentActivity.class, 30000));
            app.run(3000, 1000);
            app.tap("English");
            // The archived state only shows after a language is chosen, and the mandatory update
            // screen is given up to 60 seconds to appear.
            MandatoryUpdateActivity update = app.runUntil(MandatoryUpdateActivity.class, 60000);
            assertNotNull("archived -> mandatory update", update);
        } finally {
            post("/admin/containerArchived/false", "");
        }
    }

    @Test
    @Config(instrumentedPackages = "t1.screens.video")
    public void welcomeVideoPlaysOnceOnTheWayToTheEventsHomeScreen() throws Exception {
        AppDriver app = new AppDriver(false);
        app.launchApp();
        assertTrue("the event's terms accepted\n" + app.text(),
                app.walk("English", "Accept", "Find", "#snap_event_action", "Berlin, Estrel Congress Center", "Accept"));
        VideoPlayActivity video = app.runUntil(VideoPlayActivity.class, 60000);
        assertNotNull("the welcome video plays", video);
        // The Robolectric shadow of the VideoView records the URI the app set; only the path
        // suffix is compared, because the scheme and host come from the server.
        String uri = shadowOf((VideoView) AppDriver.find(video.getWindow().getDecorView(), "#VideoView")).getVideoURIString();
        assertTrue(uri, uri.endsWith("/files/videos/welcome.mp4"));
        assertNotNull("played to its end: the home screen", app.runUntil(ParentActivity.class, 60000));
        app.top().finish(); // back from the home screen: the event's start runs again
        // runUntil gives null when the activity does not appear before its timeout, and that null
        // is what shows the video is not played a second time.
        assertNull("but shows the video only once", app.runUntil(WelcomeVideoVerificationActivity.class, 20000));
        assertTrue("the home screen again: " + app.top(), app.top() instanceof ParentActivity);
    }
}
