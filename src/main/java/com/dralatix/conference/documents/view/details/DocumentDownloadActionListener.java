/*
 * Callbacks for the document download button's view and cancel clicks.
 */
package com.dralatix.conference.documents.view.details;

public interface DocumentDownloadActionListener {
    void onViewDocumentDownloadClick();
    void onCancelDownloadClick();
}
