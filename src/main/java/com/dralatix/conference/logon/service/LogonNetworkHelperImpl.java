/*
 * Logs the user on to the event: RPC "logon" with [userName, password, getUserInfo]. The result
 * carries the authentication token, the attendee id, whether the password must be changed and,
 * when asked for, the attendee's record, which is saved over the local one. The user manager keeps
 * the token and the attendee id; the analytics session is restarted as a login session.
 */
package com.dralatix.conference.logon.service;

import android.content.Context;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkProgressCallback;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import javax.inject.Inject;

public class LogonNetworkHelperImpl implements LogonNetworkHelper {

    /**
     * The RPC method name is used twice: as the request's method and as the key that getRPCUrl
     * turns into the endpoint.
     */
    private static final String LOG_ON = "logon";

    private QMQuickEvent mQMQuickEvent;
    private Context mContext;

    /**
     * Injected after construction, and logOn calls it directly, so injection must have run before
     * the first log-on.
     */
    @Inject NetworkManagerInterface networkManager;

    public LogonNetworkHelperImpl(QMQuickEvent qmQuickEvent, Context context) {
        mQMQuickEvent = qmQuickEvent;
        mContext = context;
    }

    @Override
    public void logOn(QMCallback<Boolean> callback, String userName, String password, Boolean getUserInfo, QMCallback<Integer> progressCallback) {
        // The params are positional, so the order of the three adds (userName, password,
        // getUserInfo) must not change.
        QPJsonRequestBody req = new QPJsonRequestBody();
        req.method = LOG_ON;
        req.params = new ArrayList<>();
        req.params.add(userName);
        req.params.add(password);
        req.params.add(getUserInfo);
        // Sends no extra headers (null). The completion callback parses the result and the
        // progress notifier forwards percentages to the optional progress callback.
        networkManager.callRPCMethodName(mQMQuickEvent.getRPCUrl(LOG_ON), getCurrentContext(), req, null,
                getLogOnCallback(callback, getUserInfo), getProgressNotifier(progressCallback));
    }

    /**
     * Builds the completion handler. A network error goes straight to the callback as false. A
     * parsed success updates the user manager, may save the attendee, restarts analytics and
     * reports true. A parse error is logged and reported as false with the JSONException. A null
     * callback is allowed.
     */
    public NetworkCompletionCallback getLogOnCallback(final QMCallback<Boolean> callback, final Boolean getUserInfo) {
        return new NetworkCompletionBaseCallback() {
            @Override
            public void done(String json, NetworkManagerException e) {
                super.done(json, e);
                // On a network failure the method returns before the user manager is touched, so
                // the stored token and attendee id stay as they were.
                if (e != null) {
                    if (callback != null) {
                        callback.done(false, e);
                    }
                    return;
                }
                try {
                    JSONObject result = new JSONObject(json);
                    // getString throws when a key is missing, so attendeeId and
                    // authenticationToken are both required. If either is missing, control reaches
                    // the catch before any user-manager setter has run. needChangePassword is
                    // optional and defaults to false.
                    String attendeeId = result.getString("attendeeId");
                    QMUserManager userManager = mQMQuickEvent.getQMUserManager();
                    userManager.setUserAuthenticationToken(result.getString("authenticationToken"));
                    userManager.setUserAttendeeId(attendeeId);
                    userManager.setNeedChangePassword(result.optBoolean("needChangePassword", false));
                    // The logged-in flag is set only after the token and attendee id are stored.
                    userManager.setUserLoggedIn(true);
                    // getUserInfo is a Boolean, so null counts as false. The attendee is saved
                    // only when it was asked for and the result holds it.
                    if (getUserInfo != null && getUserInfo && result.has("attendee")) {
                        saveAttendee(result.getJSONObject("attendee"));
                    }
                    // Runs after the user manager holds the new attendee id and before the caller
                    // hears of success.
                    mQMQuickEvent.getQMAnalyticsHelper().startSession(true, attendeeId, true);
                    if (callback != null) {
                        callback.done(true, null);
                    }
                } catch (JSONException ex) {
                    QL.with(mQMQuickEvent.getQMContext(), this).e("Error parsing success response for log on ", ex);
                    if (callback != null) {
                        callback.done(false, ex);
                    }
                }
            }
        };
    }

    /**
     * Best effort only. If the Attendees component or its DAO is missing, nothing is saved. A
     * failure while building or saving the record is logged as a warning and does not change the
     * log-on result.
     */
    private void saveAttendee(JSONObject attendeeJSON) {
        QMAttendeesComponent attendeesComponent = (QMAttendeesComponent) mQMQuickEvent.getQMComponentsByName().get(QMAttendeesComponent.getComponentName());
        if (attendeesComponent == null || attendeesComponent.getQPAttendeeDAO() == null) {
            return;
        }
        try {
            QMAttendee attendee = attendeesComponent.getQPAttendeeDAO().init(attendeeJSON);
            attendee.save();
            attendee.invalidate();
        } catch (Exception e) {
            QL.with(mQMQuickEvent.getQMContext(), this).w("Could not save the logged in attendee locally.");
        }
    }

    /**
     * Adapts the network progress to the optional QMCallback. processing passes the percentage
     * through, and finishedProcessing reports 100. With a null callback both do nothing.
     */
    public NetworkProgressCallback getProgressNotifier(final QMCallback<Integer> progressCallback) {
        return new NetworkProgressCallback() {
            @Override
            public void processing(int percentComplete) {
                if (progressCallback != null) {
                    progressCallback.done(percentComplete, null);
                }
            }

            @Override
            public void finishedProcessing() {
                if (progressCallback != null) {
                    progressCallback.done(100, null);
                }
            }
        };
    }

    /**
     * Only the app id is set. The attendee id and the callback key are empty and caching is off,
     * because the log-on request is built before any attendee id is known.
     */
    private NetworkContext getCurrentContext() {
        NetworkContext ctx = new NetworkContext();
        ctx.setAppId(mQMQuickEvent.getAppId());
        ctx.attendeeId = "";
        ctx.callbackKey = "";
        ctx.cacheRequired = false;
        return ctx;
    }
}
