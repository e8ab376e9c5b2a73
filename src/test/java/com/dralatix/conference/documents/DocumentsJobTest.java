/*
 * Walks the Documents, News, Venues, Info Booths and Videos components from the home screen and
 * checks what each hands on. That is a downloaded PDF in an ACTION_VIEW intent, an entry in My
 * Documents, an article link, a venue map, a booth page and a video URL. Started activities are
 * read from the application's shadow; web and video content from the shadows' last loaded URLs.
 */
package com.dralatix.conference.documents;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.VideoView;

import com.dralatix.common.VideoPlayActivity;
import com.dralatix.conference.EventHomeJobTest;
import com.dralatix.conference.logon.LogonSteps;
import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.start.AppDriver;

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
public class DocumentsJobTest extends EventHomeJobTest {

    @Test
    public void viewDocumentDownloadsThePdfAndHandsItToAViewer() throws Exception {
        open(app, "Documents");
        assertTrue(app.waitFor("Conference Guide", 30000));
        app.tap("Conference Guide");
        assertTrue(app.waitFor("View Document", 30000));
        Application application = RuntimeEnvironment.getApplication();
        // Cleared so that the next started activity seen is one caused by the tap below.
        shadowOf(application).clearNextStartedActivities();
        app.tap("View Document");
        Intent view = null;
        // Each round idles the main looper by 50 ms so queued callbacks run, and sleeps 50 ms of
        // real time for work off the main thread. The loop ends once a started activity with
        // ACTION_VIEW appears, or after 30 s.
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
        // Only the URI's path is used, so the check expects a file URI.
        File file = new File(view.getData().getPath());
        assertTrue("the document was downloaded: " + file, file.isFile());
        // ISO-8859-1 maps every byte to one char, so the binary file decodes without loss and its
        // first four bytes can be compared with the PDF signature "%PDF".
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
        // The favourite button is found by its view id, written with a leading "#".
        app.tap("#add_to_favourite");
        app.run(3000, 1000);
        open(app, "My Documents");
        assertTrue("My Documents lists the document added: " + app.text(), app.waitFor("Floor Plan", 30000));
    }

    @Test
    public void articleOpensItsLinkAndVenueShowsItsDetailsAndMap() throws Exception {
        open(app, "News");
        assertTrue(app.waitFor("Serverless lessons learned", 30000));
        app.tap("Serverless lessons learned");
        assertTrue("the article's details show: " + app.text(), app.waitFor("Grace Kim", 30000));
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).clearNextStartedActivities();
        // The article's link button carries the same "View Document" label as a document's. The
        // started intent is peeked right after the tap, with no wait.
        app.tap("View Document");
        Intent link = shadowOf(application).peekNextStartedActivity();
        assertNotNull("the article's link opens", link);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString(), link.getDataString().endsWith("/files/pages/article-serverless.html"));

        open(app, "Venues");
        assertTrue(app.waitFor("Congress Center Hamburg", 30000));
        app.tap("Congress Center Hamburg");
        assertTrue("the venue's details show: " + app.text(), app.waitFor(
                "The main conference venue with the Main Hall, rooms A-C and the exhibition hall.", 30000));
        // The map is opened from the screen's menu, and its image loads in a QMWebActivity's web
        // view.
        LogonSteps.menu(app, "Map");
        assertNotNull("its map opens", app.runUntil(QMWebActivity.class, 30000));
        assertTrue("the venue's map image is loaded", loaded(app).endsWith("/files/maps/venue-map.png"));
    }

    @Test
    public void infoBoothAndVideoOpenTheirContent() throws Exception {
        open(app, "Info Booths");
        assertTrue(app.waitFor("Help Desk", 30000));
        app.tap("Help Desk");
        String url = loaded(app);
        assertTrue("the booth's Android page is loaded: " + url, url.endsWith("/files/pages/helpdesk.html"));

        open(app, "Videos");
        assertTrue(app.waitFor("Venue Tour", 30000));
        assertTrue("the video's length shows under its title: " + app.text(), app.waitFor("01:30", 10000));
        app.tap("Venue Tour");
        assertNotNull("the video player opens", app.runUntil(VideoPlayActivity.class, 30000));
        app.run(2000, 1000);
        VideoView video = (VideoView) AppDriver.find(app.top().getWindow().getDecorView(), "#VideoView");
        // The shadow keeps the URI given to the VideoView, so no playback is needed for the check.
        String uri = shadowOf(video).getVideoURIString();
        assertTrue("it plays the video's Android URL: " + uri,
                uri != null && uri.endsWith("/files/videos/welcome.mp4"));
    }

    /** The page loaded by the top screen's web view ("" if none shows). */
    private static String loaded(AppDriver app) throws Exception {
        app.run(3000, 1500);
        WebView web = (WebView) AppDriver.find(app.top().getWindow().getDecorView(), "#qmWebViewWebView");
        // String.valueOf turns a web view that loaded nothing into "null", which none of the
        // suffix checks match; no web view at all gives "".
        return web == null ? "" : String.valueOf(shadowOf(web).getLastLoadedUrl());
    }
}
