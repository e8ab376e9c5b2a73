/*
 * Tests, on top of the event-home setup inherited from EventHomeJobTest, that a logged-in
 * attendee's poll answer is stored on the server and that Game Center scans and a quiz add points
 * to the leaderboard. app comes from the parent class. LogonSteps logs in, opens home-screen
 * items, and reads the server's admin state back through get. The leaderboard checks go through
 * shows, which polls the screen text for a bounded time.
 */
package com.dralatix.conference.surveys;

import com.dralatix.conference.EventHomeJobTest;
import com.dralatix.conference.gamification.view.GameCenterViewPagerActivity;
import com.dralatix.conference.logon.LogonSteps;
import com.dralatix.conference.surveys.view.details.SurveyDetailsFragmentActivity;
import com.dralatix.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 17: an attendee answers a poll and the server keeps her answer; Game Center's scanned codes and quizzes earn
 * points shown in its leaderboard.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveysJobTest extends EventHomeJobTest {

    @Test
    public void anAnsweredPollReachesTheServer() throws Exception {
        LogonSteps.logInFromHome(app, "chloe.dubois@example.com");
        LogonSteps.open(app, "Surveys");
        assertTrue(app.waitFor("Favourite Topic", 20000));
        app.tap("Favourite Topic");
        assertNotNull(app.runUntil(SurveyDetailsFragmentActivity.class, 20000));
        assertTrue(app.waitFor("UX design", 20000));
        app.tap("UX design");
        app.run(1000, 500);
        app.tap("Submit & Next");
        // The long run gives the submission time to reach the server before its state is read.
        app.run(8000, 2000);
        String kept = LogonSteps.get("/admin/game/devcon2026");
        // The answer is matched as an exact JSON fragment, so the server's quoting and nesting
        // must match character for character.
        assertTrue("the server keeps Chloe's answer (UX design) to the poll: " + kept,
                kept.contains("\"a3|ss2\":[[\"q4\",\"sa11\"]]"));
    }

    @Test
    public void scannedCodesAndAQuizEarnPointsShownInTheLeaderboard() throws Exception {
        LogonSteps.logInFromHome(app, "david.evans@example.com");
        LogonSteps.open(app, "Game Center");
        assertTrue(app.waitFor("QR Zone", 20000));
        app.tap("QR Zone");
        assertTrue("the device's camera offers a scan", app.waitFor("Scan QR Code", 10000));
        // scanCode is set before each tap so that the scan returns that code; the first code is
        // one the server knows, the second is not.
        for (String code : new String[] {"DEVCON-QR1", "NOSUCHCODE"}) {
            app.scanCode = code;
            app.tap("Scan QR Code");
            app.run(5000, 1500);
        }
        app.tap("Leaderboard");
        // The expected text includes a newline and indentation to match app.text()'s layout of a
        // leaderboard row, with the points first; only the known code's 50 points may count.
        assertTrue("DEVCON-QR1 earns David 50 points, the unknown code none", shows(app, "| 50\n   | David Evans"));
        app.tap("Quizzes");
        app.tap("Game Center Quiz");
        assertTrue(app.waitFor("Hamburg", 20000));
        app.tap("Hamburg");
        app.tap("Submit");
        assertTrue(app.waitFor("You scored", 20000));
        app.run(3000, 1000);
        // Going back from the quiz result returns to Game Center, whose leaderboard must then show
        // the quiz points added to the scan points: 50 becomes 150.
        app.top().onBackPressed();
        assertNotNull(app.runUntil(GameCenterViewPagerActivity.class, 10000));
        app.tap("Leaderboard");
        assertTrue("back from the quiz, the leaderboard lists everyone with David's new points: " + app.text(),
                shows(app, "| 150\n   | David Evans") && app.text().contains("Ben Carter") && app.text().contains("Eva Novak"));
    }

    /** Runs the app until the top screen's text contains the given lines (up to 20 s). */
    private static boolean shows(AppDriver app, String lines) throws Exception {
        // At most 40 rounds of run(500, 200), ending early once the text appears; the return
        // repeats the check, so a match produced by the last round still counts.
        for (int i = 0; i < 40 && !app.text().contains(lines); i++) {
            app.run(500, 200);
        }
        return app.text().contains(lines);
    }
}
