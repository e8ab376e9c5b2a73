/*
 * Plain holder of a user's attendee id, authentication token and logged-in flag.
 */
package com.dralatix.conference.core.user;

public class QMUser {
    public String attendeeId;
    public String authenticationToken;
    public boolean isLoggedIn;
}
