/*
 * An empty class: instances carry no fields, so only the type distinguishes them.
 */
package com.dralatix.conference.gallery.event;

public class QMGalleryReportInsertedEvent {
}
