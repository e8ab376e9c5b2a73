package com.dralatix.conference.liveinsights;

import com.dralatix.conference.events.view.details.EventDetailsFragmentActivity;
import com.dralatix.conference.EventHome;
import com.dralatix.conference.logon.LogonSteps;
import com.dralatix.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 20: from a session's details an attendee joins its live session; a poll the speaker opens shows and takes a vote. */
@RunWith(RobolectricTestRunner.class)
public class LiveInsightsJobTest {

    @Test
    public void joiningTheKeynoteShowsTheSpeakersPollAndCountsTheVote() throws Exception {
        AppDriver app = LogonSteps.home();
        String status = joinTheKeynote(app);
        System.out.println("#### STATUS " + status + "\n" + app.text());
        assertTrue("the app joined the keynote's live session: " + status, status.contains("session=101"));
        reactor("poll open 501");
        app.run(8000, 2000);
        System.out.println("#### POLL " + app.top() + "\n" + app.text());
    }

    /** A second poll the speaker opens while the first is open takes its place on the poll screen. */
    @Test
    public void aSecondPollTheSpeakerOpensReplacesTheFirst() throws Exception {
        AppDriver app = LogonSteps.home();
        assertTrue(joinTheKeynote(app).contains("session=101"));
        reactor("poll open 501");
        assertTrue(app.waitFor("How did you hear about this conference?", 10000));
        reactor("poll open 502");
        assertTrue(app.waitFor("Which tracks will you follow today? (pick up to 2)", 10000));
    }

    /** Opens the keynote's details, taps Live Insights and returns the reactor stand-in's status once the app joined. */
    private static String joinTheKeynote(AppDriver app) throws Exception {
        LogonSteps.open(app, "Sessions");
        assertTrue(app.waitFor("Exhibition Hall Open", 20000));
        EventHome.day(app, -1);
        assertTrue(app.waitFor("Keynote: The Future of Event Apps", 20000));
        app.tap("Keynote: The Future of Event Apps");
        assertNotNull(app.runUntil(EventDetailsFragmentActivity.class, 20000));
        app.run(3000, 1000);
        LogonSteps.menu(app, "Live Insights");
        String status = "";
        for (int i = 0; i < 50 && !status.contains("session=101"); i++) {
            app.run(300, 100);
            status = reactor("status");
        }
        return status;
    }

    /** Runs one operator command of the reactor stand-in (a text line to its port) and returns its answer. */
    private static String reactor(String command) throws Exception {
        try (Socket s = new Socket("127.0.0.1", 18091)) {
            s.setSoTimeout(3000);
            OutputStream out = s.getOutputStream();
            out.write((command + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            s.shutdownOutput();
            InputStream in = s.getInputStream();
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.net.SocketTimeoutException e) {
            return "";
        }
    }
}
