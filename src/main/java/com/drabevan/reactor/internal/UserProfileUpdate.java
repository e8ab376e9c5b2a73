package com.drabevan.reactor.internal;

/**
 * UserProfileUpdate is sent whenever a user's profile has been updated.
 *
 */
public class UserProfileUpdate extends MeetingService {

    public UserProfile profile;//   The user profile

    @Override
    protected String getServerMessageClassName() {
        return "com.drabevan.deviceservice.api.DeviceUserProfileUpdate";
    }
}
