/*
 * Sends the pushRegister and pushUnregister JSON-RPC calls to the backend for the current app.
 * Each call builds the RPC url and the body's method from the enum constant's name, tags the
 * request with the app id, and hands it to the injected network manager. The manager's completion
 * is mapped onto a Boolean callback. networkManager is filled by injection after construction, so
 * it must be injected before either call.
 */
package com.dralatix.conference.pushmessaging.service;

import android.os.Build;

import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.net.URLEncoder;
import java.util.ArrayList;

import javax.inject.Inject;

public class PushRegisterNetworkHelperImpl implements PushRegisterNetworkHelper {

    //Push constants
    public static String FIELD_REGISTRATION_ID = "registrationid";
    public static String FIELD_ATTENDEE_ID = "attendeeid";
    public static String FIELD_DEVICE_NAME = "devicename";
    public static String FIELD_DEVICE_MODEL = "devicemodel";
    public static String FIELD_DEVICE_VERSION = "deviceversion";

    /**
     * name() of each constant is used both in the RPC url and as the body's method field, so
     * renaming a constant changes the call sent.
     */
    protected enum PUSH_RPC_METHOD_NAMES {
        pushRegister,
        pushUnregister
    }

    private QMMultiEventManager multiEventManager;
    private QMQuickEvent mQMQuickEvent;

    public PushRegisterNetworkHelperImpl(QMMultiEventManager multiEventManager, QMQuickEvent qmQuickEvent) {
        this.multiEventManager = multiEventManager;
        this.mQMQuickEvent = qmQuickEvent;
    }

    /**
     * Set by injection after the constructor; QMPushMessagingComponent injects it right after
     * creating this helper.
     */
    @Inject
    NetworkManagerInterface networkManager;


    @Override
    public void registerPush(QMCallback<Boolean> callback, String regId, String authenticationToken) {
        NetworkCompletionCallback networkCompletionCallback = getRegisterAndUnregisterPushCallback(callback);

        String url = mQMQuickEvent.getRPCUrl(PUSH_RPC_METHOD_NAMES.pushRegister.name());

        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQMQuickEvent.getAppId());

        QPJsonRequestBody body = new QPJsonRequestBody();
        body.method = PUSH_RPC_METHOD_NAMES.pushRegister.name();
        body.params = new ArrayList<>();

        String deviceName = URLEncoder.encode(Build.DEVICE);
        // URL-encoding turns a manufacturer "maker" and model "model X" into maker%2Fmodel+X, so
        // the slash and space are sent as escaped text.
        String deviceModel = URLEncoder.encode(Build.MANUFACTURER + "/" + Build.MODEL);
        // The OS release is sent unencoded.
        String deviceVersion = Build.VERSION.RELEASE;
        String packageId = "com.dralatix.app3914";

        // The params are positional (token, registration id, package id, device name, model,
        // version), so reordering these lines changes the request.
        body.params.add(authenticationToken);
        body.params.add(regId);
        body.params.add(packageId);
        body.params.add(deviceName);
        body.params.add(deviceModel);
        body.params.add(deviceVersion);

        networkManager.callRPCMethodName(url, networkContext, body, null, networkCompletionCallback);
    }

    @Override
    public void unregisterPush(QMCallback<Boolean> callback, String regId) {
        NetworkCompletionCallback networkCompletionCallback = getRegisterAndUnregisterPushCallback(callback);

        String url = mQMQuickEvent.getRPCUrl(PUSH_RPC_METHOD_NAMES.pushUnregister.name());
        String eventCode = mQMQuickEvent.getAppId();
        String packageId = "com.dralatix.app3914";

        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(eventCode);

        QPJsonRequestBody body = new QPJsonRequestBody();
        body.method = PUSH_RPC_METHOD_NAMES.pushUnregister.name();
        body.params = new ArrayList<>();
        // Unregistration sends only the registration id and package id, with no attendee or device
        // data.
        body.params.add(regId);
        body.params.add(packageId);
        networkManager.callRPCMethodName(url, networkContext, body, null, networkCompletionCallback);
    }

    protected NetworkCompletionCallback getRegisterAndUnregisterPushCallback(final QMCallback<Boolean> callback) {
        NetworkCompletionCallback networkCompletionCallback = new NetworkCompletionCallback() {
            @Override
            public void done(String json, NetworkManagerException e) {
                // A null callback is allowed and drops the result.
                if (callback != null) {
                    // Any NetworkManagerException counts as failure; otherwise the call is
                    // reported as success whatever json came back.
                    if (e != null) {
                        callback.done(false, e);
                    } else {
                        callback.done(true, null);
                    }
                }
            }
        };
        return networkCompletionCallback;
    }
}
