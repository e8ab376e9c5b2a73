package com.dralatix.conference.activityfeed;

import android.webkit.WebView;

import com.dralatix.conference.events.view.details.EventDetailsFragmentActivity;
import com.dralatix.conference.logon.LogonSteps;
import com.dralatix.start.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dralatix.conference.EventHome.open;
import static com.dralatix.conference.EventHome.search;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: activity feed with announcements, universal search and a web page component, from the event home. */
@RunWith(RobolectricTestRunner.class)
public class ActivityFeedJobTest {

    private AppDriver app;

    @Before
    public void home() throws Exception {
        app = LogonSteps.home();
    }

    @Test
    public void feedShowsAnnouncementsAndSessionsAndOpensOne() throws Exception {
        open(app, "Activity Feed");
        assertTrue("today's announcement is in the feed: " + app.text(), app.waitFor("Lunch is served", 30000));
        assertTrue("a session is in the feed", app.text().contains("Kotlin and Java Side by Side"));
        app.tap("Kotlin and Java Side by Side");
        assertNotNull("the fed session's details open", app.runUntil(EventDetailsFragmentActivity.class, 30000));
    }

    @Test
    public void universalSearchFindsOnlyMatchingContent() throws Exception {
        open(app, "Search");
        app.run(3000, 1500);
        search(app, "Kotlin");
        assertTrue("universal search finds the session", app.waitFor("Kotlin and Java Side by Side", 15000));
        assertFalse("and not what doesn't match: " + app.text(), app.text().contains("Exhibition Hall Open"));
    }

    @Test
    public void webPageAndCityGuideLoadTheirPages() throws Exception {
        open(app, "Event Website");
        app.run(3000, 1500);
        WebView web = (WebView) AppDriver.find(app.top().getWindow().getDecorView(), "#qmWebViewWebView");
        assertNotNull("a web view shows", web);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue("the component's page is loaded: " + url, url != null && url.endsWith("/pages/event.html"));

        open(app, "City Guide");
        app.run(3000, 1500);
        web = (WebView) AppDriver.find(app.top().getWindow().getDecorView(), "#qmWebViewWebView");
        url = shadowOf(web).getLastLoadedUrl();
        assertTrue("the city guide's page is loaded: " + url,
                url != null && url.endsWith("/files/pages/cityguide.html"));
    }
}
