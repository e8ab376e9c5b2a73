/*
 * Checks the app's Twitter feature end to end against a local test server: the feed asks for a
 * login, the Log In menu item signs in, and a tweet is opened, retweeted, favourited and its
 * author followed. A new tweet is then posted and must appear in the feed. UI steps go through
 * AppDriver and LogonSteps, while state() reads the server's admin JSON back to confirm that each
 * action was stored. press and find locate buttons by content description within the top
 * activity's view tree.
 */
package com.dralatix.conference.twitter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dralatix.conference.EventHomeJobTest;
import com.dralatix.conference.logon.LogonSteps;
import com.dralatix.conference.twitter.view.details.TwitterDetailFragmentActivity;
import com.dralatix.start.AppDriver;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 18: once signed in to Twitter the feed shows the event's hashtag tweets; a tweet opens, is retweeted and
 * favourited, its author followed (the stand-in keeps all three), and a posted tweet appears in the feed. The sign-in
 * is the app's Log In: its WebView shows the Twitter stand-in's sign-in page, which the person approves (ShadowSignInWebView).
 */
@RunWith(RobolectricTestRunner.class)
public class TwitterJobTest extends EventHomeJobTest {

    @Test
    public void signedInTheFeedShowsTheHashtagATweetIsRetweetedFavouritedFollowedAndAPostShows() throws Exception {
        LogonSteps.open(app, "Twitter");
        assertTrue("not signed in, the feed asks for a login",
                app.waitFor("Log in to Twitter to see tweets in the activity feed.", 20000));
        LogonSteps.menu(app, "Log In"); // the sign-in page's approval redirects to the app's callback
        String lunch = "Lunch is served on the 2nd floor. Afternoon sessions start at 13:30. #DevCon26";
        assertTrue("the feed shows the newest #DevCon26 tweet", app.waitFor(lunch, 20000));

        app.tap(lunch);
        assertNotNull("the tweet opens", app.runUntil(TwitterDetailFragmentActivity.class, 20000));
        assertTrue(app.waitFor(lunch, 10000));
        // Lets the detail screen finish loading before its buttons are pressed.
        app.run(5000, 1500);
        press(app, "Retweet");
        press(app, "Favourite");
        AppDriver.find(app.top().getWindow().getDecorView(), "#rightImage").performClick(); // follow its author
        app.run(5000, 1500);
        // One snapshot of the server's state is taken after all three actions. The loop finds the
        // opened tweet's id by its exact text, and in the same pass looks for a retweet whose text
        // is the original prefixed with RT and the author's handle, posted by the signed-in
        // account.
        JsonObject state = state();
        String id = null;
        boolean retweeted = false;
        for (JsonElement t : state.getAsJsonArray("tweets")) {
            String text = t.getAsJsonObject().get("text").getAsString();
            if (text.equals(lunch)) {
                id = t.getAsJsonObject().get("id_str").getAsString();
            }
            // With |=, retweeted stays true once any tweet matches, so later tweets in the array
            // cannot reset it.
            retweeted |= text.equals("RT @devcon2026: " + lunch) && "anna_berg".equals(
                    t.getAsJsonObject().getAsJsonObject("user").get("screen_name").getAsString());
        }
        assertTrue("Anna's retweet is kept", retweeted);
        // favourites is keyed by the tweet id found above, and that entry's array must hold the
        // signed-in account's numeric user id.
        assertTrue("her favourite is kept: " + state.get("favourites"), state.getAsJsonObject("favourites").has(id)
                && state.getAsJsonObject("favourites").getAsJsonArray(id).contains(new JsonPrimitive(1001)));
        // follows holds pipe-joined pairs of ids, and the pair must be present as one exact
        // string.
        assertTrue("she follows @devcon2026: " + state.get("follows"),
                state.getAsJsonArray("follows").contains(new JsonPrimitive("1001|2001")));

        app.top().onBackPressed();
        app.run(3000, 1000);
        LogonSteps.menu(app, "Tweet");
        app.run(3000, 1000);
        // The Tweet menu item opens a dialog, not an activity, so its views are taken from the
        // latest dialog that Robolectric recorded.
        View post = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        EditText tweet = (EditText) AppDriver.find(post, "#twitterTweet");
        // The compose box starts with the event's hashtag and a trailing space, so appending gives
        // the full text awaited below.
        assertEquals("the tweet starts with the event's tags", "#DevCon26 ", tweet.getText().toString());
        tweet.append("See you all at the Compose workshop!");
        AppDriver.find(post, "#twitterTweetSend").performClick();
        assertTrue("the posted tweet appears in the feed",
                app.waitFor("#DevCon26 See you all at the Compose workshop!", 20000));
    }

    /** Taps the detail screen's image button with that description, where a touch lands (its clickable parent). */
    private static void press(AppDriver app, String description) throws Exception {
        View v = find(app.top().getWindow().getDecorView(), description);
        assertNotNull("a " + description + " button", v);
        // Climbs to the nearest clickable ancestor, which is the view that receives the click; the
        // found view itself is used when it is already clickable.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        app.run(3000, 1000);
    }

    private static View find(View v, String description) {
        // String.valueOf turns a missing description into the text null. Only a view that is
        // itself VISIBLE can match, so hidden views with the same description are passed over.
        if (description.contentEquals(String.valueOf(v.getContentDescription())) && v.getVisibility() == View.VISIBLE) {
            return v;
        }
        // Depth-first, with children in index order; the first match is returned, and null is
        // returned when nothing in the subtree matches.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), description);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The Twitter stand-in's tweets, favourites and follows. */
    private static JsonObject state() throws Exception {
        // Reads the whole response as UTF-8 and parses it as a single JSON object;
        // try-with-resources closes the stream.
        try (java.io.InputStream in = new URL("http://127.0.0.1:18090/admin/state").openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
