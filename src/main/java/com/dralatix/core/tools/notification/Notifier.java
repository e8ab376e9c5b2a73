package com.dralatix.core.tools.notification;

import android.content.Context;
import android.content.Intent;

import com.dralatix.core.QMContext;

/**
 * Contract for posting, updating and dismissing status-bar notifications identified by an integer
 * ID, with each call taking an Android Context and a QMContext.
 */
public interface Notifier {
	
	public void showNotification(Context context, QMContext qmContext, int notificationID, String title, String text);
	public void showNotification(Context context, QMContext qmContext, int notificationID, String title, String text, Intent notificationIntent);
	public void dismissNotification(Context context, QMContext qmContext, int notificationID);
	/**
	 * In NotifierImpl the percentage fills a determinate bar whose maximum is 100.
	 */
	public void updateProgress(Context context, QMContext qmContext, int notificationID, String text, int percentage);
	public void updateTitle(Context context, QMContext qmContext, int notificationID, String title);
	
}
