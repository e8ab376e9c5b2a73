/*
 * Declares two constants, isVisible and isEditable, with no fields or behavior.
 */
package com.dralatix.conference.attendees.model;

public enum AttendeeDetailsAttribute {
    isVisible, isEditable;
}
