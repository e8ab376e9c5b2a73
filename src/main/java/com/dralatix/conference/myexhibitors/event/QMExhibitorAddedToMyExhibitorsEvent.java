/*
 * Empty event type; it carries no data, so its class alone identifies it.
 */
package com.dralatix.conference.myexhibitors.event;

public class QMExhibitorAddedToMyExhibitorsEvent {
}
