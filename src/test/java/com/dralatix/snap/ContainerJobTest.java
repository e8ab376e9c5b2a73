/*
 * Drives the multi-event container app end to end through AppDriver: launch, pick a language,
 * accept the terms, then add, unlock, remove or launch events while the servers started before
 * each test answer. Dialogs are found by fragment tag on the top activity, and their views are
 * searched by text or "#id". List rows are reached by climbing from a text view up to the child of
 * an AdapterView. Many steps call app.run between taps so that pending work settles before the
 * next lookup.
 */
package com.dralatix.snap;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.dralatix.conference.disclaimer.view.details.DisclaimerDetailsFragmentActivity;
import com.dralatix.conference.languages.ContainerLanguagesFragmentActivity;
import com.dralatix.conference.start.MainDrawerActivity;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.update.DataUpdateJobTest;
import com.dralatix.quickstart.configuration.QMLocaleManagerCore;
import com.dralatix.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 2: the multi-event container - add an event by PIN or QR, unlock a locked one, download, launch.
 * Each test runs in a sandbox of its own (@Config instrumentedPackages), since the app's singletons would
 * otherwise keep the previous test's application, databases and current event.
 */
@RunWith(RobolectricTestRunner.class)
public class ContainerJobTest {

    @Before
    public void startServers() {
        DataUpdateJobTest.servers();
    }

    @After
    public void stopServers() {
        DataUpdateJobTest.stopServers();
    }

    /**
     * Set by openContainer or by the German test; each test creates its own driver.
     */
    private AppDriver app;

    @Test
    @Config(instrumentedPackages = "t1.container.pin")
    public void eventAddedByPinDownloadsAndLaunchesToItsHomeScreen() throws Exception {
        openContainer();
        app.tap("Event ID");
        // The PIN dialog is looked up by tag once it shows; its edit text gets 3003, the PIN these
        // tests use for Board Retreat.
        DialogFragment pin = dialog("pindialog");
        ((EditText) AppDriver.find(view(pin), "#pinEditText")).setText("3003");
        AppDriver.find(view(pin), "#addEventButton").performClick();
        DialogFragment info = dialog("infodialog");
        assertNotNull("the event's details show", AppDriver.find(view(info), "Board Retreat"));
        AppDriver.find(view(info), "#downloadButton").performClick();
        // Waits on the download state for the app id boardretreat rather than on any screen.
        waitReady("boardretreat");
        assertTrue("my events lists it", app.waitFor("Oxford, Keble College", 10000));
        // Passes only if "Current" appears and the screen text contains no "Past".
        assertTrue("dated today: under Current, not Past\n" + app.text(), app.waitFor("Current", 10000) && !app.text().contains("Past"));
        app.tap("Oxford, Keble College");
        assertTrue("the event's terms show", app.waitFor("Accept", 60000));
        // Lets the terms screen settle before Accept is tapped.
        app.run(1000, 500);
        app.tap("Accept");
        assertNotNull("the event opens on its drawer home screen", app.runUntil(MainDrawerActivity.class, 60000));
    }

    @Test
    @Config(instrumentedPackages = "t1.container.errors")
    public void wrongPinWrongPasswordAndScannedCodesAreAnswered() throws Exception {
        // Keeps the container activity so it can serve as the context for the download-state check
        // later.
        ContainerMainFragmentActivity container = openContainer();
        // an unknown PIN: "not found"
        app.tap("Event ID");
        DialogFragment pin = dialog("pindialog");
        ((EditText) AppDriver.find(view(pin), "#pinEditText")).setText("9999");
        AppDriver.find(view(pin), "#addEventButton").performClick();
        // The error dialog is looked up by the fragment's own identifier constant rather than by a
        // literal tag.
        DialogFragment error = dialog(com.dralatix.snap.dialogfragment.ContainerErrorDialogFragment.FRAGMENT_IDENTIFIER);
        assertNotNull("unknown PIN -> error", AppDriver.find(view(error), "No event was found for this ID."));
        AppDriver.find(view(error), "#okButton").performClick();
        app.run(1000, 500);

        // a scanned code of an event the server knows: its details; a code of no event: "invalid QR"
        scan("http://127.0.0.1:18089/eventinfo/devcon2026");
        DialogFragment info = dialog("infodialog");
        assertNotNull("scanned event's details show", AppDriver.find(view(info), "DevCon 2026"));
        AppDriver.find(view(info), "#cancelButton").performClick();
        app.run(1000, 500);
        scan("http://127.0.0.1:18089/eventinfo/nosuchevent");
        error = dialog(com.dralatix.snap.dialogfragment.ContainerErrorDialogFragment.FRAGMENT_IDENTIFIER);
        assertNotNull("unknown code -> invalid QR", AppDriver.find(view(error), "This QR code is not valid for this event."));
        AppDriver.find(view(error), "#okButton").performClick();
        app.run(1000, 500);

        // the locked event: a wrong password is refused and the lock stays; the right one downloads it
        app.tap("Find");
        assertTrue(app.waitFor("Partner Summit 2026", 30000));
        app.run(1000, 500);
        actionOfRow("Partner Summit 2026").performClick();
        DialogFragment lock = dialog("lockdialog");
        ((EditText) AppDriver.find(view(lock), "#passwordEditText")).setText("nope");
        AppDriver.find(view(lock), "#unlockButton").performClick();
        // Checks the shadow toast record for up to 20 seconds, running the app in short slices so
        // the unlock request can answer.
        long end = System.currentTimeMillis() + 20000;
        while (!ShadowToast.showedToast("Invalid Password") && System.currentTimeMillis() < end) {
            app.run(300, 100);
        }
        assertTrue("wrong password -> invalid", ShadowToast.showedToast("Invalid Password"));
        // isAdded still true means the refusal did not dismiss the lock dialog.
        assertTrue("the lock stays", lock.isAdded());
        // The download state for partnersummit is still not ready after the wrong password.
        assertFalse(new QuickEventDownloadStateManager(container).isReady(new QMContext("partnersummit")));
        ((EditText) AppDriver.find(view(lock), "#passwordEditText")).setText("summit");
        AppDriver.find(view(lock), "#unlockButton").performClick();
        waitReady("partnersummit");
    }

    @Test
    @Config(instrumentedPackages = "t1.container.remove")
    public void removedEventLeavesMyEventsAndCanBeAddedAgain() throws Exception {
        openContainer();
        addBoardRetreatByPin();
        // Climbs from the location text up to the row whose parent is the AdapterView, because the
        // long click is handled on the row.
        View row = AppDriver.find(app.top().getWindow().getDecorView(), "Oxford, Keble College");
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        AppDriver.find(view(dialog("deletedialog")), "#okButton").performClick();
        app.run(3000, 1000);
        assertNull("removed: my events no longer lists it\n" + app.text(),
                AppDriver.find(app.top().getWindow().getDecorView(), "Oxford, Keble College"));
        // Re-adding goes through dialog("infodialog") again, which fails if the container answers
        // with its already-added error instead.
        addBoardRetreatByPin(); // its details show again, not "You already have this event."
    }

    @Test
    @Config(instrumentedPackages = "t1.container.german")
    public void deutschPickedAtTheStartOnAnEnglishDeviceStaysForTheContainerAndTheEvent() throws Exception {
        // Follows the same start as openContainer but picks Deutsch, then checks the German labels
        // of the container screen.
        app = new AppDriver(false);
        app.launchApp();
        assertNotNull(app.runUntil(ContainerLanguagesFragmentActivity.class, 30000));
        app.run(3000, 1000);
        app.tap("Deutsch");
        assertNotNull(app.runUntil(DisclaimerDetailsFragmentActivity.class, 30000));
        app.run(3000, 1000);
        app.tap("Akzeptieren");
        assertNotNull(app.runUntil(ContainerMainFragmentActivity.class, 30000));
        app.run(10000, 2000);
        for (String label : new String[] {"Event-ID", "Code scannen", "Suchen"}) {
            assertTrue(label + "\n" + app.text(), app.waitFor(label, 10000));
        }
        app.tap("Suchen");
        assertTrue(app.waitFor("DevCon 2026", 30000));
        app.run(1000, 500);
        actionOfRow("DevCon 2026").performClick();
        waitReady("devcon2026");
        // After the download the event's selected locale is de_DE, so the language picked in the
        // container carried over to the event.
        assertEquals("de_DE", new QMLocaleManagerCore(new QMContext("devcon2026")).getSelectedLocale());
        app.tap("Berlin, Estrel Congress Center");
        assertTrue(app.waitFor("Teilnahmebedingungen", 60000));
        app.run(1000, 500);
        app.tap("Akzeptieren");
        assertTrue("the event's home screen in German\n" + app.text(), app.waitFor("Vorträge", 60000));
    }

    /** Adds Board Retreat by its PIN and downloads it; my events lists it. */
    private void addBoardRetreatByPin() throws Exception {
        app.tap("Event ID");
        DialogFragment pin = dialog("pindialog");
        ((EditText) AppDriver.find(view(pin), "#pinEditText")).setText("3003");
        AppDriver.find(view(pin), "#addEventButton").performClick();
        AppDriver.find(view(dialog("infodialog")), "#downloadButton").performClick();
        waitReady("boardretreat");
        assertTrue("my events lists it", app.waitFor("Oxford, Keble College", 10000));
    }

    private ContainerMainFragmentActivity openContainer() throws Exception {
        app = new AppDriver(false);
        app.launchApp();
        assertNotNull(app.runUntil(ContainerLanguagesFragmentActivity.class, 30000));
        app.run(3000, 1000);
        app.tap("English");
        assertNotNull(app.runUntil(DisclaimerDetailsFragmentActivity.class, 30000));
        app.run(3000, 1000);
        app.tap("Accept");
        // The container activity is returned after a longer run than other steps, so its lists can
        // load before the tests act.
        ContainerMainFragmentActivity container = app.runUntil(ContainerMainFragmentActivity.class, 30000);
        assertNotNull(container);
        app.run(10000, 2000);
        return container;
    }

    /** Taps "Scan a Code" with the given code before the device's camera. */
    private void scan(String code) {
        app.scanCode = code;
        app.tap("Scan a Code");
    }

    /**
     * Checks for up to 30 seconds. A fragment found by tag counts only once its dialog exists and
     * is showing, and on timeout the error names the top activity and the screen text.
     */
    private DialogFragment dialog(String tag) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            app.run(300, 100);
            DialogFragment f = (DialogFragment) ((FragmentActivity) app.top()).getSupportFragmentManager()
                    .findFragmentByTag(tag);
            if (f != null && f.getDialog() != null && f.getDialog().isShowing()) {
                return f;
            }
        }
        throw new AssertionError("no dialog " + tag + " over " + app.top() + "\n" + app.text());
    }

    private static View view(DialogFragment f) {
        // Views inside a dialog live in the dialog window's decor view, not the activity's, so
        // lookups must start here.
        return f.getDialog().getWindow().getDecorView();
    }

    /** The download button of the list row that shows the given text. */
    private View actionOfRow(String text) {
        // Climbs parents until reaching the AdapterView's direct child, then searches only that
        // row, so a matching id in another row is not picked.
        View v = AppDriver.find(app.top().getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        return AppDriver.find(v, "#snap_event_action");
    }

    private void waitReady(String appId) throws Exception {
        // The assertion message names the app id that did not finish downloading.
        assertTrue(appId + " downloaded", app.waitReady(appId));
    }
}
