/*
 * Keeps one download status per app in shared preferences, under a single key scoped by QMContext
 * and stored as the enum constant's name. The mark methods write that value, and the query methods
 * read it back with different defaults: isReady and canDownload treat a missing entry as false,
 * while getDownloadStatus treats it as downloadable.
 */
package com.dralatix.snap;

import android.content.Context;

import com.dralatix.core.QMContext;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;

public class QuickEventDownloadStateManager {

    /**
     * Preference key shared by every app; the QMContext passed in decides which app's entry is
     * read or written.
     */
    static final String SP_QUICK_EVENT_DOWNLOAD_STATUS = "quickEventDownloadStatus";

    private Context mContext;

    QMSharedPreferenceManager mQMSPManager;

    public QuickEventDownloadStateManager(Context context) {
        this.mContext = context;
        mQMSPManager = new QMSPManagerImpl(context);
    }

    public boolean isReady(QMContext qmContext) {
        String currentStatus = mQMSPManager.getStringSharedPreferences(qmContext, SP_QUICK_EVENT_DOWNLOAD_STATUS, "");
        boolean isReady = QuickEventDownloadStatus.ready.name().equals(currentStatus);
        return isReady;
    }

    public boolean canDownload(QMContext qmContext) {
        // A missing entry returns false here, even though getDownloadStatus reports a missing
        // entry as downloadable.
        String currentStatus = mQMSPManager.getStringSharedPreferences(qmContext, SP_QUICK_EVENT_DOWNLOAD_STATUS, "");
        boolean shouldDownload = QuickEventDownloadStatus.downloadable.name().equals(currentStatus);
        return shouldDownload;
    }

    public void markReady(QMContext qmContext) {
        setDownloadStatus(qmContext, QuickEventDownloadStatus.ready);
    }

    public void markInitialState(QMContext qmContext) {
        setDownloadStatus(qmContext, QuickEventDownloadStatus.downloadable);
    }

    public void markInProgress(QMContext qmContext) {
        setDownloadStatus(qmContext, QuickEventDownloadStatus.inProgress);
    }

    private void setDownloadStatus(QMContext qmContext, QuickEventDownloadStatus downloadStatus) {
        mQMSPManager.putStringSharedPreferences(qmContext, SP_QUICK_EVENT_DOWNLOAD_STATUS, downloadStatus.name());
    }

    public QuickEventDownloadStatus getDownloadStatus(QMContext qmContext) {
        String statusString = mQMSPManager.getStringSharedPreferences(qmContext, SP_QUICK_EVENT_DOWNLOAD_STATUS, QuickEventDownloadStatus.downloadable.name());
        // valueOf throws IllegalArgumentException if the stored string is not one of the enum's
        // constant names.
        QuickEventDownloadStatus toReturn = QuickEventDownloadStatus.valueOf(statusString);
        return toReturn;
    }
}
