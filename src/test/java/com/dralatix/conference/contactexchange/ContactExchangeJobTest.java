/*
 * Checks contact exchange by PIN for a logged-in attendee. The screen shows the attendee's own
 * PIN, and a valid PIN from another attendee adds that contact with a points toast. The attendee's
 * own PIN, an unknown one and a repeated one are each refused with a toast of their own.
 */
package com.dralatix.conference.contactexchange;

import com.dralatix.conference.EventHomeJobTest;
import com.dralatix.conference.contactexchange.view.ContactExchangeFragmentActivity;
import com.dralatix.conference.logon.LogonSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 16: an attendee types another attendee's PIN and gets her contact. */
@RunWith(RobolectricTestRunner.class)
public class ContactExchangeJobTest extends EventHomeJobTest {

    @Test
    public void typingAnAttendeesPinExchangesContacts() throws Exception {
        LogonSteps.logInFromHome(app, "farid.haddad@example.com");
        LogonSteps.open(app, "Contact Exchange");
        assertNotNull(app.runUntil(ContactExchangeFragmentActivity.class, 20000));
        assertTrue(app.waitFor("Your PIN: 1006", 20000));
        LogonSteps.typePin(app, "1001");
        assertTrue("Anna's contact is listed", app.waitFor("Anna Berg", 20000));
        // getTextOfLatestToast returns only the most recent toast, so it is read right after the
        // PIN that caused it.
        assertEquals("Contact exchanged! You earned 20 points.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownUnknownAndRepeatedPinsAreRefused() throws Exception {
        LogonSteps.logInFromHome(app, "hugo.martin@example.com");
        LogonSteps.open(app, "Contact Exchange");
        // The attendee's own PIN is read from the screen before it is typed back.
        assertTrue(app.waitFor("Your PIN: 1008", 20000));
        LogonSteps.typePin(app, "1008");
        assertEquals("You cannot exchange contacts with yourself.", ShadowToast.getTextOfLatestToast());
        LogonSteps.typePin(app, "9999");
        assertEquals("This code is not valid.", ShadowToast.getTextOfLatestToast());
        // The first entry of this PIN must succeed, so the same PIN typed again meets the
        // already-have-this-contact refusal.
        LogonSteps.typePin(app, "1002");
        assertTrue(app.waitFor("Ben Carter", 20000));
        LogonSteps.typePin(app, "1002");
        assertEquals("You already have this contact.", ShadowToast.getTextOfLatestToast());
    }
}
