package com.drabevan.reactor.internal;

import com.drabevan.reactor.api.objects.Profile;

import java.util.Map;

/**
 * A user profile
 *
 */
public class UserProfile extends MeetingService {

    public String userId;

    public Map<String, String> properties;

    @Override
    protected String getServerMessageClassName() {
        return "com.drabevan.deviceservice.api.DeviceUserProfile";
    }

    /**
     * Converts the internal user profile representation to the API one.
     *
     * @return the API user profile
     */
    public Profile toProfile() {
        Profile profile = new Profile(this.properties);
        return profile;
    }
}
