package com.dralatix.core.tools.notification;

/**
 * Shows the progress of a transfer to the user.
 */
public interface ProgressNotificationUtility {
}
