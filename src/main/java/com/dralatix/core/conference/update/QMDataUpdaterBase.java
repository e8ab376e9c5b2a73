/*
 * Holds the cancel, up-to-date and archived flags that QMDataUpdater sets during doInBackground
 * and reads in onPostExecute. It builds on an AsyncTask that takes locale strings, publishes
 * integer progress and returns a Boolean.
 */
package com.dralatix.core.conference.update;

import android.os.AsyncTask;

public abstract class QMDataUpdaterBase extends AsyncTask<String, Integer, Boolean>
                                                     implements SimpleProgressReporter,
                                                                DataUpdateCancelIndicator {
    
    private boolean isCancelRequested = false;
    
    private boolean allUpToDate = false;
    
    private boolean isArchived = false;
    
    /**
     * Package-private, so only classes in this package can request cancellation; the flag is read
     * through isCancelRequested.
     */
    void setCancelRequested(boolean isCancelRequested) {
        this.isCancelRequested = isCancelRequested;
    }

    @Override
    public boolean isCancelRequested() {
        return this.isCancelRequested;
    }
    
    public void setAllUpToDate(boolean isUpToDate) {
        this.allUpToDate = isUpToDate;
    }
    
    public boolean isAllUpToDate() {
        return this.allUpToDate;
    }
    
    public void setArchived(boolean isArchived) {
        this.isArchived = isArchived;
    }
    
    public boolean isArchived() {
        return this.isArchived;
    }
}
