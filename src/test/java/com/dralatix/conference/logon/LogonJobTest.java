/*
 * Robolectric test of the login gate, reached from the event home: opening Messages while logged
 * out brings up the logon screen. A wrong password there shows an alert with the server's message
 * and leaves the logon screen up. A correct login then opens the message box that was asked for.
 */
package com.dralatix.conference.logon;

import com.dralatix.conference.EventHomeJobTest;
import com.dralatix.conference.logon.view.LogonFragmentActivity;
import com.dralatix.conference.messaging.view.MessageBoxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: a component that needs a login asks for one; a wrong password is refused; the right one opens it. */
@RunWith(RobolectricTestRunner.class)
public class LogonJobTest extends EventHomeJobTest {

    @Test
    public void messagesAskForALoginThenOpenOnceTheAttendeeLogsIn() throws Exception {
        LogonSteps.open(app, "Messages");
        assertNotNull("Messages needs a login first", app.runUntil(LogonFragmentActivity.class, 30000));
        app.run(1000, 500);

        // Any password other than the sample one is refused by the server.
        LogonSteps.submit(app, "hugo.martin@example.com", "wrong-password");
        // Gives the login call time to return and its alert to show.
        app.run(8000, 1500);
        android.app.Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue("the refusal is shown", alert instanceof android.app.AlertDialog);
        assertEquals("with the server's reason", "The e-mail address or the password is not correct.",
                String.valueOf(shadowOf((android.app.AlertDialog) alert).getMessage()));
        assertTrue("still on the logon screen", app.top() instanceof LogonFragmentActivity);

        // logIn uses the sample password and gets past the opt-in page a first login shows.
        LogonSteps.logIn(app, "hugo.martin@example.com");
        assertNotNull("after the login the asked-for component opens", app.runUntil(MessageBoxActivity.class, 30000));
    }
}
