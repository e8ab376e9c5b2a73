package com.dralatix.conference.twitter;

import com.dralatix.conference.logon.LogonSteps;
import com.dralatix.core.QMContext;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.start.AppDriver;
import com.dralatix.utility.QMSPManagerImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

import static org.junit.Assert.assertTrue;

/**
 * Job 18: once signed in to Twitter the feed shows the event's hashtag tweets. The sign-in is the OAuth dance
 * against the Twitter stand-in; its token is stored where the app's login keeps it (the app's own login WebView
 * cannot follow the callback under Robolectric).
 */
@RunWith(RobolectricTestRunner.class)
public class TwitterJobTest {

    /** Leaves no app state in static fields for the next test of this JVM. */
    @After
    public void forgetThisTest() throws Exception {
        LogonSteps.forgetEarlierTests();
    }

    @Test
    public void signedInTheFeedShowsTheEventHashtag() throws Exception {
        AppDriver app = LogonSteps.home();
        LogonSteps.open(app, "Twitter");
        assertTrue("not signed in, the feed asks for a login",
                app.waitFor("Log in to Twitter to see tweets in the activity feed.", 20000));
        app.top().onBackPressed();
        app.run(3000, 1000);

        Twitter twitter = new TwitterFactory().getInstance();
        twitter.setOAuthConsumer("devconStandinKey", "devconStandinSecret");
        RequestToken request = twitter.getOAuthRequestToken("https://127.0.0.1/twitter-callback");
        HttpURLConnection approve = (HttpURLConnection) new URL(
                "http://127.0.0.1:18090/oauth/approve?oauth_token=" + request.getToken()).openConnection();
        approve.setInstanceFollowRedirects(false);
        String callback = approve.getHeaderField("Location");
        AccessToken access = twitter.getOAuthAccessToken(request, callback.replaceAll(".*oauth_verifier=([^&]*).*", "$1"));
        QMContext event = QMMultiEventManagerImpl.getInstance().getCurrentQuickEvent().getQMContext();
        QMSPManagerImpl prefs = new QMSPManagerImpl(RuntimeEnvironment.getApplication());
        prefs.putStringSharedPreferences(event, "access_token", access.getToken());
        prefs.putStringSharedPreferences(event, "secret_token", access.getTokenSecret());
        prefs.putStringSharedPreferences(event, "screen_name", access.getScreenName());
        prefs.putStringSharedPreferences(event, "twitterConKey", "devconStandinKey");
        prefs.putStringSharedPreferences(event, "twitterConSecret", "devconStandinSecret");

        LogonSteps.open(app, "Twitter");
        assertTrue("the feed shows the newest #DevCon26 tweet",
                app.waitFor("Lunch is served on the 2nd floor. Afternoon sessions start at 13:30. #DevCon26", 20000));
    }
}
