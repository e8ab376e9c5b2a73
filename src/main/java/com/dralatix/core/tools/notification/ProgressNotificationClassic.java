package com.dralatix.core.tools.notification;

/**
 * Progress shown through the classic ProgressNotification.
 */
public class ProgressNotificationClassic implements ProgressNotificationUtility {
}
