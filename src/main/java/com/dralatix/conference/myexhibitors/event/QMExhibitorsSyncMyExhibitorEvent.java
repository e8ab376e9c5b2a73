/*
 * Empty event type with no fields; only its class distinguishes it.
 */
package com.dralatix.conference.myexhibitors.event;

public class QMExhibitorsSyncMyExhibitorEvent {
}
