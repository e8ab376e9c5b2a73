/*
 * Callback contract an update run uses to report progress and each outcome for a locale, plus a
 * project-modified notice that takes no locale.
 */
package com.dralatix.core.conference.update;

public interface DataUpdateStatusReporter {
    void notifyUpdateProgress(String locale, int progressPercent);
    void notifyUpdateComplete(String locale, DataUpdateCheckUpdateType updateType);
    void notifyUpdateFailed(String locale);
    void notifyUpdateCancelled(String locale);
    void notifyUpdateNotFound(String locale);
    void notifyArchivedStatus(String locale);
    void notifyCheckUpdateStatus(String locale);
    void notifyQuickEventProjectModified();
}
