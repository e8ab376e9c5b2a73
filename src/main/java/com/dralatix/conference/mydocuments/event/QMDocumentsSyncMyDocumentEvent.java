/*
 * Carries no data; posting it makes the My Documents component pull favourites again from the
 * server.
 */
package com.dralatix.conference.mydocuments.event;

public class QMDocumentsSyncMyDocumentEvent {
}
