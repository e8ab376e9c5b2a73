/*
 * Carries one photo id string, set at construction and kept in a public field.
 */
package com.dralatix.conference.gallery.event;

public class QMGalleryReportEvent {
    public String mPhotoId;

    public QMGalleryReportEvent(String photoId) {
        mPhotoId = photoId;
    }
}
