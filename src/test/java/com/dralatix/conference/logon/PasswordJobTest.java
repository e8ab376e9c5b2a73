/*
 * Drives a forgotten-password round trip through the app under Robolectric. From the logon form it
 * asks for a new password, pulls the temporary one out of the server's mail log, and logs in with
 * it. That login must land on the change screen, where a new password is saved. A direct logon RPC
 * then checks that the new password works. Before each step touches a screen, the test waits for
 * that screen's activity to come to the top.
 */
package com.dralatix.conference.logon;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dralatix.conference.logon.view.LogonFragmentActivity;
import com.dralatix.conference.logon.view.PasswordChangeFragmentActivity;
import com.dralatix.conference.logon.view.PasswordRequestFragmentActivity;
import com.dralatix.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 6: a forgotten password is requested, the mailed one logs in and must be changed to a new one. */
@RunWith(RobolectricTestRunner.class)
public class PasswordJobTest {

    @Test
    public void aRequestedPasswordLogsInAndIsChanged() throws Exception {
        AppDriver app = LogonSteps.home();
        LogonSteps.open(app, "Log In");
        assertNotNull(app.runUntil(LogonFragmentActivity.class, 30000));
        app.run(1000, 500);
        ListView form = list(app.top().getWindow().getDecorView());
        // Moves the selection to the form's last row (count minus one) so the bottom of the form
        // is laid out and its text can be found by the tap that follows.
        form.setSelection(form.getAdapter().getCount() - 1);
        app.run(1000, 500);
        app.tap("Update Password");
        assertNotNull(app.runUntil(PasswordRequestFragmentActivity.class, 20000));
        app.run(1000, 500);
        LogonSteps.fields(app).get(0).setText("ben.carter@example.com");
        app.tap("Send");
        assertNotNull("back on the logon screen", app.runUntil(LogonFragmentActivity.class, 20000));
        String mail = LogonSteps.get("/admin/mail");
        // With (?s) the pattern runs across lines and picks the mail whose "to" field is this
        // attendee. [^}]* keeps the match inside that one JSON object. The group captures the
        // letters and digits after "choose your own: ". If nothing matches, replaceAll hands back
        // the whole mail log unchanged.
        String temporary = mail.replaceAll("(?s).*\"to\":\"ben.carter@example.com\"[^}]*choose your own: ([A-Za-z0-9]+).*", "$1");
        app.run(1000, 500);
        LogonSteps.submit(app, "ben.carter@example.com", temporary);
        assertNotNull("the temporary password must be changed", app.runUntil(PasswordChangeFragmentActivity.class, 20000));
        app.run(1000, 500);
        System.out.println("#### CHANGE " + app.text() + " fields " + LogonSteps.fields(app).size());
        // The first two fields of the change screen get the same value, and the final RPC logs in
        // with it.
        LogonSteps.fields(app).get(0).setText("Conference2026");
        LogonSteps.fields(app).get(1).setText("Conference2026");
        app.run(500, 200);
        app.tap("Save");
        // The long run gives the save time to reach the server before the server is asked
        // directly.
        app.run(8000, 2000);
        System.out.println("#### AFTER SAVE " + app.top() + "\n" + app.text());
        assertTrue("the new password logs in",
                LogonSteps.rpc("logon", "ben.carter@example.com", "Conference2026", false).get("success").getAsBoolean());
    }

    /**
     * Depth-first search that returns the first visible ListView, or null if there is none.
     */
    private static ListView list(View v) {
        if (v instanceof ListView && v.getVisibility() == View.VISIBLE) {
            return (ListView) v;
        }
        // The instanceof test in the loop condition ends the search at a leaf view. An invisible
        // ListView is not returned, but its children are still searched.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = list(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
