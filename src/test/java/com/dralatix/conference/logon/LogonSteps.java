package com.dralatix.conference.logon;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dralatix.conference.logon.view.LogonFragmentActivity;
import com.dralatix.conference.optin.view.details.OptInDetailsFragmentActivity;
import com.dralatix.start.AppDriver;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** What an attendee does on the event's home screen, shared by the tests of the user-side jobs. */
public final class LogonSteps {

    private LogonSteps() {
    }

    /**
     * Starts the stand-ins and goes from the launcher to DevCon 2026's home screen. The first test of a JVM takes
     * every step of AppDriver.openEvent(); a later one finds the language, terms and event kept from the earlier
     * one (the app keeps them across Robolectric's per-test resets), so each step is taken when it shows.
     */
    public static AppDriver home() throws Exception {
        AppDriver.startServers();
        forgetEarlierTests();
        AppDriver app = new AppDriver(false);
        app.launchApp();
        boolean found = false;
        long end = System.currentTimeMillis() + 180000;
        while (!(app.top() instanceof com.dralatix.conference.start.ParentActivity) && System.currentTimeMillis() < end) {
            app.run(1500, 700);
            if (app.top() == null) {
                break;
            }
            for (String step : new String[] {"English", "Accept", "Berlin, Estrel Congress Center", "#snap_event_action", "Find"}) {
                if (app.top() instanceof com.dralatix.conference.start.ParentActivity
                        || AppDriver.find(app.top().getWindow().getDecorView(), step) == null
                        || ("Find".equals(step) && found)) {
                    continue;
                }
                found |= "Find".equals(step);
                app.tap(step);
                app.run(2000, 800);
                break;
            }
        }
        assertNotNull("the event's home screen opens",
                app.runUntil(com.dralatix.conference.start.ParentActivity.class, 10000));
        app.run(3000, 1000);
        return app;
    }

    /**
     * Drops what the app keeps in static fields from an earlier test of the same JVM (Robolectric gives each test a
     * new application and files, but not new classes): singletons bound to the earlier application's databases and
     * the event bus with the earlier screens' subscribers. Without it a second test finds the earlier login and its
     * post-login sync goes to the earlier test's objects.
     */
    public static void forgetEarlierTests() throws Exception {
        String[][] singletons = {
                {"com.dralatix.webservice.UrlCache", "cacheInstance"}, {"com.dralatix.webservice.CacheWorker", "sInstance"},
                {"com.dralatix.webservice.WebserviceCacheDBManagerImpl", "cacheDatabase"},
                {"com.dralatix.webservice.WebServiceCacheManagerImpl", "cacheDatabase"},
                {"com.dralatix.snap.SnapUrlHelper", "instance"}, {"com.dralatix.snap.ContainerLocaleManager", "instance"},
                {"com.dralatix.snap.SnapEventStatusUtil", "instance"},
                {"com.dralatix.quickstart.configuration.QMMultiEventManagerImpl", "singleton"},
                {"com.dralatix.core.database.QMDatabaseManagerImpl", "sInstance"},
                {"com.dralatix.core.database.TestQMDatabaseManagerImpl", "sInstance"},
                {"com.dralatix.core.database.QMDatabaseEncryptionHelper", "instance"},
                {"com.dralatix.core.tools.log.QMAnalyticsLogger", "mLogger"},
                {"com.dralatix.core.tools.bus.QMEventBus", "SINGLETON"}, {"com.dralatix.analytics.Installation", "sID"},
                {"com.google.android.gms.gcm.GoogleCloudMessaging", "sInstance"}};
        for (String[] s : singletons) {
            try {
                java.lang.reflect.Field f = Class.forName(s[0]).getDeclaredField(s[1]);
                f.setAccessible(true);
                f.set(null, null);
            } catch (ClassNotFoundException | NoSuchFieldException e) {
                System.out.println("== (no " + s[0] + "." + s[1] + " to reset)");
            }
        }
        com.dralatix.snap.ContainerMyQuickEventsFragment.mDownloading.clear();
        com.dralatix.quickstart.service.ContainerQuickEventDownloadService.queue.clear();
        java.lang.reflect.Field bus = Class.forName("com.dralatix.core.tools.bus.QMEventBus").getDeclaredField("BUS");
        bus.setAccessible(true);
        Object otto = bus.get(null);
        for (String map : new String[] {"handlersByType", "producersByType"}) {
            java.lang.reflect.Field m = otto.getClass().getDeclaredField(map);
            m.setAccessible(true);
            ((java.util.Map<?, ?>) m.get(otto)).clear();
        }
    }

    /** Taps the home icon with the given title, paging the icon pager until it is there. */
    public static void open(AppDriver app, String title) throws Exception {
        app.swipeTo(title);
        app.tap(title);
    }

    /** The text fields of the top screen, in screen order. */
    public static List<EditText> fields(AppDriver app) {
        List<EditText> fields = new ArrayList<>();
        collect(app.top().getWindow().getDecorView(), fields);
        return fields;
    }

    private static void collect(View v, List<EditText> fields) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof EditText) {
            fields.add((EditText) v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), fields);
        }
    }

    /** On the logon screen: types the e-mail address and password and taps Log In. */
    public static void submit(AppDriver app, String email, String password) throws Exception {
        List<EditText> fields = fields(app);
        fields.get(0).setText(email);
        fields.get(1).setText(password);
        app.run(500, 200);
        app.tap("Log In");
    }

    /**
     * On the logon screen: logs the attendee in with the sample password and confirms the opt-in page that follows
     * a first login (the server remembers the choices, so a later login of the same attendee skips it). Its Continue
     * button is tapped on the widget's root, where the app puts the click listener (the layout's Button swallows a
     * tap on the device: filed in notes/requests.md).
     */
    public static void logIn(AppDriver app, String email) throws Exception {
        assertNotNull("the logon screen shows", app.runUntil(LogonFragmentActivity.class, 30000));
        app.run(1000, 500);
        submit(app, email, "password");
        long end = System.currentTimeMillis() + 30000;
        while (app.top() instanceof LogonFragmentActivity && System.currentTimeMillis() < end) {
            app.run(300, 100);
        }
        if (app.top() instanceof OptInDetailsFragmentActivity) {
            app.run(1000, 500);
            ((View) AppDriver.find(app.top().getWindow().getDecorView(), "Continue").getParent()).performClick();
        }
        assertTrue("the login is accepted", !(app.top() instanceof LogonFragmentActivity));
    }

    /** Logs in from the home screen's Log In icon and comes back to the home screen. */
    public static void logInFromHome(AppDriver app, String email) throws Exception {
        open(app, "Log In");
        logIn(app, email);
        assertNotNull("back on the home screen", app.runUntil(com.dralatix.conference.start.MainEventActivity.class, 30000));
        app.run(3000, 1000);
    }

    /** Types a PIN digit by digit into the PIN field; the fourth digit submits it. */
    public static void typePin(AppDriver app, String code) throws Exception {
        EditText pin = (EditText) AppDriver.find(app.top().getWindow().getDecorView(), "#mainPinText");
        pin.requestFocus();
        for (char digit : code.toCharArray()) {
            pin.append(String.valueOf(digit));
            app.run(300, 100);
        }
        app.run(5000, 1500);
    }

    /** Selects the top screen's toolbar menu item with the given title, as a tap on it does. */
    public static void menu(AppDriver app, String title) throws Exception {
        if (!app.menu(title)) {
            throw new AssertionError("no menu item " + title + " on " + app.top().getClass().getSimpleName());
        }
    }

    /** Calls a JSON-RPC method of the conference stand-in as another client would; returns the answer. */
    public static com.google.gson.JsonObject rpc(String method, Object... params) throws Exception {
        com.google.gson.JsonObject call = new com.google.gson.JsonObject();
        call.addProperty("id", 1);
        call.addProperty("method", method);
        call.add("params", new com.google.gson.Gson().toJsonTree(params));
        java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                new java.net.URL("http://127.0.0.1:18089/rpc/devcon2026/").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(call.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        try (java.io.InputStream in = c.getInputStream()) {
            return com.google.gson.JsonParser.parseString(
                    new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Answers a GET of the conference stand-in (its /admin/... views). */
    public static String get(String path) throws Exception {
        try (java.io.InputStream in = new java.net.URL("http://127.0.0.1:18089" + path).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** The session token of an attendee logged in on the stand-in by another client. */
    public static String token(String email) throws Exception {
        return rpc("logon", email, "password", false).getAsJsonObject("result").get("authenticationToken").getAsString();
    }
}
