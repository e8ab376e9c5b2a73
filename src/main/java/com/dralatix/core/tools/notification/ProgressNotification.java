package com.dralatix.core.tools.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.dralatix.application.QMApplication;

import com.dralatix.app3914.R;

/**
 * Owns one progress notification for its lifetime. The constructor posts it with an indeterminate
 * bar, and each update method changes the kept builder and re-posts under the same tag and ID, so
 * earlier changes such as a title stay in place. cancel removes it. The constructor also seeds
 * QMApplication.context when it is still null.
 */
public class ProgressNotification {

    private NotificationManager notificationManager;
    private int notificationId;
    private String mTag;

    private Notification notification;
    private NotificationCompat.Builder mBuilder;

    public ProgressNotification(Context ctx, String appId, String tag, int notificationID, String contentTitle, Intent intent) {
        // set the global application context if it's not yet set
        if (QMApplication.context == null) {
            QMApplication.context = ctx;
        }

        notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationId = notificationID;
        mTag = tag;

        mBuilder = new NotificationCompat.Builder(ctx);

        notification = mBuilder.
          setContentTitle(contentTitle).
          setSmallIcon(R.drawable.icon).
          setProgress(100, 0, true).
          build(); 

        notification.flags |= Notification.FLAG_ONGOING_EVENT;

        // set up the Pending Intent
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            if (intent == null)
                intent = new Intent();

            PendingIntent contentInent = PendingIntent.getActivity(ctx, 0, intent, 0);

            mBuilder.setContentIntent(contentInent);
        }

        // tag combines the given tag and appId
        mTag = getNotificationTag(appId, tag);

        notificationManager.notify(mTag, notificationId, mBuilder.build());
    }
    
    public void updatePendingIntent(Context ctx, Intent intent) {
        // This changes the caller's intent; the flag brings an already running instance of the
        // target activity to the front instead of starting a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        PendingIntent pi = PendingIntent.getActivity(ctx, 0, intent, 0);
        mBuilder.setContentIntent(pi);
        notificationManager.notify(mTag, notificationId, mBuilder.build());
    }
    
    public void updatePendingIntent(PendingIntent pi) {
        mBuilder.setContentIntent(pi);
        notificationManager.notify(mTag, notificationId, mBuilder.build());
    }

    public void updateProgress(int progress) {
        // Example: 75 fills three quarters of the bar.
        mBuilder.setProgress(100, progress, false);
        notificationManager.notify(mTag, notificationId, mBuilder.build());
    }

    public void updateTitle(String title) {
        mBuilder.setContentTitle(title);
        notificationManager.notify(mTag, notificationId, mBuilder.build());
    }

    public void updateContentText(String text) {
        mBuilder.setContentText(text);
        notificationManager.notify(mTag, notificationId, mBuilder.build());
    }

    public void cancel() {
        // Uses the combined tag built in the constructor, not the raw tag argument.
        notificationManager.cancel(mTag, notificationId);
    }
    
    private String getNotificationTag(String appId, String notificationTag) {
        return String.format("com.dralatix.snap.%s_%s", notificationTag, appId);
    }
}
