package com.dralatix.conference.documents;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.VideoView;

import com.dralatix.common.VideoPlayActivity;
import com.dralatix.conference.logon.LogonSteps;
import com.dralatix.start.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static com.dralatix.conference.EventHome.logIn;
import static com.dralatix.conference.EventHome.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 10: Documents (download and open, My Documents), News articles, Venues, Info booths and Videos, from the
 * event home.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentsJobTest {

    private AppDriver app;

    @Before
    public void home() throws Exception {
        app = LogonSteps.home();
    }

    @Test
    public void viewDocumentDownloadsThePdfAndHandsItToAViewer() throws Exception {
        open(app, "Documents");
        assertTrue(app.waitFor("Conference Guide", 30000));
        app.tap("Conference Guide");
        assertTrue(app.waitFor("View Document", 30000));
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).clearNextStartedActivities();
        app.tap("View Document");
        Intent view = null;
        for (long end = System.currentTimeMillis() + 30000; view == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            Intent next = shadowOf(application).peekNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                view = next;
            }
        }
        assertNotNull("the downloaded document is handed to a viewer", view);
        assertEquals("application/pdf", view.getType());
        File file = new File(view.getData().getPath());
        assertTrue("the document was downloaded: " + file, file.isFile());
        assertTrue("it is the served PDF",
                new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").startsWith("%PDF"));
    }

    @Test
    public void documentAddedIsInMyDocuments() throws Exception {
        logIn(app, "ben.carter@example.com"); // My lists may ask for a login (component requireLogin)
        open(app, "Documents");
        assertTrue(app.waitFor("Floor Plan", 30000));
        app.tap("Floor Plan");
        assertTrue(app.waitFor("View Document", 30000));
        app.tap("#add_to_favourite");
        app.run(3000, 1000);
        open(app, "My Documents");
        assertTrue("My Documents lists the document added: " + app.text(), app.waitFor("Floor Plan", 30000));
    }

    @Test
    public void articleAndVenueFromTheirListsShowTheirDetails() throws Exception {
        open(app, "News");
        assertTrue(app.waitFor("Serverless lessons learned", 30000));
        app.tap("Serverless lessons learned");
        assertTrue("the article's details show: " + app.text(), app.waitFor("Grace Kim", 30000));

        open(app, "Venues");
        assertTrue(app.waitFor("Harbour Hotel", 30000));
        app.tap("Harbour Hotel");
        assertTrue("the venue's details show: " + app.text(),
                app.waitFor("Partner hotel, ten minutes from the venue on foot.", 30000));
    }

    @Test
    public void infoBoothAndVideoOpenTheirContent() throws Exception {
        open(app, "Info Booths");
        assertTrue(app.waitFor("Help Desk", 30000));
        app.tap("Help Desk");
        app.run(3000, 1500);
        WebView web = (WebView) AppDriver.find(app.top().getWindow().getDecorView(), "#qmWebViewWebView");
        assertNotNull("the info booth's page shows", web);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue("the booth's Android page is loaded: " + url,
                url != null && url.endsWith("/files/pages/helpdesk.html"));

        open(app, "Videos");
        assertTrue(app.waitFor("Venue Tour", 30000));
        app.tap("Venue Tour");
        assertNotNull("the video player opens", app.runUntil(VideoPlayActivity.class, 30000));
        app.run(2000, 1000);
        VideoView video = (VideoView) AppDriver.find(app.top().getWindow().getDecorView(), "#VideoView");
        String uri = shadowOf(video).getVideoURIString();
        assertTrue("it plays the video's Android URL: " + uri,
                uri != null && uri.endsWith("/files/videos/venue-tour.mp4"));
    }
}
