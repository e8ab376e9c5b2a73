// Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging (Google Play services GCM), which is
// not served for android.support code. register() hands out this installation's registration id
// (made once, kept in the app's preferences) in place of asking Google; getMessageType() reads the
// "message_type" extra of a received push as GCM does ("gcm" for a data message).
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private static final String PREFS = "gcm_standin";
    private static final String KEY_REGISTRATION_ID = "registration_id_";

    private static GoogleCloudMessaging sInstance;
    private final Context mContext;

    private GoogleCloudMessaging(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleCloudMessaging(context);
        }
        return sInstance;
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        String key = KEY_REGISTRATION_ID + senderIds[0];
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(key, null);
        if (id == null) {
            id = "standin-" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, id).commit();
        }
        return id;
    }

    public String getMessageType(Intent intent) {
        if (intent == null) {
            return null;
        }
        String type = intent.getStringExtra("message_type");
        if (type != null) {
            return type;
        }
        // a push without a type is a data message, as GCM reports it
        boolean isPush = intent.getAction() == null || "com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction());
        return isPush ? MESSAGE_TYPE_MESSAGE : null;
    }
}
