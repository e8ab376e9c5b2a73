package com.dralatix.conference.surveys;

import com.dralatix.conference.logon.LogonSteps;
import com.dralatix.conference.surveys.view.details.SurveyDetailsFragmentActivity;
import com.dralatix.start.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 17: an attendee answers a poll and the server keeps her answer. */
@RunWith(RobolectricTestRunner.class)
public class SurveysJobTest {

    /** Leaves no app state in static fields for the next test of this JVM. */
    @After
    public void forgetThisTest() throws Exception {
        LogonSteps.forgetEarlierTests();
    }

    @Test
    public void anAnsweredPollReachesTheServer() throws Exception {
        AppDriver app = LogonSteps.home();
        LogonSteps.logInFromHome(app, "chloe.dubois@example.com");
        LogonSteps.open(app, "Surveys");
        assertTrue(app.waitFor("Favourite Topic", 20000));
        app.tap("Favourite Topic");
        assertNotNull(app.runUntil(SurveyDetailsFragmentActivity.class, 20000));
        assertTrue(app.waitFor("UX design", 20000));
        app.tap("UX design");
        app.run(1000, 500);
        app.tap("Submit & Next");
        app.run(8000, 2000);
        String kept = LogonSteps.get("/admin/game/devcon2026");
        assertTrue("the server keeps Chloe's answer (UX design) to the poll: " + kept,
                kept.contains("\"a3|ss2\":[[\"q4\",\"sa11\"]]"));
    }
}
