/*
 * Lifecycle helpers that an activity hands its setup and teardown to. initActivity and onStart
 * both run the private load routine, which reads the app id from the bundle under "snapEventAppId"
 * and loads that app's quick events through the QMMultiEventManager if they are not loaded yet.
 * When the encryption flag is set, the routine then parses the "ConferenceDB" tables, and it seeds
 * the global time zone preference. Other calls find the event and component from the same bundle
 * keys, point the database manager at the event's locale, and paint the view with id R.id.layout.
 * On destroy, the cached cursors are closed and the screen receiver is unregistered.
 */
package com.dralatix.qmactivity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dralatix.app3914.R;
import com.dralatix.application.QMApplication;
import com.dralatix.conference.search.QMSearchComponent;
import com.dralatix.conference.start.QMStartComponent;
import com.dralatix.core.data.DatabaseManagerAccessor;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMLayout;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.model.Application;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DrawableUtility;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.inject.Inject;

public class QMCommonActionsImpl implements QMCommonActions{
    private final String TAG = QMCommonActionsImpl.class.getName();
    private QMSharedPreferenceManager mSPManager;
    
    @Inject
    public QMCommonActionsImpl(QMSharedPreferenceManager spManager) {
        mSPManager = spManager;
    }
    
    @Override
    public void initActivity(Bundle savedInstanceState, Activity activity,
            BroadcastReceiver screenReceiver, QMMultiEventManager multiEventManager) {
        // Same load routine as onStart, with the saved state bundle as the source of the app id.
        initializeComponentsAndSessions(activity, savedInstanceState, multiEventManager);
        IntentFilter filter = new IntentFilter( Intent.ACTION_SCREEN_ON);
        filter.addAction( Intent.ACTION_SCREEN_OFF);
        // The receiver gets both screen-on and screen-off broadcasts; onDestroy must be given the
        // same receiver to unregister it.
        activity.registerReceiver(screenReceiver, filter);
        // The 32-bit window format and dithering are the standard Android settings that reduce
        // colour banding in gradients.
        activity.getWindow().setFormat(PixelFormat.RGBA_8888);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
    }

    @Override
    public QMComponent initQMComponent(Bundle bundle, QMMultiEventManager multiEventManager) {
        // Stays null when the bundle is null, or when the app id or component id is missing or
        // empty.
        QMComponent resultComponent = null;
        if(bundle != null){
            String appId = bundle.getString("snapEventAppId");
            if (!TextUtils.isEmpty(appId) && bundle.containsKey("component_id")
                    && !TextUtils.isEmpty(bundle.getString("component_id"))) {
                // The event for appId must already be loaded, since its component map is read at
                // once.
                QMQuickEvent qmQuickEvent = multiEventManager.getQuickEvent(appId);
                String componentId = bundle.getString("component_id");
                QMComponent component = qmQuickEvent.getQMComponentsById().get(componentId);
                    // With "list_item_index" set to, say, 2, the result is the third entry of the
                    // component's list rather than the component itself; the index must be in
                    // range.
                    if (bundle.containsKey("list_item_index")) {
                        int qComponentListItemIndex = bundle.getInt("list_item_index");
                        resultComponent = (QMComponent) component.getComponentListItems().get(qComponentListItemIndex);
                    } else {
                        resultComponent = component;
                    }
            }
        }
        return resultComponent;
    }

    @Override
    public QMQuickEvent initQMQuickEvent(Context ctx, Bundle bundle, QMMultiEventManager multiEventManager) {
        QMQuickEvent qmQuickEvent = null;
        if(bundle != null){
            String appId = bundle.getString("snapEventAppId");
            if(!TextUtils.isEmpty(appId)){
                // Besides returning the event, this switches the database manager to the event's
                // app id and selected locale, so later queries use that locale's database.
                qmQuickEvent = multiEventManager.getQuickEvent(appId);
                QMDBContext dbContext = new QMDBContext(qmQuickEvent.getAppId(),
                        qmQuickEvent.getQMEventLocaleManager().getSelectedLocale());
                QMDatabaseManager databaseManager = new DatabaseManagerAccessor(qmQuickEvent).getDBManager();
                databaseManager.swapDatabase(dbContext);
            }
        }
        return qmQuickEvent;
    }

    @Override
    public void launchSearchView(Context context, QMQuickEvent event) {
        if (event != null) {
            // The event must contain a component under the search component's name; a null event
            // makes the method do nothing.
            QMSearchComponent searchComponent = (QMSearchComponent) event.getQMComponentsByName().get(QMSearchComponent.getComponentName());
            Intent intent = searchComponent.getMainViewIntent(context);
            context.startActivity(intent);
        }
    }

    @Override
    public void setBackground(Context context, String tag, QMLayout layout, QMQuickEvent qmQuickEvent) throws Exception {
        if (layout != null) {
            // getIdentifier returns 0 when the app package has no drawable with the layout's
            // background name.
            int bgResource = context.getResources().getIdentifier(layout.getBackground(), "drawable", context.getPackageName());
            // Only the start component falls back to a file: the event layout's background name is
            // looked up in the Artifacts local folder and decoded from disk. Other tags, or a
            // found resource, take the stylesheet colour branch.
            if (bgResource == 0 && tag.equals(QMStartComponent.getComponentName())) {
                QMFileManager fileManager = new QMFileManagerCore(context);
                String bgFileName = qmQuickEvent.getLayout().getBackground();
                String bgFilePath = fileManager.getFile(qmQuickEvent.getQMContext(), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, bgFileName).getAbsolutePath();
                Drawable bgDrawable = Drawable.createFromPath(bgFilePath);
                // createFromPath returns null when the file is missing or cannot be decoded; in
                // that case the named-drawable overload is used.
                if (bgDrawable == null) {
                    setBackground(context, layout.getBackground(), qmQuickEvent);
                } else {
                    setBackground(context, bgDrawable);
                }
            } else {
                setBackground(context, bgResource, qmQuickEvent.getStyleSheet());
            }
        }
    }

    @Override
    public void setBackground(Context context, Drawable drawable) throws Exception{
        // The context must be an Activity whose content has a view with id R.id.layout; without
        // that view nothing changes.
        ViewGroup layout = (ViewGroup) ((Activity) context).findViewById(R.id.layout);
        if(layout != null) {
            layout.setBackgroundDrawable(drawable);
        }
    }

    @Override
    public void setBackground(Context context, String name, QMQuickEvent qmQuickEvent) throws Exception {
        ViewGroup layout = (ViewGroup) ((Activity) context).findViewById(R.id.layout);
        if (layout != null) {
            // The drawable comes from DrawableUtility under the fixed name "image_main_bg" for
            // this event.
            layout.setBackgroundDrawable(DrawableUtility.getDrawable(context, "image_main_bg", qmQuickEvent));
        }
    }

    @Override
    public void setBackground(Context context, int resource, QMStyleSheet styleSheet) throws Exception{
        ViewGroup layout = (ViewGroup) ((Activity) context).findViewById(R.id.layout);
        if(layout != null) {
            // Paints the stylesheet's background colour on the layout.
            layout.setBackgroundColor(styleSheet.getBackgroundColor());
        }
    }

    @Override
    public void setBackgroundColor(Context context, int color) throws Exception {
        ViewGroup layout = (ViewGroup) ((Activity) context).findViewById(R.id.layout);
        if(layout == null) {
            // Unlike the other setters, a missing layout here shows a debug message instead of
            // being passed over silently.
            ActivityUtility.showDebugMessage(context, "Failed to find R.id.layout.  Must name the view android:id=\"@+id/layout\"");
        } else {
            layout.setBackgroundColor(color);
        }
    }

    @Override
    public void clearCursorRepo(Hashtable<String, Cursor> cursorRepo) {
        if(cursorRepo!=null){
            // Each cursor is closed but stays in the table; a null table is skipped, and a
            // Hashtable cannot hold null values.
            Enumeration<Cursor> values=cursorRepo.elements();
            while (values.hasMoreElements()){
                Cursor c=values.nextElement();
                c.close();
            }
        }
    }
    
    /**
     * Loads the quick events for the given app id if they are not loaded yet,
     * parses the database tables once the database has been encrypted, and
     * initializes the global shared preferences.
     */
    private void initializeComponentsAndSessions(Activity rootActivity, Bundle bundle, QMMultiEventManager multiEventManager) {

        // Sets the application's static context from this activity, but only when none is set yet.
        if (QMApplication.context == null) {
            ((QMApplication) rootActivity.getApplication()).setContext(rootActivity);
        }
        String appId = null;

        if (bundle != null) {
            appId = bundle.getString("snapEventAppId");
        }
        QMSharedPreferenceManager sharedPreferenceManager = new QMSPManagerImpl(rootActivity);
        // The whole routine is skipped once the event for appId is loaded, so later onStart calls
        // do not reload. appId is null when there is no bundle.
        if (!multiEventManager.isQuickEventLoaded(appId)) {
            // A flag of false means this is the first run, and quick events are loaded without
            // parsing tables. Once the flag is true, a successful load parses the ConferenceDB
            // tables for the selected locale.
            if (sharedPreferenceManager
                    .getBooleanSharedPreferences(
                            "applicationHasDoneInitialDBEncryption", false)) {
                boolean loadedQuickEvents = multiEventManager.loadQuickEvents(rootActivity, appId);
                // app has encrypted db
                if (loadedQuickEvents) {
                    QMQuickEvent qmQuickEvent = multiEventManager.getQuickEvent(appId);
                    if (qmQuickEvent != null) {
                        QMDBContext dbContext = new QMDBContext(appId, qmQuickEvent.getQMEventLocaleManager().getSelectedLocale());
                        QMDatabaseManager dbManager = new DatabaseManagerAccessor(qmQuickEvent).getDBManager();
                        dbManager.getQMDatabase(dbContext, "ConferenceDB").parseTables();
                    }
                } else if (multiEventManager.getContainerQuickEvent().isContainerEnabled()) {
                    QMQuickEvent qmQuickEvent = multiEventManager.getQuickEvent(appId);
                    qmQuickEvent.reset();
                }
            } else {
                // first time, encrypt db
                multiEventManager.loadQuickEvents(rootActivity, appId);
            }
            // Runs after both branches, so the current event is in place when the time zone is
            // chosen.
            initializeGlobalSharedPreferences(rootActivity, multiEventManager);
        }
    }

    /**
     * Any global shared preference initialization steps can be added here
     */
    private void initializeGlobalSharedPreferences(Context ctx, QMMultiEventManager multiEventMgr) {
        QMSharedPreferenceManager qmSharedPreferenceManager = new QMSPManagerImpl(ctx);
        // The empty default means the key was never stored.
        String previousTimeZone = qmSharedPreferenceManager.getStringSharedPreferences("globalTimeZone", "");
        // Falls back to the container event when there is no current event.
        QMQuickEvent mEvent = multiEventMgr.getQuickEvent(multiEventMgr.getCurrentQuickEventId());
        if (mEvent == null) {
            mEvent = multiEventMgr.getContainerQuickEvent();
        }
        // Once globalTimeZone holds a non-empty value, this block no longer runs and the stored
        // value is kept.
        if (TextUtils.isEmpty(previousTimeZone)) {
            /*
             * Only fall back to the event's time zone when no time zone came from the Quickstart CMS.
             */
            String quickstartTimeZone = qmSharedPreferenceManager.getStringSharedPreferences("timeZoneFromQuickstartCMS", "");
            if (TextUtils.isEmpty(quickstartTimeZone) && mEvent != null) {
                qmSharedPreferenceManager.putStringSharedPreferences("globalTimeZone", mEvent.getTimezone());
            }
        }
    }

    private boolean isApplicationBroughtToBackground(Context context) {
        // From Lollipop on, this reads the process's own importance; anything other than
        // foreground, such as visible but not focused, counts as background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(processInfo);
            return processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        }
        // Older versions compare the package of the top task's top activity with this app's
        // package; an empty task list counts as foreground.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only acts if the application was brought to the background: marks the
     * application as being in background mode and sends the analytics session.
     * 
     * @param context
     * @param qmQuickEvent
     */
    @Override
    public void resetApplicationStatus(Context context, QMQuickEvent qmQuickEvent) {
        // The session is sent only when the app has left the foreground; qmQuickEvent must be
        // non-null in that case.
        if (isApplicationBroughtToBackground(context)) {
            Application.setInBackgroundMode(true);
            qmQuickEvent.getQMAnalyticsHelper().sendAnalyticsSession();
        }
    }

    @Override
    public void onStart(Activity activity, Bundle savedInstanceState, QMMultiEventManager multiEventManager) {
        // Returns early inside the routine when the event is already loaded.
        initializeComponentsAndSessions(activity, savedInstanceState, multiEventManager);
    }

    @Override
    public void onDestroy(Context context, BroadcastReceiver screenReceiver, Hashtable<String, Cursor> cursorRepo) {
        // Cursors are closed before the receiver is removed. A null receiver skips the unregister,
        // and Android throws IllegalArgumentException for a receiver that was never registered.
        clearCursorRepo(cursorRepo);
        if(screenReceiver!=null){
            context.unregisterReceiver(screenReceiver);
        }
    }

}
