/*
 * Robolectric tests of the utility classes against the test application's context, so stored
 * preferences and the encryption key persist across the separate utility instances built within
 * one test. The encryption test ends by clearing the key's preference file, and the date test sets
 * the default locale to US before formatting.
 */
package com.dralatix.utility;

import android.content.Context;

import com.dralatix.core.QMContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import static org.junit.Assert.*;

/** Preference storage, text encryption and the text/date rules the list and detail screens apply. */
@RunWith(RobolectricTestRunner.class)
public class UtilityRulesTest {

    /**
     * Each utility instance below reads and writes this context's SharedPreferences, which is why
     * a second instance sees what the first stored.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void encryptionIsStableAcrossInstancesAndRejectsForeignText() {
        TextEncryptionUtility first = new TextEncryptionUtility(app);
        String cipher = first.encryptText("snapEventAppId");
        assertNotEquals("snapEventAppId", cipher);
        // a later instance reads the stored key: same cipher text (keys stay look-up-able), decrypts back
        TextEncryptionUtility later = new TextEncryptionUtility(app);
        assertEquals(cipher, later.encryptText("snapEventAppId"));
        assertEquals("snapEventAppId", later.decryptText(cipher));
        assertNotEquals(cipher, later.encryptText("snapEventAppId2"));
        // text not made with this key, or altered, gives null
        char[] altered = cipher.toCharArray();
        // Swaps the third character from the end between 'A' and 'B', so the altered text differs
        // from the cipher text in exactly one character whatever that character was.
        altered[altered.length - 3] = altered[altered.length - 3] == 'A' ? 'B' : 'A';
        assertNull(later.decryptText(new String(altered)));
        assertNull(later.decryptText("plain text"));
        // With the key's preference file cleared, a new instance no longer has the stored key, and
        // the earlier cipher text decrypts to null.
        app.getSharedPreferences(TextEncryptionUtility.KEY_SP, 0).edit().clear().commit();
        assertNull(new TextEncryptionUtility(app).decryptText(cipher));
    }

    @Test
    public void preferencesArePrefixedPerEventAndClearedPerEvent() {
        QMSPManagerImpl sp = new QMSPManagerImpl(app);
        QMContext devcon = new QMContext("devcon2026");
        sp.putStringSharedPreferences(devcon, "token", "T1");
        sp.putStringSharedPreferences(new QMContext("expo2025"), "token", "T2");
        sp.putStringSharedPreferences("token", "container");
        assertEquals("T1", sp.getStringSharedPreferences(devcon, "token", null));
        // The event-scoped value is stored under the event id, an underscore and the key, so the
        // unscoped getter reads "T1" through "devcon2026_token".
        assertEquals("T1", sp.getStringSharedPreferences("devcon2026_token", null));
        assertEquals("container", sp.getStringSharedPreferences("token", null));
        assertEquals("none", sp.getStringSharedPreferences(devcon, "missing", "none"));
        assertNull(sp.getStringSharedPreferences(devcon, "missing", null));

        // Clearing one event removes only that event's keys: expo2025's "T2" and the unscoped
        // "container" survive.
        sp.clear(devcon);
        assertFalse(sp.containsKey(devcon, "token"));
        assertEquals("T2", sp.getStringSharedPreferences(new QMContext("expo2025"), "token", null));
        assertEquals("container", sp.getStringSharedPreferences("token", null));
        // a named file is separate from the general one
        assertFalse(new QMSPManagerImpl(app, "appVersionSP").containsKey("token"));
    }

    @Test
    public void textRulesOfAddressesIndexLettersAndFlags() {
        assertEquals("Austin, TX 78701\nUSA", TextUtility.formatAddress("Austin", ", TX 78701", "USA"));
        // A middle part of only ", " still yields two lines, city and country; an empty city
        // leaves only the country.
        assertEquals("Austin\nUSA", TextUtility.formatAddress("Austin", ", ", "USA"));
        assertEquals("USA", TextUtility.formatAddress("", ", TX", "USA"));
        assertTrue(TextUtility.isFirstCharAlphanumeric("9lives"));
        assertFalse(TextUtility.isFirstCharAlphanumeric("Élodie"));
        // "É" fails the alphanumeric check, but the same name passes once removeAccents has run on
        // it.
        assertTrue(TextUtility.isFirstCharAlphanumeric(TextUtility.removeAccents("Élodie")));
        assertTrue(TextUtility.parseBoolean("1", false));
        assertFalse(TextUtility.parseBoolean("yes", true));
        // An empty string returns the given default, while "yes" reads as false and only "1" reads
        // as true here.
        assertTrue(TextUtility.parseBoolean("", true));
        assertTrue(TextUtility.isEmailValid("anna.berg@example.com"));
        assertTrue("a top-level domain longer than four letters", TextUtility.isEmailValid("lena.vogt@example.events"));
        assertFalse(TextUtility.isEmailValid("anna.berg@example"));
    }

    @Test
    public void sessionTimesAndEventDatesAreFormattedForTheLists() {
        Locale.setDefault(Locale.US);
        // Both "HH:mm" and "HH:mm:ss" inputs are accepted; the replace turns a narrow no-break
        // space before AM/PM into a plain space, so the expected text matches either way.
        assertEquals("9:05 AM", DateTimeExtensions.formatTime("09:05").replace('\u202f', ' '));
        assertEquals("5:30 PM", DateTimeExtensions.formatTime("17:30:00").replace('\u202f', ' '));
        assertEquals("Dec 18, 2026 - Dec 20, 2026",
                DateTimeExtensions.mergeDateString("2026-12-18", "2026-12-20", Locale.US));
        // An empty end date gives an empty string, not a one-date range.
        assertEquals("", DateTimeExtensions.mergeDateString("2026-12-18", "", Locale.US));
    }

    @Test
    public void sanitizedFilePathKeepsThePathInsideItsExpectedFolder() {
        assertEquals("/data/files/maps/hall.png", IOUtility.sanitizedFilePath("/data/files/maps/hall.png", "/data/files/*"));
        // A ".." that leads out of /data/files yields the marker string; one that stays inside is
        // returned resolved, as the next line shows.
        assertEquals("UNEXPECTED_FILE_PATH", IOUtility.sanitizedFilePath("/data/files/../databases/app.db", "/data/files/*"));
        assertEquals("/data/files/hall.png", IOUtility.sanitizedFilePath("/data/files/maps/../hall.png", "/data/files/*"));
    }
}
