/*
 * Caches analytics events as database rows through an AnalyticsDAO and uploads them in bulk, one
 * session at a time. reportAnalyticsByKey maps a component and key to an event name.
 * reportAnalyticsByDescription makes sure the current session has a startSession row, then saves a
 * markEvent row. Once that session holds 10 or more rows, and no upload has failed in the last
 * five minutes, it sends the session. Uploads go through CacheNetworkHelper with the markBulk
 * method, and their callback either deletes the sent rows or records the failure time that holds
 * back later attempts. Session IDs are epoch seconds kept as strings in mSessionID, which all
 * these calls share.
 */
package com.dralatix.conference.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;

import com.dralatix.analytics.Installation;
import com.dralatix.app3914.R;
import com.dralatix.application.QMApplication;
import com.dralatix.conference.analytics.dao.AnalyticsDAO;
import com.dralatix.conference.analytics.event.onAnalyticsReportFailure;
import com.dralatix.conference.languages.data.QMLocale;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.tools.log.QMAnalyticsLogger;
import com.dralatix.quickstart.configuration.CacheNetworkHelper;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

import org.json.JSONObject;

/**
 * Keeps the session ID, device ID, app ID and URL in fields so every cached row carries them.
 * mCacheNetworkHelper is filled by member injection, not by the constructor.
 */
public class QMAnalyticsHelperImpl implements QMAnalyticsHelper {

    /**
     * Names of the remote methods; markBulk.name() is the method string passed to sendCache.
     */
    public enum ANALYTICS_RPC_METHOD_NAMES {
        markBulk
    };
    private static final String TAG = QMAnalyticsHelperImpl.class.getName();
    /**
     * Row count for the current session at which reportAnalyticsByDescription tries an upload.
     */
    private static final int LIMIT_BEFORE_SENDING = 10;
    /**
     * sendAnalyticsSession(String) skips the upload when the built params hold fewer entries than
     * this.
     */
    private static final int MINIMUM_MARK_EVENTS_COUNT = 4;
    /**
     * Five minutes in milliseconds (300000 / 1000 / 60 = 5). After a failed upload,
     * threshold-triggered sends wait at least this long.
     */
    static final long SUBMISSION_TIMER_AMOUNT = 300000L;
    /**
     * Set to true once startSession has saved a start row.
     */
    boolean hasCreatedStartSessionBefore = false;
    private QMQuickEvent mQMQuickEvent;

    @Inject
    CacheNetworkHelper mCacheNetworkHelper;

    /**
     * Read from the application's static context when the object is built, so
     * QMApplication.context must already be set at that point.
     */
    private Context mContext = QMApplication.context;
    /**
     * Epoch seconds as a string. It is null after stopCurrentSession until a new session starts.
     */
    String mSessionID;
    private String mUDID;

    private String mAppVersion;
    private String mAppID;

    private String mAnalyticsURL;
    private AnalyticsParamsCreationHelper mAnalyticsCreationHelper;
    private AnalyticsDAO mAnalyticsDAO;

    /**
     * Last time {@link #sendAnalyticsSession(String)} failed to send analytics to server
     */
    private long lastTimeAnalyticsSubmissionFailed = 0;
    /**
     * Session IDs for which this instance has already created a start row during reporting, so a
     * missed DAO lookup doesn't cause a second start row.
     */
    Set<String> setOfSessionsStarted;

    /**
     * @param quickEvent current quick event
     */
    public QMAnalyticsHelperImpl(QMQuickEvent quickEvent) {
        mQMQuickEvent = quickEvent;
        mAnalyticsDAO = mQMQuickEvent.getAnalyticsDAO();
        mAnalyticsCreationHelper = new AnalyticsParamsCreationHelperImpl(mContext, mAnalyticsDAO);
        // Runs after the DAO and creation helper are set, because initializeVariables logs through
        // mQMQuickEvent and reads the context.
        initializeVariables(true);
        setOfSessionsStarted = new HashSet<>();
    }

    /**
     * Initializes and sets local variables
     *
     * @param shouldSetSessionId true if the session ID should be updated; false otherwise
     */
    protected void initializeVariables(boolean shouldSetSessionId) {
        //set all fields
        mAppID = mQMQuickEvent.getAppId();
        // Falls back to the single-event app ID when the event has no app ID.
        if(TextUtils.isEmpty(mAppID)) {
            mAppID = mQMQuickEvent.getSingleEventAppId();
        }
        // Prefers the full analytics URL and uses the plain one only when the full one is empty.
        mAnalyticsURL = mQMQuickEvent.getAnalyticsUrlFull();
        if(TextUtils.isEmpty(mAnalyticsURL)) {
            mAnalyticsURL = mQMQuickEvent.getAnalyticsUrl();
        }
        // The version and UDID are fetched only while they are still empty, so re-running this
        // after a successful upload keeps the earlier values.
        if(TextUtils.isEmpty(mAppVersion)) {
            mAppVersion = getAppVersion();
        }
        // A missing app ID or URL only logs a warning; setup carries on with empty fields.
        if(TextUtils.isEmpty(mAppID)) {
            QL.with(mQMQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Analytics).w("No analyticsAppID found in application.xml.");
        }
        if (TextUtils.isEmpty(mAnalyticsURL)) {
            QL.with(mQMQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Analytics).w("No analyticsURL found in application.xml.");
        }
        if(TextUtils.isEmpty(mUDID)) {
            Installation install = new Installation();
            mUDID = install.getId(mContext);
        }
        
        // Passing false, as the upload callback does, keeps the running session ID unchanged.
        if(shouldSetSessionId) {
            mSessionID = getCurrentTime();
        }
    }

    @Override
    public void reportAnalyticsByKey(String compName, String key, String... params) {
        String eventDesc = getAnalyticsEventName(compName, key);
        reportAnalyticsByDescription(eventDesc, params);
    }

    /**
     * Returns false for the bare keys listing and details and their :primary variants; those are
     * logged as errors and never cached.
     */
    private boolean isValidAnalyticsKey(String key) {
        return !TextUtils.equals("listing", key)
                && !TextUtils.equals("details", key)
                && !TextUtils.equals("listing:primary", key)
                && !TextUtils.equals("details:primary", key);
    }

    @Override
    public void reportAnalyticsByDescription(String eventDesc, String... param) {
        if (isValidAnalyticsKey(eventDesc)) {
            // Fetches the DAO again on each report, so rows go to whichever DAO the quick event
            // holds now.
            mAnalyticsDAO = mQMQuickEvent.getAnalyticsDAO();
            JSONObject markEvent = new JSONObject();
            try {
                //Check if all sessionID use in listing/details has a corresponding startSession inserted in the DB
                //if not, insert a startSession so that is is reported when cache has reached its data cap.
                boolean hasStartSessionRowAlready
                        = mAnalyticsDAO.hasStartSessionAnalyticsForSessionId(mSessionID);

                // A start row is created when there is no session ID, for example after
                // stopCurrentSession, or when neither the database nor this instance's set shows
                // one. startSession(true, ...) first replaces mSessionID with a fresh value, so
                // the set records the new ID.
                if(TextUtils.isEmpty(mSessionID)
                        || !(hasStartSessionRowAlready || setOfSessionsStarted.contains(mSessionID))) {
                    QL.with(mQMQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Analytics)
                            .d(String.format("Creating StartSession for analytics %s", mSessionID));
                    startSession(true, mQMQuickEvent.getQMUserManager().getUserAttendeeId());
                    setOfSessionsStarted.add(mSessionID);
                }

                markEvent.put("methodName", "markEvent");
                markEvent.put("appID", mAppID);
                markEvent.put("timestamp", getCurrentTime());
                markEvent.put("sessionID", mSessionID);
                markEvent.put("UDID", mUDID);
                markEvent.put("eventName", eventDesc);
                // pID and sID default to empty strings. Only param[0] (as pID) and param[1] (as
                // sID) are used, and any further params are ignored. For example, params ("42")
                // gives pID 42 and an empty sID.
                markEvent.put("pID", "");
                markEvent.put("sID", "");
                for (int i = 0; i < param.length; i++) {
                    switch (i) {
                        case 0:
                            markEvent.put("pID", param[i]);
                            break;
                        case 1:
                            markEvent.put("sID", param[i]);
                            break;
                    }
                }

                //Insert the markEvent
                QMAnalytics row = mAnalyticsDAO.init(markEvent);
                row.save();
                QL.with(mQMQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Analytics)
                        .i("Analytics data cached: " + eventDesc);

                //See if the threshold was reached
                Cursor analyticsData = mAnalyticsDAO.getAnalyticsForSessionId(mSessionID);
                if (analyticsData.getCount() >= LIMIT_BEFORE_SENDING) {

                    // Checking if the timer interval has expired before attempting to send the analytics data
                    final long currentTime = getCurrentTimeInMillis();
                    // While no failure is recorded the field is 0, so this passes for any real
                    // clock. After a failure at T ms, sends resume only from T + 300000; a failure
                    // at 1,000,000 allows the next try at 1,300,000.
                    if(currentTime - lastTimeAnalyticsSubmissionFailed >= SUBMISSION_TIMER_AMOUNT) {
                        //Send the cached analytics
                        sendAnalyticsSession(mSessionID);
                    }
                }

                //Log the cached event and the current count
                QMAnalyticsLogger.getInstance().log("JSON: " + markEvent.toString()
                                + "\nAnalyticsEventCount/CacheCount: " + analyticsData.getCount()
                                + "/" + LIMIT_BEFORE_SENDING + "\n");
                // The count is read again for the log line before the cursor is closed, after any
                // upload has already been started.
                analyticsData.close();
                row.invalidate();
            } catch (Exception e) {
                QL.with(mQMQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Analytics)
                        .w("Failed to cache analytics data: " + e.getMessage());
            }
        }
        else {
            // Rejected keys are logged as errors together with their parameters and never stored.
            QL.with(mQMQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Analytics).e("Invalid analytics key '"+eventDesc+"' used with parameters '"+Arrays.toString(param)+"'");
        }
        
    }

    @Override
    public void startSession(boolean useNewSession, String attendeeID) {
        // Delegates with isLoginSession set to false.
        startSession(useNewSession, attendeeID, false);
    }

    @Override
    public void startSession(boolean useNewSession, String attendeeID, boolean isLoginSession) {
        JSONObject startSessionJSON = new JSONObject();
        try {
            // With useNewSession false, the row reuses the existing mSessionID, which may be null.
            if (useNewSession) {
                // Two new sessions started within the same second get the same ID.
                mSessionID = getCurrentTime();
            }
            startSessionJSON.put("methodName", "startSession");
            startSessionJSON.put("timestamp", getCurrentTime());
            startSessionJSON.put("appID", mAppID);
            startSessionJSON.put("sessionID", mSessionID);
            startSessionJSON.put("UDID", mUDID);
            startSessionJSON.put("eventName", "");
            // Start rows carry the attendee ID in pID, while markEvent rows use pID for the first
            // report parameter.
            startSessionJSON.put("pID", attendeeID);
            startSessionJSON.put("sID", "");
            // Stored as 1 or 0 rather than as a boolean.
            startSessionJSON.put("isLoginSession", isLoginSession ? 1 : 0);

            // Writes a readable dump of device and session details to the analytics logger only;
            // none of these extra values go into the saved JSON. SystemModel drops every slash and
            // backslash, so manufacturer Foo and model Bar log as FooBar.
            QMAnalyticsLogger.getInstance().log(
                    "--------------------" +
                            "\nAppKey: " + mAppID +
                            "\nCurrentTime: " + getCurrentTime() +
                            "\nSessionId: " + mSessionID +
                            "\nUniqueIdentifier: " + mUDID +
                            "\nBundleVersion: " + mContext.getString(R.string.buildNumber) +
                            "\nSystemName: Android" +
                            "\nSystemVersion: " + Build.VERSION.RELEASE +
                            "\nSystemModel: " + (Build.MANUFACTURER + "/" + Build.MODEL).replace("\\", "").replace("/", "") +
                            "\nSystemLocale: " + QMLocale.getSystemLocale() +
                            "\nLatitude?: 0" +
                            "\nLongitude?: 0" +
                            "\nContextShortName?: default" +
                            "\nAttendeeId: " + attendeeID +
                            "\nLoginSession: " + isLoginSession +
                            "\n-------------------\n");
            QMAnalyticsLogger.getInstance().log("JSON: " + startSessionJSON.toString() + "\n");

            // Fetches the DAO only when the field has not been set yet.
            if (mAnalyticsDAO == null) {
                mAnalyticsDAO = mQMQuickEvent.getAnalyticsDAO();
            }
            //Insert the startSession
            QMAnalytics startSession = mAnalyticsDAO.init(startSessionJSON);
            startSession.save();
            QL.with(mQMQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Analytics)
                    .i("Analytics startSession cached: " + startSessionJSON.getString("timestamp"));
            startSession.invalidate();

            hasCreatedStartSessionBefore = true;

        } catch (Exception e) {
            QL.with(mQMQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Analytics)
                    .e("Failed to cache analytics: " + e.getMessage(), e);
        }
    }

    @Override
    public void stopCurrentSession() {
        // With the ID cleared, the next report starts a fresh session.
        mSessionID = null;
    }

    @Override
    
    public void sendAnalyticsSession() {
        // Reads all session IDs and closes the cursor before any upload begins, then sends each
        // non-empty ID. Unlike the threshold path, this ignores the five-minute wait after a
        // failure, but each session still goes through the minimum-count check.
        mAnalyticsDAO = mQMQuickEvent.getAnalyticsDAO();

        //Extract distinct, not null session IDs
        Cursor sessionIdsCursor = mAnalyticsDAO.getAllSessionIds();
        ArrayList<String> listOfSessionIds = new ArrayList<String>();
        for (int i = 0; i < sessionIdsCursor.getCount(); i++) {
            sessionIdsCursor.moveToPosition(i);
            String sessionId = sessionIdsCursor.getString(0);
            listOfSessionIds.add(sessionId);
        }
        sessionIdsCursor.close();

        //Send each set of analytics events to the server with their respected sessionID
        for (String sessionId : listOfSessionIds) {
            // Empty IDs are skipped rather than uploaded.
            if (TextUtils.isEmpty(sessionId)) {
                continue;
            }
            sendAnalyticsSession(sessionId);
        }
    }

    protected void sendAnalyticsSession(String sessionId) {
        // The creation helper builds both the payload and the IDs of the rows it covers, for this
        // session and the current attendee.
        AnalyticsParams analyticsParams = mAnalyticsCreationHelper.getAnalyticsParamsList(sessionId, mAppID, mUDID,
                mQMQuickEvent.getQMUserManager().getUserAttendeeId());
        ArrayList<Object> markEvents = analyticsParams.getParams();
        QL.with(mQMQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Analytics)
                .d(String.format("Sending analytics for session %s with %s events", sessionId, markEvents.size()));
        // Send the analytics data only if enough mark events were collected
        if (markEvents.size() >= MINIMUM_MARK_EVENTS_COUNT) {

            // Passes mQMQuickEvent.getAppId() directly, not the fallback kept in mAppID. The row
            // IDs travel with the callback, so success clears only the rows that were sent.
            mCacheNetworkHelper.sendCache(mQMQuickEvent.getAppId(), mAnalyticsURL,
                    ANALYTICS_RPC_METHOD_NAMES.markBulk.name(), 0, markEvents,
                    getAnalyticsCallback(sessionId, analyticsParams.getAnalyticRowIds()));
        }
    }

    /**
     * Returns the package's versionName, or the literal "Version" when the package lookup throws
     * NameNotFoundException.
     */
    private String getAppVersion() {
        PackageManager p = mContext.getPackageManager();
        String version = "Version";
        PackageInfo info;
        try {
            info = p.getPackageInfo(mContext.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // do nothing
        }
        return version;
    }

    private String getCurrentTime() {
        // Whole epoch seconds as a decimal string; for example, 5999 ms gives "5".
        return String.valueOf(new Long(System.currentTimeMillis() / 1000L));
    }

    /**
     * Retrieves an analytics callback
     * @param sessionId the analytics session id
     * @param analyticRowIds string array of analytics row ids
     * @return analytics callback
     */
    QMCallback<Boolean> getAnalyticsCallback(final String sessionId, final ArrayList<String> analyticRowIds) {
        // The callback closes over the session and row IDs, so a later session change does not
        // affect which rows it clears.
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean success, Exception e) {
                // On success the fields are refreshed without a new session, the sent rows are
                // deleted and the failure time is reset to 0. On failure the current time is
                // recorded, which holds back threshold sends for five minutes, and
                // onAnalyticsReportFailure is posted on the event bus.
                if (success) {
                    initializeVariables(false);
                    mAnalyticsDAO.clearAnalytics(sessionId, analyticRowIds.toArray(new String[analyticRowIds.size()]));
                    //Resetting the time interval so it can send immediately in the future
                    lastTimeAnalyticsSubmissionFailed = 0;
                    QL.with(mQMQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Analytics)
                            .i("Send analytics session success.");
                }
                else {
                    //Failed sending analytics...
                    //Record the time
                    lastTimeAnalyticsSubmissionFailed = getCurrentTimeInMillis();
                    //Notify the UI that we what to notify the user
                    QMEventBus.getInstance().post(new onAnalyticsReportFailure());
                }

            }
        };
    }

    private String getAnalyticsEventName(String compName, String key) {
        String name;
        try {
            // Looks the name up as analytics map[compName][key]. A missing component, a value that
            // is not a HashMap or an empty name all fall back to the raw key.
            name = (String) ((HashMap) mQMQuickEvent.getAnalytics().get(compName)).get(key);
            if (TextUtils.isEmpty(name)){
                name = key;
            }
        } catch (Exception e) {
            QL.with(mQMQuickEvent.getQMContext(), this).d("Failed to get associated analytics name for key " + key);
            name = key;
        }
        return name;
    }

    @Override
    public String getSessionId() {
        return mSessionID;
    }

    @Override
    public String getUDID() {
        return mUDID;
    }

    /**
     * Sets the QMQuickEvent to be used
     *
     * @param qmQuickEvent QMQuickEvent to set
     */
    protected void setQMQuickEvent(QMQuickEvent qmQuickEvent) {
        // Replaces the quick event used for IDs, DAO lookups and logging; values already read by
        // initializeVariables stay until it runs again.
        mQMQuickEvent = qmQuickEvent;
    }

    /**
     * Sets the AnalyticsParamsCreationHelper to be used
     *
     * @param analyticsParamsCreationHelper AnalyticsParamsCreationHelper to set
     */
    protected void setAnalyticsCreationHelper (AnalyticsParamsCreationHelper analyticsParamsCreationHelper) {
        // Replaces the helper that builds upload payloads in sendAnalyticsSession(String).
        mAnalyticsCreationHelper = analyticsParamsCreationHelper;
    }

    /**
     * Setter for {@link QMAnalyticsHelperImpl#lastTimeAnalyticsSubmissionFailed}
     *
     * @param lastTimeAnalyticsSubmissionFailed Timestamp of latest submission failure
     */
    void setLastTimeAnalyticsSubmissionFailed(long lastTimeAnalyticsSubmissionFailed) {
        // Setting the current time holds back threshold uploads for the next five minutes; setting
        // 0 removes the wait.
        this.lastTimeAnalyticsSubmissionFailed = lastTimeAnalyticsSubmissionFailed;
    }

    /**
     * Retrieves the current time since epoch in milliseconds
     *
     * @return the current time in milliseconds
     */
    public long getCurrentTimeInMillis() {
        // Serves both the five-minute check and the failure timestamp, so overriding it changes
        // the clock both use.
        return System.currentTimeMillis();
    }
}
