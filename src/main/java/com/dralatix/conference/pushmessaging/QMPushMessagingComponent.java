/*
 * Push-messaging component that owns the GCM registration helper and records, per app and per
 * attendee, whether the backend has accepted the device for push. setup injects fields and creates
 * the preference store. onPostSetup then builds the network helper and the
 * QMGoogleCloudMessagingImpl, so registerForPush and pushUnregisterForAttendee need both phases to
 * have run. It has no screens: every view and intent accessor returns null, and refresh and
 * tearDown do nothing.
 */
package com.dralatix.conference.pushmessaging;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.pushmessaging.service.PushRegisterNetworkHelper;
import com.dralatix.conference.pushmessaging.service.PushRegisterNetworkHelperImpl;
import com.dralatix.conference.pushmessaging.service.QMGoogleCloudMessagingImpl;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;

import javax.inject.Inject;

public class QMPushMessagingComponent extends QMComponentBase {
    /**
     * Prefix of the per-app, per-attendee preference key built in getRegisteredForPushKey.
     */
    static final String SHOULD_REGISTER_PUSH = "shouldRegisterPush";
    protected QMGoogleCloudMessagingImpl mQMGoogleCloudMessagingImpl;
    protected QMSharedPreferenceManager mSharedPreferenceManager;
    protected PushRegisterNetworkHelper mPushRegisterNetworkHelper;
    @Inject
    QMMultiEventManager mMultiEventManager;

    public QMPushMessagingComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);
    }

    @Override
    public void setup(Context c) {
        // Injection fills mMultiEventManager, which onPostSetup later passes to both helpers.
        getInjector().inject(this);

        mSharedPreferenceManager = new QMSPManagerImpl(c);
    }

    public static String getComponentName() {
        return "Push Messaging";
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        // Created after setup so mMultiEventManager is already injected; the helper's
        // networkManager field is filled by the inject call that follows, before any request can
        // be made.
        mPushRegisterNetworkHelper = new PushRegisterNetworkHelperImpl(mMultiEventManager, getQMQuickEvent());
        getInjector().inject(mPushRegisterNetworkHelper);
        // The helper receives this component so its callbacks can read and write the registration
        // flag.
        mQMGoogleCloudMessagingImpl = new QMGoogleCloudMessagingImpl(mMultiEventManager, this, mPushRegisterNetworkHelper);
    }

    @Override
    public void tearDown() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void refresh(QMCallback callback) {

    }

    @Override
    public Intent getDetailIntent(Context context, QMObject result) {
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject result) {
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        return null;
    }

    @Override
    public QMFragment getMainFragment(Bundle args) {
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }

    /**
     * Registers for Google Cloud Messaging service and, once a registration id is
     * available, with the backend.
     *
     * @param context
     * @param authenticationToken user authentication token
     * @return always false
     */
    public boolean registerForPush(Context context, String authenticationToken) {
        // Registration is asynchronous, and whether a registration id is already stored decides
        // whether Google or the backend is contacted.
        mQMGoogleCloudMessagingImpl.register(context, authenticationToken);
        return false;
    }

    /**
     * Used to properly unregister for GCM on logout.
     *
     * @param context
     * @param attendeeId id identifier, use unique id if there is no user logged in
     */
    public void pushUnregisterForAttendee(final Context context, final String attendeeId) {
        if (!isRegisteredForPush(attendeeId)) {
            return;
        }

        // Unregistration uses the stored GCM registration id, and the flag is only cleared once
        // the backend confirms.
        mQMGoogleCloudMessagingImpl.unregisterFromQS(context, attendeeId);

    }

    public void setRegisteredForPush(boolean isRegistered, String attendeeId) {
        // The app id is part of the key, so the same attendee has separate flags in different
        // apps.
        String eventCode = getQMQuickEvent().getAppId();
        String key = getRegisteredForPushKey(eventCode, attendeeId);
        mSharedPreferenceManager.putBooleanSharedPreferences(
                key,
                isRegistered);
    }

    public boolean isRegisteredForPush(String attendeeId) {
        String eventCode = getQMQuickEvent().getAppId();
        String key = getRegisteredForPushKey(eventCode, attendeeId);
        // Defaults to false when nothing has been written under this key.
        boolean isRegisteredForPush = mSharedPreferenceManager.getBooleanSharedPreferences(
                key,
                false);

        return isRegisteredForPush;

    }

    /**
     * Appends the app code and attendeeId to the SHOULD_REGISTER_PUSH key.
     *
     * @param attendeeId id identifier, use unique id if there is no user logged in
     * @return key to save the registration for push status.
     */
    protected String getRegisteredForPushKey(String eventCode, String attendeeId) {
        // For example, app id A1 and attendee 42 give shouldRegisterPush_A1_42.
        return SHOULD_REGISTER_PUSH + "_" + eventCode + "_" + attendeeId;
    }
}
