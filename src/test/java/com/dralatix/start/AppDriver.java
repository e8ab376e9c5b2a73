package com.dralatix.start;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does for the app what the Android system and a person do, inside a Robolectric test: starts the server
 * stand-ins in stubs/server, the launcher activity, the activities and services the app starts; hands activity
 * results back, idles the loopers, answers system dialogs, taps views by their text, delivers pushes and prints the
 * notifications. With {@code verbose} it
 * prints each screen it reaches (the visible text of its views) and draws it to target/start/NN-Name.png.
 */
public class AppDriver {

    private static final String[] SERVERS = {
            "standin.conference.ConferenceServer:18089", "standin.twitter.TwitterServer:18090",
            "standin.reactor.ReactorServer:18091"};

    /** An activity on the back stack, with the request code it was started for (-1: none). */
    private static class Entry {
        ActivityController<? extends Activity> controller;
        Intent intent;
        int requestCode;
    }

    private final List<Entry> stack = new ArrayList<>();
    private final Set<Dialog> shown = new HashSet<>();
    private final Set<Notification> notified = new HashSet<>();
    private final File out = new File("target/start");
    private final boolean verbose;
    private int screens;
    private String lastText = "";
    private long lastLook;
    private long lastPushes;
    private static boolean serversStarted;

    public AppDriver(boolean verbose) {
        this.verbose = verbose;
    }

    /** Starts the server stand-ins (once for the whole test run). */
    public static synchronized void startServers() throws Exception {
        if (serversStarted) {
            return;
        }
        serversStarted = true;
        for (String server : SERVERS) {
            String[] s = server.split(":");
            try {
                Class.forName(s[0]).getMethod("start", int.class).invoke(null, Integer.parseInt(s[1]));
                System.out.println("== started " + server);
            } catch (ClassNotFoundException e) {
                System.out.println("== no " + s[0] + " in this build");
            }
        }
    }

    /** Starts the activity that the manifest names as the launcher. */
    public void launchApp() throws Exception {
        out.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        PlayServicesDevice.install(app);
        installScanner();
        if ("single".equals(System.getProperty("start.container"))) {
            shipSingleContainer();
        }
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
    }

    /**
     * The app as a build of container type "single" ships it (-Dstart.container=single): an APK of assets holding
     * src/test/resources/container-single/application.xml, added over the build's own assets.
     */
    public void shipSingleContainer() throws Exception {
        File apk = new File("target/container-single.apk");
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new FileOutputStream(apk));
             java.io.InputStream xml = AppDriver.class.getResourceAsStream("/container-single/application.xml")) {
            zip.putNextEntry(new java.util.zip.ZipEntry("assets/application.xml"));
            xml.transferTo(zip);
        }
        RuntimeEnvironment.getApplication().getAssets().addAssetPath(apk.getAbsolutePath());
    }

    /** Runs the app until nothing has happened for quietMillis, or maxMillis have passed. */
    public void run(long maxMillis, long quietMillis) throws Exception {
        long quietSince = System.currentTimeMillis();
        long end = System.currentTimeMillis() + maxMillis;
        while (System.currentTimeMillis() < end && !stack.isEmpty()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            if (step()) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > quietMillis) {
                return;
            }
        }
    }

    /** Runs the app until an activity of the given class is on top (null if it isn't within maxMillis). */
    public <T extends Activity> T runUntil(Class<T> screen, long maxMillis) throws Exception {
        long end = System.currentTimeMillis() + maxMillis;
        while (System.currentTimeMillis() < end && !stack.isEmpty()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            step();
            if (screen.isInstance(top())) {
                return screen.cast(top());
            }
        }
        return null;
    }

    /** Runs the app until the top screen shows the given text; false if it doesn't within maxMillis. */
    public boolean waitFor(String text, long maxMillis) throws Exception {
        long end = System.currentTimeMillis() + maxMillis;
        while (System.currentTimeMillis() < end && !stack.isEmpty()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            step();
            if (find(top().getWindow().getDecorView(), text) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * What a person does from the launcher to an event's home screen: picks English, accepts the container's
     * terms, finds the events, adds DevCon 2026 (the download), opens it and accepts its terms.
     * Returns the home screen, or null where a step doesn't show.
     */
    public Activity openEvent() throws Exception {
        launchApp();
        return walk("English", "Accept", "Find", "#snap_event_action", "Berlin, Estrel Congress Center", "Accept")
                ? runUntil(com.dralatix.conference.start.ParentActivity.class, 60000) : null;
    }

    /**
     * Taps each text in turn once the top screen shows it; after the download button, waits for DevCon 2026's download
     * to finish. False where a step doesn't show within a minute.
     */
    public boolean walk(String... steps) throws Exception {
        for (String step : steps) {
            if (!waitFor(step, 60000)) {
                return false;
            }
            run(1000, 500);
            tap(step);
            if ("#snap_event_action".equals(step) && !waitReady("devcon2026")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs the app until the event's download has finished, as a person waits for its progress bar to go before
     * opening it (the row shows the event's location while it downloads too); false if it isn't within a minute.
     */
    public boolean waitReady(String appId) throws Exception {
        com.dralatix.snap.QuickEventDownloadStateManager state =
                new com.dralatix.snap.QuickEventDownloadStateManager(RuntimeEnvironment.getApplication());
        long end = System.currentTimeMillis() + 60000;
        while (!state.isReady(new com.dralatix.core.QMContext(appId)) && System.currentTimeMillis() < end) {
            run(500, 200);
        }
        run(2000, 1000);
        return state.isReady(new com.dralatix.core.QMContext(appId));
    }

    /** Swipes the top screen's home pager, as a person does, to the page that shows the text; false if none does. */
    public boolean swipeTo(String text) throws Exception {
        View pager = top() == null ? null : find(top().getWindow().getDecorView(), "#horizontalPager");
        for (int page = 0; pager instanceof ViewPager && page < ((ViewPager) pager).getAdapter().getCount(); page++) {
            ((ViewPager) pager).setCurrentItem(page);
            run(1500, 500);
            if (find(top().getWindow().getDecorView(), text) != null) {
                return true;
            }
        }
        return false;
    }

    /** The activity on top of the back stack. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** Turns the device: the system recreates the top screen, whose fragments come back from their saved state. */
    public void rotate() throws Exception {
        stack.get(stack.size() - 1).controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible text of the top screen, a line a view. */
    public String text() {
        StringBuilder text = new StringBuilder();
        collect(top().getWindow().getDecorView(), text);
        return text.toString();
    }

    /** One round of what the system does; true when something happened. */
    private boolean step() throws Exception {
        if (verbose && !stack.isEmpty() && System.currentTimeMillis() - lastLook > 1000) {
            lastLook = System.currentTimeMillis();
            if (!text().equals(lastText)) {
                show(name(top()), top().getWindow().getDecorView());
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent service;
        boolean acted = false;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            runService(service);
            acted = true;
        }
        if (serversStarted && System.currentTimeMillis() - lastPushes > 1000) {
            lastPushes = System.currentTimeMillis();
            acted |= PlayServicesDevice.deliverPushes(app);
        }
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (notified.add(n)) {
                System.out.println("== notification: " + shadowOf(n).getContentTitle() + ": " + shadowOf(n).getContentText());
            }
        }
        Entry top = stack.get(stack.size() - 1);
        ShadowActivity.IntentForResult next = shadowOf(top.controller.get()).getNextStartedActivityForResult();
        if (next != null) {
            shadowOf(app).getNextStartedActivity(); // the same start, as the application saw it
            launch(next.intent, next.requestCode);
            return true;
        }
        // a video the app waits on (its player started for a result) plays to its end
        View video = top.requestCode >= 0 ? find(top.controller.get().getWindow().getDecorView(), "#VideoView") : null;
        if (video instanceof VideoView && shadowOf((VideoView) video).getOnCompletionListener() != null
                && !top.controller.get().isFinishing()) {
            shadowOf((VideoView) video).getOnCompletionListener().onCompletion(null);
            return true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            if (e.controller.get().isFinishing()) {
                finish(i);
                return true;
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null && shown.add(dialog)) {
            show("dialog over " + name(top.controller.get()), dialog.getWindow().getDecorView());
            Button ok = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE) : null;
            if (ok != null && ok.getVisibility() == View.VISIBLE && ok.getText().length() > 0) {
                System.out.println("== answered: " + ok.getText());
                ok.performClick();
            }
            return true;
        }
        return acted;
    }

    /**
     * Taps the visible view or menu item of the top screen whose text is the given one; "#name" taps the first
     * visible view whose id is R.id.name (for views that show no text, such as image buttons).
     */
    public void tap(String text) {
        if (text.isEmpty() || stack.isEmpty()) {
            return;
        }
        Activity top = stack.get(stack.size() - 1).controller.get();
        System.out.println("== tap \"" + text + "\" on " + name(top));
        if (menu(text)) {
            return;
        }
        if (tap(find(top.getWindow().getDecorView(), text))) {
            return;
        }
        Menu menu = shadowOf(top).getOptionsMenu();
        for (int i = 0; menu != null && i < menu.size(); i++) {
            if (text.contentEquals(String.valueOf(menu.getItem(i).getTitle()))) {
                top.onOptionsItemSelected(menu.getItem(i));
                return;
            }
        }
        System.out.println("   (nothing shows \"" + text + "\")");
    }

    /** Taps the view as a finger does: the list row or the clickable view it lies in; false when there is none. */
    public static boolean tap(View v) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p.getParent();
                int position = list.getPositionForView(p);
                list.performItemClick(p, position, list.getItemIdAtPosition(position));
                return true;
            }
            if (p.isClickable()) {
                p.performClick();
                return true;
            }
        }
        return false;
    }

    /** Selects the top screen's visible toolbar menu item with the given title, as a tap on it does. */
    public boolean menu(String title) {
        return menu(top(), top().getWindow().getDecorView(), title);
    }

    private static boolean menu(Activity top, View v, String title) {
        if (v instanceof android.support.v7.widget.Toolbar) {
            Menu m = ((android.support.v7.widget.Toolbar) v).getMenu();
            for (int i = 0; i < m.size(); i++) {
                if (m.getItem(i).isVisible() && title.contentEquals(m.getItem(i).getTitle())) {
                    top.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, m.getItem(i));
                    return true;
                }
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (menu(top, ((ViewGroup) v).getChildAt(i), title)) {
                return true;
            }
        }
        return false;
    }

    public static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (text.startsWith("#") && v.getId() > 0 && (v.getId() >>> 24) == 0x7f
                && text.substring(1).equals(v.getResources().getResourceEntryName(v.getId()))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void launch(Intent intent, int requestCode) throws Exception {
        if (intent.getComponent() == null) {
            if (!scan(intent)) {
                System.out.println("== not an app screen, as a device without that app: " + intent);
            }
            return;
        }
        Class<? extends Activity> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).controller.pause().stop();
        }
        Entry e = new Entry();
        e.intent = intent;
        e.requestCode = requestCode;
        e.controller = Robolectric.buildActivity(cls, intent);
        stack.add(e);
        reportTop(intent);
        e.controller.setup();
        shadowOf(Looper.getMainLooper()).idle();
        show(name(e.controller.get()), e.controller.get().getWindow().getDecorView());
    }

    private static final String SCAN = "com.google.zxing.client.android.SCAN";

    /** The code the camera shows the barcode scanner (-Dstart.scan or a test); null: the person backs out. */
    public String scanCode = System.getProperty("start.scan");

    /** The device's camera and barcode scanner app, zxing's Barcode Scanner, which the app's IntentIntegrator asks for. */
    private static void installScanner() {
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
        pm.setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_ANY, true);
        android.content.ComponentName app = new android.content.ComponentName("com.google.zxing.client.android",
                "com.google.zxing.client.android.CaptureActivity");
        pm.addActivityIfNotPresent(app);
        android.content.IntentFilter filter = new android.content.IntentFilter(SCAN);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(app, filter);
    }

    /**
     * Given the scanner's SCAN intent, answers as that app does: RESULT_OK with SCAN_RESULT (scanCode), or
     * RESULT_CANCELED without a code. True when it answered.
     */
    private boolean scan(Intent intent) {
        if (!SCAN.equals(intent.getAction()) || stack.isEmpty()) {
            return false;
        }
        System.out.println("== barcode scanner reads: " + scanCode);
        ActivityController<? extends Activity> below = stack.get(stack.size() - 1).controller;
        below.pause().stop().restart();
        shadowOf(below.get()).receiveResult(intent, scanCode == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                scanCode == null ? null : new Intent(SCAN).putExtra("SCAN_RESULT", scanCode).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        below.resume();
        return true;
    }

    /** The activity at i finished: pass its result to the one below and bring that back. */
    private void finish(int i) {
        Entry done = stack.remove(i);
        Activity activity = done.controller.get();
        System.out.println("== " + name(activity) + " finished");
        done.controller.pause().stop().destroy();
        if (i == stack.size() && !stack.isEmpty()) {
            Entry below = stack.get(stack.size() - 1);
            reportTop(below.intent);
            below.controller.restart();
            if (done.requestCode >= 0) {
                shadowOf(below.controller.get()).receiveResult(
                        done.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            }
            below.controller.resume();
            show(name(below.controller.get()), below.controller.get().getWindow().getDecorView());
        }
    }

    /** The task's top activity, as ActivityManager.getRunningTasks reports it. */
    private static void reportTop(Intent intent) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = intent.getComponent();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class))
                .setTasks(java.util.Collections.singletonList(task));
    }

    @SuppressWarnings("unchecked")
    private void runService(Intent intent) throws Exception {
        Class<? extends Service> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        System.out.println("== service " + cls.getSimpleName());
        ServiceController<? extends Service> c = Robolectric.buildService(cls, intent).create();
        c.startCommand(0, 1);
    }

    private void show(String title, View root) {
        if (!verbose) {
            return;
        }
        screens++;
        System.out.println("== screen " + screens + ": " + title);
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.print(text);
        lastText = text.toString();
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(out, String.format("%02d-%s.png", screens, title.replace(' ', '_')));
            try (FileOutputStream o = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
                System.out.println("   (drawn to " + png + ")");
            } catch (Exception e) {
                System.out.println("   (not drawn: " + e + ")");
            }
        }
    }

    private static void collect(View v, StringBuilder text) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            text.append("   | ").append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), text);
            }
        }
    }

    static String name(Activity a) {
        return a.getClass().getSimpleName();
    }
}
