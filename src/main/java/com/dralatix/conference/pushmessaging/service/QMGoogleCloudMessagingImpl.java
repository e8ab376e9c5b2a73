/*
 * Drives a two-step push registration: first obtain a GCM registration id from Google and store it
 * in shared preferences, then send it to the backend and record the outcome in the component's
 * per-attendee flag. register chooses the step by whether an id is stored. After a fresh id is
 * stored, a GcmRegisteredEvent is posted so PushRegisterManager calls register again and the
 * backend step runs. unregisterFromQS clears the flag only on confirmed success.
 */
package com.dralatix.conference.pushmessaging.service;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dralatix.conference.pushmessaging.QMPushMessagingComponent;
import com.dralatix.conference.pushmessaging.event.GcmRegisteredEvent;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.utility.TextUtility;

import java.io.IOException;

public class QMGoogleCloudMessagingImpl {

    /**
     * Google Cloud Messaging Sender id.
     */
    public static final String SenderId = "YOUR_GCM_SENDER_ID";

    /**
     * Static private TAG for the Logger.
     */
    private static final String TAG = QMGoogleCloudMessagingImpl.class.getName();

    /**
     * Google cloudMessaging.
     */
    private GoogleCloudMessaging googleCloudMessaging;

    /**
     * Single preference key for the registration id, shared by all attendees and app ids.
     */
    private static String REGISTRATION_KEY = "registrationKey";

    QMMultiEventManager mMultiEventManager;

    QMPushMessagingComponent mPushMessagingComponent;

    PushRegisterNetworkHelper mPushRegisterNetworkHelper;

    QMContext mQMContext;

    public QMGoogleCloudMessagingImpl(QMMultiEventManager multiEventManager,
                                      QMPushMessagingComponent pushMessagingComponent,
                                      PushRegisterNetworkHelper pushRegisterNetworkHelper) {
        this.mMultiEventManager = multiEventManager;
        this.mPushMessagingComponent = pushMessagingComponent;
        this.mPushRegisterNetworkHelper = pushRegisterNetworkHelper;
        // The QMContext is only used for logging.
        this.mQMContext = pushMessagingComponent.getQMQuickEvent().getQMContext();
    }

    /**
     * Registers a device with the Google Cloud Messaging service.
     *
     * @param context service context
     */
    public void register(Context context, String authenticationToken) {
        // Without Play services neither step runs.
        if (ActivityUtility.checkPlayServices()) {
            googleCloudMessaging = GoogleCloudMessaging.getInstance(context);
            // getRegistrationId returns empty when nothing is stored, which selects the Google
            // step.
            String regId = getRegistrationId(context);
            //register client app with Google Service
            if (TextUtility.isEmpty(regId)) {
                // The backend step is not called here; it follows when the GcmRegisteredEvent
                // triggers register again.
                registerWithGoogle(context);
            } else {
                //register client app with QS Service
                registerWithQP(context, authenticationToken);
            }
        }
    }

    /**
     * Asynchronous method used to register client app with Google Service.
     *
     * @param context service context
     */
    private void registerWithGoogle(final Context context) {
        // The blocking GoogleCloudMessaging.register call must stay off the main thread, so it
        // runs in an AsyncTask; the returned message is not consumed by any onPostExecute.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg;
                try {
                    // Guards against a null instance before the blocking call.
                    if (googleCloudMessaging == null) {
                        googleCloudMessaging = GoogleCloudMessaging.getInstance(context);
                    }
                    // On IOException nothing is stored and no event is posted, so the next
                    // register call tries Google again.
                    String regid = googleCloudMessaging.register(SenderId);
                    msg = "Device registered";
                    QL.with(mQMContext, this).d(msg);
                    // Call setRegistrationId to store registration ID in Preferences
                    setRegistrationId(context, regid);
                    //Notify register receiver to register user
                    QMEventBus.getInstance().post(new GcmRegisteredEvent());
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                    QL.with(mQMContext, this).e(msg);
                }
                return msg;
            }
        }.execute(null, null, null);
    }


    private void registerWithQP(final Context context, final String authenticationToken) {
        // The flag is kept under the logged-in attendee's id, the key unregistration checks.
        final String attendeeId = mPushMessagingComponent.getQMQuickEvent().getQMUserManager().getUserAttendeeId();
        // Attendees already flagged as registered are skipped, so repeated events do not resend
        // the request.
        if (mPushMessagingComponent.isRegisteredForPush(attendeeId)) {
            return;
        }
        final String regId = getRegistrationId(context);
        // Logs and stops when the stored id is empty, so registerPush is never sent without an id.
        if (TextUtils.isEmpty(regId)) {
            QL.with(mQMContext, this).e("RegistrationId is empty. Abort registration with backend");
            return;
        }
        // The callback writes the outcome under this same attendeeId, the key checked above.
        QMCallback<Boolean> callback = getRegisterWithQSCallback(attendeeId);
        mPushRegisterNetworkHelper.registerPush(callback, regId, authenticationToken);

    }

    protected QMCallback<Boolean> getRegisterWithQSCallback(final String attendeeId) {
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean aBoolean, Exception e) {
                // Both an exception and a false result store false, so the next register call
                // retries the backend.
                if (e != null) {
                    QL.with(mQMContext, this).e("*** Error in registering for push. " + e.getMessage(), e);
                    mPushMessagingComponent.setRegisteredForPush(false, attendeeId);
                } else if (!aBoolean) {
                    QL.with(mQMContext, this).e("*** Error in registering for push.");
                    mPushMessagingComponent.setRegisteredForPush(false, attendeeId);
                } else {
                    QL.with(mQMContext, this).d("*** push registered with QS");
                    // Only this branch stores true, which makes later registerWithQP calls return
                    // early.
                    mPushMessagingComponent.setRegisteredForPush(true, attendeeId);
                }

            }
        };
    }

    /**
     * Reads the stored GCM registration id from the shared preferences.
     *
     * @return the registration id, or an empty string if none is stored
     */
    public static final String getRegistrationId(Context context) {
        QMSharedPreferenceManager qmSharedPreferenceManager = new QMSPManagerImpl(context);
        return qmSharedPreferenceManager.getStringSharedPreferences(REGISTRATION_KEY, "");
    }

    /**
     * Stores the registration id in the shared preferences.
     *
     * @param id registration id
     */
    public static final void setRegistrationId(Context context, String id) {
        QMSharedPreferenceManager qmSharedPreferenceManager = new QMSPManagerImpl(context);
        // Overwrites any earlier id; this class never removes it, even on unregistration.
        qmSharedPreferenceManager.putStringSharedPreferences(REGISTRATION_KEY, id);
    }


    public void unregisterFromQS(Context context, String attendeeId) {
        QMCallback<Boolean> callback = getUnregisterWithQSCallback(attendeeId);
        // The attendee id is not sent; it only selects which flag the callback clears.
        String regId = getRegistrationId(context);
        mPushRegisterNetworkHelper.unregisterPush(callback, regId);
    }

    protected QMCallback<Boolean> getUnregisterWithQSCallback(final String attendeeId) {
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean aBoolean, Exception e) {
                // Failure leaves the flag unchanged, so the attendee still counts as registered.
                if (e != null) {
                    QL.with(mQMContext, this).e("error with the unregistration " + e.getMessage(), e);
                } else if (!aBoolean) {
                    QL.with(mQMContext, this).e("error with the unregistration.");
                } else {
                    QL.with(mQMContext, this).i("unregistered");
                    // Clearing the flag lets a later register call send the registration to the
                    // backend again.
                    mPushMessagingComponent.setRegisteredForPush(false, attendeeId);
                }
            }
        };
    }
}
