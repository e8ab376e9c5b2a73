/*
 * Runs an in-app messaging story end to end against local servers. Two messages are first seeded
 * over RPC. One user then composes a message, switches accounts and reads it as the recipient. The
 * recipient replies, deletes the message, searches the inbox and forwards the reply. Each
 * server-side effect is checked by reading the server's admin message log through message().
 * Screens are driven through the top activity: pickRecipient fills the composer's recipient field,
 * and item finds toolbar menu items so their enabled state can be checked. A second test rotates
 * the message box and checks that it still works.
 */
package com.dralatix.conference.messaging;

import android.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.CompletionInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.dralatix.conference.logon.LogonSteps;
import com.dralatix.conference.messaging.view.MessageBoxActivity;
import com.dralatix.conference.messaging.view.details.MessageComposeFragmentActivity;
import com.dralatix.conference.messaging.view.details.MessageDetailsFragmentActivity;
import com.dralatix.start.AppDriver;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 15: Grace writes to Eva from Messages (the Send item stays off while the subject is empty) and finds the message
 * under Sent at once; Eva logs in, finds it in her inbox, reads it, replies, deletes Grace's message, finds one of
 * Ben's messages by searching her inbox, and forwards her reply from Sent to Ben.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingJobTest {

    /** Leaves no app state in static fields for the next test of this JVM. */
    @After
    public void forgetThisTest() throws Exception {
        LogonSteps.forgetEarlierTests();
    }

    @Test
    public void graceWritesToEvaWhoReadsRepliesForwardsDeletesAndSearches() throws Exception {
        // The servers must run before the RPCs below seed two messages to id a5, the user who logs
        // in second.
        AppDriver.startServers();
        String ben = LogonSteps.token("ben.carter@example.com");
        // "Badge pickup" is what the later search for "badge" must find, and "Lunch plans" is what
        // it must leave out.
        LogonSteps.rpc("sendInAppMessage", ben, new String[] {"a5"}, "Badge pickup", "Badges are at the north desk.");
        LogonSteps.rpc("sendInAppMessage", ben, new String[] {"a5"}, "Lunch plans", "Pizza at noon?");

        AppDriver app = LogonSteps.home();
        LogonSteps.open(app, "Messages");
        LogonSteps.logIn(app, "grace.kim@example.com");
        assertNotNull(app.runUntil(MessageBoxActivity.class, 30000));
        app.run(3000, 1000);
        LogonSteps.menu(app, "New message");
        assertNotNull(app.runUntil(MessageComposeFragmentActivity.class, 20000));
        app.run(3000, 1000);
        pickRecipient(app, "Novak", "Eva Novak");
        // Composer field indexes used throughout: 0 is the recipient, 1 the subject, 2 the body.
        LogonSteps.fields(app).get(2).setText("Shall we meet at the expo entrance at seven?");
        app.run(1000, 300);
        // The body is filled first, so the only thing keeping Send disabled here is the empty
        // subject; setting the subject below must enable it.
        assertFalse("no subject: the message cannot be sent", item(app, "Send").isEnabled());
        LogonSteps.fields(app).get(1).setText("Dinner on Friday?");
        app.run(1000, 300);
        assertTrue(item(app, "Send").isEnabled());
        LogonSteps.menu(app, "Send");
        assertNotNull("sent, the composer closes", app.runUntil(MessageBoxActivity.class, 20000));
        // Looks in the server's log for this subject sent from a7 to a5, so delivery is checked
        // independently of the UI.
        assertNotNull("the server delivers it to Eva", message("Dinner on Friday?", "a7", "a5"));
        app.tap("Sent");
        assertTrue("her Sent tab shows it at once: " + app.text(), app.waitFor("Dinner on Friday?", 15000));

        // Back out of the message box, log out through My Profile, then back again so home is on
        // top for the second login.
        app.top().onBackPressed();
        app.run(3000, 1000);
        LogonSteps.open(app, "My Profile");
        app.run(5000, 1000);
        LogonSteps.menu(app, "Log Out");
        app.run(3000, 1000);
        app.top().onBackPressed();
        app.run(3000, 1000);

        LogonSteps.open(app, "Messages");
        LogonSteps.logIn(app, "eva.novak@example.com");
        assertNotNull(app.runUntil(MessageBoxActivity.class, 30000));
        assertTrue("Eva's inbox lists Grace's message: " + app.text(), app.waitFor("Dinner on Friday?", 20000));
        app.tap("Dinner on Friday?");
        assertNotNull(app.runUntil(MessageDetailsFragmentActivity.class, 20000));
        assertTrue("the message reads: " + app.text(), app.waitFor("Shall we meet at the expo entrance at seven?", 10000));

        LogonSteps.menu(app, "Reply");
        assertNotNull(app.runUntil(MessageComposeFragmentActivity.class, 20000));
        app.run(3000, 1000);
        EditText body = LogonSteps.fields(app).get(2);
        // The reply body already holds the quoted original, so the new text is put in front of it;
        // the assertion below checks both the prefix and the quote.
        body.setText("Yes, see you there." + body.getText());
        LogonSteps.menu(app, "Send");
        // After a reply is sent, the app returns to the details screen it started from, not the
        // message box.
        assertNotNull(app.runUntil(MessageDetailsFragmentActivity.class, 20000));
        JsonObject reply = message("Re: Dinner on Friday?", "a5", "a7");
        assertTrue("Grace gets the reply, quoting hers: " + reply,
                reply.get("body").getAsString().startsWith("Yes, see you there.")
                        && reply.get("body").getAsString().contains("Shall we meet at the expo entrance at seven?"));

        app.top().onBackPressed();
        assertNotNull(app.runUntil(MessageBoxActivity.class, 20000));
        app.run(3000, 1000);
        // find returns the text view, and the loop climbs to the row whose parent is the list,
        // since the long click must reach the list's own child.
        View row = AppDriver.find(app.top().getWindow().getDecorView(), "Dinner on Friday?");
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        app.run(1000, 300);
        // The latest dialog is the one the long click just opened.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0); // Delete
        app.run(3000, 1000);
        // find returns null once no view shows the subject, which is how removal is detected.
        assertNull("deleted, it leaves the inbox", AppDriver.find(app.top().getWindow().getDecorView(), "Dinner on Friday?"));
        assertTrue(app.text().contains("Lunch plans"));

        MenuItem search = item(app, "Search");
        // setQuery with submit false only sets the text, so the list must filter as the query
        // changes, without a submit.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("badge", false);
        app.run(3000, 1000);
        assertTrue("the search finds Ben's message: " + app.text(), app.text().contains("Badge pickup"));
        assertFalse("and only it", app.text().contains("Lunch plans"));
        // Collapsing the search restores the full folder before switching to Sent.
        search.collapseActionView();
        app.run(2000, 500);
        app.tap("Sent");
        assertTrue("her reply is under Sent: " + app.text(), app.waitFor("Re: Dinner on Friday?", 15000));
        app.tap("Re: Dinner on Friday?");
        assertNotNull(app.runUntil(MessageDetailsFragmentActivity.class, 20000));
        app.run(3000, 1000);
        LogonSteps.menu(app, "Forward"); // a sent message can be forwarded
        assertNotNull(app.runUntil(MessageComposeFragmentActivity.class, 20000));
        app.run(3000, 1000);
        pickRecipient(app, "Carter", "Ben Carter");
        LogonSteps.menu(app, "Send");
        assertNotNull(app.runUntil(MessageDetailsFragmentActivity.class, 20000));
        // The forward prefixes "Fwd: " to the reply's subject and must go from a5 to a2.
        assertNotNull("Ben gets the forward", message("Fwd: Re: Dinner on Friday?", "a5", "a2"));
    }

    /** Turned while her inbox shows, the Messages screen comes back with its folders. */
    @Test
    public void theMessagesScreenSurvivesATurnOfTheDevice() throws Exception {
        AppDriver app = LogonSteps.home();
        LogonSteps.open(app, "Messages");
        LogonSteps.logIn(app, "grace.kim@example.com");
        assertNotNull(app.runUntil(MessageBoxActivity.class, 30000));
        app.run(3000, 1000);
        // The screen is rotated after its first load, and the Sent tab must still answer a tap
        // afterwards.
        app.rotate();
        app.run(3000, 1000);
        app.tap("Sent");
        assertTrue("turned, the screen still shows her folders: " + app.text(), app.waitFor("Sent", 10000));
    }

    /**
     * Types the start of a name into the recipient field and takes the attendee the field suggests, as a tap on the
     * suggestion (or the keyboard's completion) does.
     */
    private static void pickRecipient(AppDriver app, String typed, String name) throws Exception {
        // Field 0 of the composer is the recipient field, which offers attendee suggestions.
        AutoCompleteTextView to = (AutoCompleteTextView) LogonSteps.fields(app).get(0);
        to.requestFocus();
        to.setText(typed);
        // Polls in 300 ms runs for up to ten seconds until the suggestion adapter has at least one
        // entry. On timeout the loop just ends.
        long end = System.currentTimeMillis() + 10000;
        while (to.getAdapter().getCount() == 0 && System.currentTimeMillis() < end) {
            app.run(300, 100);
        }
        if (!to.isPopupShowing()) {
            to.showDropDown(); // Robolectric's window has no input focus, which the field waits for
        }
        // Commits the first suggestion's id with the expected name as its text. The assertion then
        // requires the field to read exactly that name.
        to.onCommitCompletion(new CompletionInfo(to.getAdapter().getItemId(0), 0, name));
        app.run(1000, 300);
        assertTrue("the recipient is " + name + ": " + to.getText(), name.contentEquals(to.getText()));
    }

    /** The top screen's toolbar menu item with the given title. */
    private static MenuItem item(AppDriver app, String title) {
        // Collects every view on the top screen, then checks each Toolbar's menu for a visible
        // item with the title. The first match wins, and a hidden item counts as missing, so the
        // lookup throws.
        List<View> all = new java.util.ArrayList<>();
        views(app.top().getWindow().getDecorView(), all);
        for (View v : all) {
            if (v instanceof Toolbar) {
                Menu m = ((Toolbar) v).getMenu();
                for (int i = 0; i < m.size(); i++) {
                    if (m.getItem(i).isVisible() && title.contentEquals(m.getItem(i).getTitle())) {
                        return m.getItem(i);
                    }
                }
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Pre-order walk that adds the view itself before its children.
     */
    private static void views(View v, List<View> all) {
        all.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            views(((ViewGroup) v).getChildAt(i), all);
        }
    }

    /** The message with that subject the stand-in delivered from one attendee to another (null if none). */
    private static JsonObject message(String subject, String from, String to) throws Exception {
        // Reads the server's admin message list and returns the first entry whose subject,
        // senderId and recipientId all match.
        for (JsonElement e : JsonParser.parseString(LogonSteps.get("/admin/messages")).getAsJsonArray()) {
            JsonObject m = e.getAsJsonObject();
            if (subject.equals(m.get("subject").getAsString()) && from.equals(m.get("senderId").getAsString())
                    && to.equals(m.get("recipientId").getAsString())) {
                return m;
            }
        }
        return null;
    }
}
