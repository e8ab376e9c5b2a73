/*
 * Password rules and password change for the logged-in attendee.
 * RPC "getPasswordRules" [token] answers a map of rule name (PasswordRule.PASSWORD_RULES) to its
 * value (minimum length, or 1 for an enforced rule, 0 for an unused one); rules the server leaves
 * out are 0, except "matches" which is always checked on the device.
 * RPC "changePassword" [token, password]: on success the callback gets an empty list; when the
 * server refuses the password it answers success false, the error text and the names of the
 * violated rules ({"violatedRules":[..]} in params[0]), which the callback gets together with the
 * exception, whose response data is the server's error text.
 */
package com.dralatix.conference.logon.service;

import android.content.Context;

import com.dralatix.conference.logon.model.PasswordRule;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

public class PasswordChangeNetworkHelperImpl implements PasswordChangeNetworkHelper {

    private static final String CHANGE_PASSWORD = "changePassword";
    private static final String GET_PASSWORD_RULES = "getPasswordRules";

    private QMQuickEvent mQMQuickEvent;
    private Context mContext;

    @Inject NetworkManagerInterface networkManager;

    public PasswordChangeNetworkHelperImpl(QMQuickEvent qmQuickEvent, Context context) {
        mQMQuickEvent = qmQuickEvent;
        mContext = context;
    }

    @Override
    public void changePassword(QMCallback<ArrayList<PasswordRule.PASSWORD_RULES>> callback, String password) {
        QPJsonRequestBody req = new QPJsonRequestBody();
        req.method = CHANGE_PASSWORD;
        req.params = new ArrayList<>();
        req.params.add(mQMQuickEvent.getQMUserManager().getUserAuthenticationToken());
        req.params.add(password);
        networkManager.callRPCMethodName(mQMQuickEvent.getRPCUrl(CHANGE_PASSWORD), getCurrentContext(), req, null, getChangePasswordCallback(callback));
    }

    @Override
    public void getPasswordRules(QMCallback<Map<PasswordRule.PASSWORD_RULES, Integer>> callback) {
        QPJsonRequestBody req = new QPJsonRequestBody();
        req.method = GET_PASSWORD_RULES;
        req.params = new ArrayList<>();
        req.params.add(mQMQuickEvent.getQMUserManager().getUserAuthenticationToken());
        networkManager.callRPCMethodName(mQMQuickEvent.getRPCUrl(GET_PASSWORD_RULES), getCurrentContext(), req, null, getPasswordRulesCallback(callback));
    }

    public NetworkCompletionCallback getChangePasswordCallback(final QMCallback<ArrayList<PasswordRule.PASSWORD_RULES>> callback) {
        return new NetworkCompletionBaseCallback() {
            @Override
            public void done(String json, NetworkManagerException e) {
                super.done(json, e);
                ArrayList<PasswordRule.PASSWORD_RULES> violatedRules = new ArrayList<>();
                if (e != null) {
                    Object[] params = e.getParams();
                    if (params != null && params.length > 0 && params[0] != null) {
                        try {
                            JSONArray names = new JSONObject(params[0].toString()).optJSONArray("violatedRules");
                            for (int i = 0; names != null && i < names.length(); i++) {
                                violatedRules.add(PasswordRule.PASSWORD_RULES.valueOf(names.getString(i)));
                            }
                        } catch (Exception ex) {
                            QL.with(mQMQuickEvent.getQMContext(), this).w("Could not read the violated password rules: " + ex.getMessage());
                        }
                    }
                    if (violatedRules.isEmpty()) {
                        // the change failed without naming a rule: still not an empty (success) list
                        violatedRules.add(null);
                    }
                }
                NetworkManagerException error = e;
                if (e != null && e.getResponseData() == null) {
                    // the change screen shows the response data: give it the server's error text
                    error = new NetworkManagerException(e.getErrorMessage(), e.getErrorMessage(), e.getParams());
                }
                if (callback != null) {
                    callback.done(violatedRules, error);
                }
            }
        };
    }

    public NetworkCompletionCallback getPasswordRulesCallback(final QMCallback<Map<PasswordRule.PASSWORD_RULES, Integer>> callback) {
        return new NetworkCompletionBaseCallback() {
            @Override
            public void done(String json, NetworkManagerException e) {
                super.done(json, e);
                Map<PasswordRule.PASSWORD_RULES, Integer> rules = new LinkedHashMap<>();
                JSONObject serverRules = null;
                Exception error = e;
                if (e == null) {
                    try {
                        serverRules = new JSONObject(json);
                    } catch (JSONException ex) {
                        error = ex;
                    }
                }
                for (PasswordRule.PASSWORD_RULES rule : PasswordRule.PASSWORD_RULES.values()) {
                    int fallback = rule == PasswordRule.PASSWORD_RULES.matches ? 1 : 0;
                    rules.put(rule, serverRules == null ? fallback : serverRules.optInt(rule.name(), fallback));
                }
                if (callback != null) {
                    callback.done(rules, error);
                }
            }
        };
    }

    private NetworkContext getCurrentContext() {
        NetworkContext ctx = new NetworkContext();
        ctx.setAppId(mQMQuickEvent.getAppId());
        ctx.attendeeId = mQMQuickEvent.getQMUserManager().getUserAttendeeId();
        ctx.callbackKey = "";
        ctx.cacheRequired = false;
        return ctx;
    }
}
