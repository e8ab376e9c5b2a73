package com.dralatix.conference;

import android.view.View;
import android.widget.TextView;

import com.dralatix.conference.logon.LogonSteps;
import com.dralatix.conference.start.MainEventActivity;
import com.dralatix.conference.start.ParentActivity;
import com.dralatix.core.conference.update.DataUpdateJobTest;
import com.dralatix.start.AppDriver;

/**
 * Steps of the content jobs' tests (jobs 8-13), which start from DevCon 2026's home screen (LogonSteps.home(),
 * which also works for a later test of the same JVM).
 */
public final class EventHome {

    private EventHome() {
    }

    /** Goes back to the home screen, then taps the component's icon there (paging the icon pager to it). */
    public static void open(AppDriver app, String title) throws Exception {
        home(app);
        LogonSteps.open(app, title);
    }

    /** Goes back, screen by screen, to the home screen. */
    public static void home(AppDriver app) throws Exception {
        while (!(app.top() instanceof ParentActivity)) {
            app.top().finish();
            app.run(3000, 1000);
        }
    }

    /**
     * Back on the home screen, taps its menu's Refresh until the query finds a row in the event's database (again
     * every ten seconds, where a check that was already running took the tap), for up to 30 seconds.
     */
    public static void refreshUntil(AppDriver app, String sql) throws Exception {
        home(app);
        for (int i = 0; i < 30 && DataUpdateJobTest.query("ConferenceDB_en_US.db", sql) == null; i++) {
            if (i % 10 == 0) {
                LogonSteps.menu(app, "Refresh");
            }
            app.run(1000, 500);
        }
    }

    /** Types a query into the top screen's search box (the toolbar's SearchView) and lets the list update. */
    public static void search(AppDriver app, String query) throws Exception {
        ((TextView) AppDriver.find(app.top().getWindow().getDecorView(), "#search_src_text")).setText(query);
        app.run(4000, 1500);
    }

    /**
     * Taps the view of the top screen's list (#listView) showing the text as a finger does: on its nearest clickable
     * ancestor (rows whose widget holds the click listener, where AppDriver.tap would take the list's item click).
     */
    public static void click(AppDriver app, String text) throws Exception {
        View v = AppDriver.find(AppDriver.find(app.top().getWindow().getDecorView(), "#listView"), text);
        while (v != null && !v.isClickable()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) {
            throw new AssertionError("nothing clickable shows " + text);
        }
        v.performClick();
        app.run(3000, 1000);
    }

    /** Taps the day of the Sessions date strip that lies the given number of days from today (it describes itself by its date). */
    public static void day(AppDriver app, int fromToday) throws Exception {
        String date = java.time.LocalDate.now().plusDays(fromToday).toString();
        if (!AppDriver.tap(described(app.top().getWindow().getDecorView(), date))) {
            throw new AssertionError("the date strip shows no " + date);
        }
    }

    private static View described(View v, String description) {
        if (description.contentEquals(v.getContentDescription() == null ? "" : v.getContentDescription())) {
            return v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View found = described(((android.view.ViewGroup) v).getChildAt(i), description);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Logs the attendee in from the home screen's Log In icon (sample password) and comes back to the home screen. */
    public static void logIn(AppDriver app, String email) throws Exception {
        open(app, "Log In");
        LogonSteps.logIn(app, email);
        if (app.runUntil(MainEventActivity.class, 30000) == null) {
            throw new AssertionError("not back on the home screen after the login");
        }
        app.run(3000, 1000);
    }
}
