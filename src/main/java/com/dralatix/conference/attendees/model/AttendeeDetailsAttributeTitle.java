/*
 * Seventeen constants; all but photo spell the same strings as QMAttendee column keys.
 */
package com.dralatix.conference.attendees.model;

public enum AttendeeDetailsAttributeTitle {
    firstName, lastName, title, company, email, allowEmail, phone, allowPhone, bio, website, photo, allowMessage, additionalField1, additionalField2, additionalField3, additionalField4, additionalField5
}
