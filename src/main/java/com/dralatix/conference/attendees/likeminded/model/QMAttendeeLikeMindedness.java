/*
 * Holds an attendee id paired with a likeness score. Both values are set once in the constructor,
 * and this class has no setters.
 */
package com.dralatix.conference.attendees.likeminded.model;

public class QMAttendeeLikeMindedness {
    private String mAttendeeId;
    private double mLikeMindedness;

    public QMAttendeeLikeMindedness(String attendeeId, double likeMindedness) {
        mAttendeeId = attendeeId;
        mLikeMindedness = likeMindedness;
    }

    public String getAttendeeId() {
        return mAttendeeId;
    }

    public double getLikeMindedness() {
        return mLikeMindedness;
    }

}
