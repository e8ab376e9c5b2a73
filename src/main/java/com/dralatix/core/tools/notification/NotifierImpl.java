/*
 * Posts and cancels notifications through the system NotificationManager, tagging each one with
 * the injected Context's package name so that notify and cancel calls with the same ID address the
 * same entry. showNotification and updateProgress each build a fresh notification, attach a
 * content intent only below Honeycomb, set the auto-cancel and alert-once flags, and post it. Both
 * also seed QMApplication.context when it is still null.
 */
package com.dralatix.core.tools.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.dralatix.application.QMApplication;
import com.dralatix.core.QMContext;

import javax.inject.Inject;

import com.dralatix.app3914.R;

public class NotifierImpl implements Notifier {
	
	/**
	 * Supplies only the notification tag; the per-call context is used for the system service and
	 * the builder.
	 */
	private Context mContext;
	
	@Inject
	public NotifierImpl(Context context) {
	    mContext = context;
	}
	
	@Override
	public void showNotification(Context context, QMContext qmContext, int notificationID, String title, String text) {
	    showNotification(context, qmContext, notificationID, title, text, null);
	}
	
	@Override
	public void showNotification(Context context, QMContext qmContext, int notificationID, String title, String text, Intent notificationIntent) {
	    
	    // Set QMApplication.context if it is blank
	    setGlobalsContextIfItIsBlank(context);
	    
	    final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	    NotificationCompat.Builder mNotificationBuilder = new NotificationCompat.Builder(context);	
	    PendingIntent contentIntent = buildPendingIntent(context, notificationIntent);
	    
        mNotificationBuilder.
        setContentTitle(title).
        setContentText(text).
        setSmallIcon(R.drawable.icon).
        setStyle(new NotificationCompat.BigTextStyle().bigText(text));

        // only set content intent if it is valid
        if (contentIntent!=null)
            mNotificationBuilder.setContentIntent(contentIntent);
        
        // Build notification
        Notification mNotification = mNotificationBuilder.build();
        
        // set "Auto Cancel" and "Only Alert Once" flags
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL|
                Notification.FLAG_ONLY_ALERT_ONCE;
        
        // show notification
        final String notificationTag = getNotificationTag();
		// Posting with an existing tag and ID replaces that notification instead of adding
		// another.
		notificationManager.notify(notificationTag, notificationID, mNotification);
	}

	@Override
	public void dismissNotification(Context context, QMContext qmContext, int notificationID) {
		final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		final String notificationTag = getNotificationTag();
		// Matches an entry only if it was posted under the same package-name tag and ID.
		notificationManager.cancel(notificationTag, notificationID);
	}

	@Override
	public void updateProgress(Context context, QMContext qmContext, int notificationID, String text, int percentage) {
	    
	    // Set QMApplication.context if it is blank
	    setGlobalsContextIfItIsBlank(context);
	    
	    final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	    NotificationCompat.Builder mNotificationBuilder = new NotificationCompat.Builder(context);	
	    // The text becomes the title, and the bar is determinate with a maximum of 100, so a
	    // percentage of 40 fills four tenths of it.
	    mNotificationBuilder = mNotificationBuilder.
        setContentTitle(text).
        setSmallIcon(R.drawable.icon).
        setProgress(100, percentage, false);
      
        PendingIntent contentIntent = buildPendingIntent(context, null);
        
        // only set content intent if it is valid
        if (contentIntent!=null)
            mNotificationBuilder.setContentIntent(contentIntent);
        
        // Build notification
        Notification mNotification = mNotificationBuilder.build();
        
        // set "Auto Cancel" and "Only Alert Once" flags
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL|
                Notification.FLAG_ONLY_ALERT_ONCE;
        
        // show notification
        final String notificationTag = getNotificationTag();
		notificationManager.notify(notificationTag, notificationID, mNotification);
	}
	
	protected String getNotificationTag() {
		return mContext.getPackageName();
	}
	
	/**
	 * Sets the global application context if it's not yet set
	 */
	void setGlobalsContextIfItIsBlank(Context ctx) {
	    // Gives code that reads the static, such as QMContextLogBuilder.injectFields, a context to
	    // use; an existing value is never replaced.
	    if (QMApplication.context==null)
	        QMApplication.context = ctx;
	}
	
	@Override
	public void updateTitle(Context context, QMContext qmContext, int notificationID, String title) {
	}
	
    protected PendingIntent buildPendingIntent(Context context, Intent notification) {
        PendingIntent pendingIntent = null;
        
        // set up the Pending Intent
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            if (notification == null) {
                notification = new Intent();
            }
            
            pendingIntent = PendingIntent.getActivity(context, 0, notification, 0);
        }
        return pendingIntent;
    }
	
}
