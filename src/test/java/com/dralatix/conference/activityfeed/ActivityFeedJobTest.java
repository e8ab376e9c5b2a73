/*
 * Exercises the event's activity feed, universal search and web page components through AppDriver.
 * Each test starts from the home screen that EventHomeJobTest prepares. Feed cards are reached by
 * scrollTo, which scrolls the ListView until a card's views contain the text. Web page checks
 * read, through loaded and webViews, the last URL each WebView's shadow saw loaded. Tell a Friend
 * is checked on the application shadow's queue of started activities rather than on screen.
 */
package com.dralatix.conference.activityfeed;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.ListPopupWindow;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.dralatix.conference.EventHomeJobTest;
import com.dralatix.conference.events.view.details.EventDetailsFragmentActivity;
import com.dralatix.conference.tellafriend.view.TellAFriendActivity;
import com.dralatix.start.AppDriver;
import com.dralatix.ui.widget.MultiSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static com.dralatix.conference.EventHome.open;
import static com.dralatix.conference.EventHome.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 13: activity feed (announcements, sessions, Twitter's sign-in card, source filter), universal search, the web page
 * components and Tell a Friend, from the event home.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityFeedJobTest extends EventHomeJobTest {

    @Test
    public void feedShowsAnnouncementsAndSessionsOpensOneAndFiltersBySource() throws Exception {
        open(app, "Activity Feed");
        // scrollTo waits up to 30 s for each text, so each of these calls also waits for the feed
        // to load.
        assertTrue("not signed in to Twitter, the feed asks for it",
                scrollTo(app, "Log in to Twitter to see tweets in the activity feed."));
        // the newest cards come first (a photo an hour old, ...): scroll down to the earlier ones as a person does
        assertTrue("today's announcement is in the feed", scrollTo(app, "Lunch is served"));
        // "What's On" feeds only sessions that have begun, as yesterday's keynote has at any hour
        assertTrue("a session is in the feed", scrollTo(app, "Keynote: The Future of Event Apps"));
        app.tap("Keynote: The Future of Event Apps");
        assertNotNull("the fed session's details open", app.runUntil(EventDetailsFragmentActivity.class, 30000));
        // Finishing the details activity returns to the feed, whose toolbar holds the source
        // spinner found next.
        app.top().finish();
        app.run(3000, 1000);

        // the source filter in the toolbar: untick Sessions, close it
        MultiSpinner sources = (MultiSpinner) AppDriver.find(app.top().getWindow().getDecorView(), "#activityFeedSpinner");
        sources.performClick();
        app.run(1000, 500);
        // The spinner keeps its popup in a private field; reflection reads it to reach the popup's
        // ListView.
        Field f = MultiSpinner.class.getDeclaredField("mListPopupWindow");
        f.setAccessible(true);
        ListPopupWindow popup = (ListPopupWindow) f.get(sources);
        ListView list = popup.getListView();
        assertNotNull("tweets are a source too", AppDriver.find(list, "Twitter"));
        View row = AppDriver.find(list, "Sessions");
        // The text view found is nested inside its row; climbing to the list's direct child gives
        // the view that getPositionForView and performItemClick expect.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        // The item click unticks Sessions; the popup is then dismissed, as a person closing it
        // would.
        list.performItemClick(row, list.getPositionForView(row), 0);
        popup.dismiss();
        app.run(3000, 1000);
        ListView feed = (ListView) AppDriver.find(app.top().getWindow().getDecorView(), "#listView");
        StringBuilder cards = new StringBuilder();
        // Reads the adapter's items, not the views on screen, so cards scrolled out of view count
        // too; a null item adds an empty name. For example, "AnnouncementsFeedItem GalleryFeedItem
        // " passes both checks below.
        for (int i = 0; i < feed.getCount(); i++) {
            Object card = feed.getItemAtPosition(i);
            cards.append(card == null ? "" : card.getClass().getSimpleName()).append(' ');
        }
        assertTrue("announcements and photos stay in the feed: " + cards,
                cards.toString().contains("AnnouncementsFeedItem") && cards.toString().contains("GalleryFeedItem"));
        assertFalse("the sessions are filtered out: " + cards, cards.toString().contains("PopularEventsFeedItem"));
    }

    @Test
    public void universalSearchFindsMatchingContentOfSeveralKinds() throws Exception {
        open(app, "Search");
        app.run(3000, 1500);
        search(app, "Keynote");
        // waitFor gives the search up to 15 s; the two checks after it read the screen text at
        // once.
        assertTrue("universal search finds the session", app.waitFor("Keynote: The Future of Event Apps", 15000));
        assertTrue("and the video: " + app.text(), app.text().contains("Keynote Trailer"));
        assertFalse("and not what doesn't match: " + app.text(), app.text().contains("Exhibition Hall Open"));
    }

    @Test
    public void webPagesLoadAndTellAFriendComposesItsEmail() throws Exception {
        open(app, "Event Website");
        app.run(3000, 1500);
        WebView web = (WebView) AppDriver.find(app.top().getWindow().getDecorView(), "#qmWebViewWebView");
        assertNotNull("a web view shows", web);
        // The shadow records the URL handed to the WebView, so no page has to render in the test.
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue("the component's page is loaded: " + url, url != null && url.endsWith("/files/pages/webview.html"));

        open(app, "City Guide");
        app.run(3000, 1500);
        web = (WebView) AppDriver.find(app.top().getWindow().getDecorView(), "#qmWebViewWebView");
        url = shadowOf(web).getLastLoadedUrl();
        assertTrue("the city guide's page is loaded: " + url,
                url != null && url.endsWith("/files/pages/cityguide.html"));

        open(app, "Facebook");
        assertTrue("the Facebook page is loaded", loaded(app).contains("/files/pages/facebook.html"));
        open(app, "About the Event");
        assertTrue("the HTML page is loaded", loaded(app).contains("/files/pages/venue.html"));
        open(app, "Community");
        // loaded collects every WebView on the top screen, so a screen with two web tabs yields
        // two URL lines.
        String tabs = loaded(app);
        assertTrue("the community's Facebook and weblink tabs load their pages: " + tabs,
                tabs.contains("/files/pages/facebook.html") && tabs.contains("/files/pages/community.html"));

        Application application = RuntimeEnvironment.getApplication();
        // Clearing the queue first makes peekNextStartedActivity return the chooser started by
        // Tell a Friend rather than an activity from earlier steps.
        shadowOf(application).clearNextStartedActivities();
        open(app, "Tell a Friend");
        assertNotNull(app.runUntil(TellAFriendActivity.class, 30000));
        Intent chooser = shadowOf(application).peekNextStartedActivity();
        assertNotNull("an e-mail composer chooser is started", chooser);
        // The chooser wraps the actual e-mail intent in its EXTRA_INTENT extra.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("friend@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Join me at DevCon 2026", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).contains("join me!"));
    }

    /** Waits for the feed, then scrolls it down card by card until a card shows the text; false if none does. */
    private static boolean scrollTo(AppDriver app, String text) throws Exception {
        // The 30-second deadline covers the whole search and is checked only between passes, so a
        // pass begun just before it still runs to its end.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // Looked up again on each pass, since the feed may not exist yet; a null feed skips
            // the scan and goes straight to the wait.
            ListView feed = (ListView) AppDriver.find(app.top().getWindow().getDecorView(), "#listView");
            for (int i = 0; feed != null && i < feed.getCount(); i++) {
                // A ListView only holds views for rows on screen, so each card is selected to
                // bring it into view before its text is looked for.
                feed.setSelection(i);
                app.run(500, 200);
                if (AppDriver.find(feed, text) != null) {
                    return true;
                }
            }
            app.run(1000, 500);
        }
        return false;
    }

    /** The pages loaded by the web views of the top screen, a line each. */
    private static String loaded(AppDriver app) throws Exception {
        app.run(3000, 1500);
        List<WebView> webs = new ArrayList<>();
        webViews(app.top().getWindow().getDecorView(), webs);
        StringBuilder urls = new StringBuilder();
        for (WebView web : webs) {
            // A WebView that loaded nothing yields null, which StringBuilder appends as "null".
            urls.append(shadowOf(web).getLastLoadedUrl()).append('\n');
        }
        return urls.toString();
    }

    /**
     * Depth-first, parent before children, so the URLs come out in view tree order.
     */
    private static void webViews(View v, List<WebView> webs) {
        if (v instanceof WebView) {
            webs.add((WebView) v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            webViews(((ViewGroup) v).getChildAt(i), webs);
        }
    }
}
