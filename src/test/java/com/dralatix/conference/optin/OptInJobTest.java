/*
 * Logs in an attendee with no earlier login, which leads to the opt-in page instead of home. The
 * test switches on one statement's toggle, presses Continue, and expects the home screen. It then
 * reads the server's stored choices over the admin endpoint.
 */
package com.dralatix.conference.optin;

import android.view.View;

import com.dralatix.conference.EventHomeJobTest;
import com.dralatix.conference.logon.LogonSteps;
import com.dralatix.conference.logon.view.LogonFragmentActivity;
import com.dralatix.conference.optin.view.details.OptInDetailsFragmentActivity;
import com.dralatix.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 7 (Opt-in): the privacy choices an attendee makes on the page after her first login reach the server. */
@RunWith(RobolectricTestRunner.class)
public class OptInJobTest extends EventHomeJobTest {

    @Test
    public void theChoicesMadeAfterTheFirstLoginAreSaved() throws Exception {
        LogonSteps.open(app, "Log In");
        assertNotNull(app.runUntil(LogonFragmentActivity.class, 30000));
        app.run(1000, 500);
        LogonSteps.submit(app, "grace.kim@example.com", "password");
        assertNotNull(app.runUntil(OptInDetailsFragmentActivity.class, 30000));
        assertTrue(app.waitFor("Send me news about next year's conference", 20000));
        // The row is the parent of the statement's text, so the toggle is looked up only inside it
        // and the other statements stay off.
        View row = (View) AppDriver.find(app.top().getWindow().getDecorView(),
                "Send me news about next year's conference").getParent();
        AppDriver.find(row, "#toggleBtn").performClick();
        app.run(1000, 500);
        // Continue's listener is on the widget's root (its Button swallows a tap: filed in notes/requests.md)
        ((View) AppDriver.find(app.top().getWindow().getDecorView(), "Continue").getParent()).performClick();
        assertNotNull("the login ends on the home screen",
                app.runUntil(com.dralatix.conference.start.MainEventActivity.class, 30000));
        // The expected stored entry has st1 and st2 false and st3 true, so the toggled statement
        // is the third and the others keep their default.
        String kept = LogonSteps.get("/admin/optin");
        assertTrue("only the newsletter statement is opted in: " + kept,
                kept.contains("\"devcon2026|a7\":{\"st1\":false,\"st2\":false,\"st3\":true}"));
    }
}
