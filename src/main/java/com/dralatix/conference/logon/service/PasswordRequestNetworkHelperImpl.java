/*
 * Asks the server to e-mail a password to an attendee: RPC "requestPassword" with [email,
 * isPasswordReset] (false: create a first password, true: reset a forgotten one). The callback
 * gets true once the server has accepted the request.
 */
package com.dralatix.conference.logon.service;

import android.content.Context;

import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

import javax.inject.Inject;

public class PasswordRequestNetworkHelperImpl implements PasswordRequestNetworkHelper {

    /**
     * Used both as the RPC method and as the key for its URL.
     */
    private static final String REQUEST_PASSWORD = "requestPassword";

    private QMQuickEvent mQMQuickEvent;
    private Context mContext;

    /**
     * Injected after construction, and requestPassword dereferences it, so injection must have run
     * first.
     */
    @Inject NetworkManagerInterface networkManager;

    public PasswordRequestNetworkHelperImpl(QMQuickEvent qmQuickEvent, Context context) {
        mQMQuickEvent = qmQuickEvent;
        mContext = context;
    }

    @Override
    public void requestPassword(QMCallback<Boolean> callback, String email, boolean isPasswordReset) {
        // Positional params: the email first, then the isPasswordReset flag.
        QPJsonRequestBody req = new QPJsonRequestBody();
        req.method = REQUEST_PASSWORD;
        req.params = new ArrayList<>();
        req.params.add(email);
        req.params.add(isPasswordReset);
        networkManager.callRPCMethodName(mQMQuickEvent.getRPCUrl(REQUEST_PASSWORD), getCurrentContext(), req, null, getRequestPasswordCallback(callback));
    }

    /**
     * Success is judged only by the absence of an exception. The response body is never read, and
     * the exception reaches the callback unchanged. A null callback is allowed.
     */
    public NetworkCompletionCallback getRequestPasswordCallback(final QMCallback<Boolean> callback) {
        return new NetworkCompletionBaseCallback() {
            @Override
            public void done(String json, NetworkManagerException e) {
                super.done(json, e);
                if (callback != null) {
                    callback.done(e == null, e);
                }
            }
        };
    }

    /**
     * Sends only the app id. The attendee id and the callback key stay empty and caching is off,
     * as in the log-on request.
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
