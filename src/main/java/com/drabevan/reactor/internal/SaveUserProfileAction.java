package com.drabevan.reactor.internal;

/**
 * SaveUserProfileAction is a user's request to save the user profile to the server.
 *
 */
public class SaveUserProfileAction extends MeetingService {
    /**
     * The user profile that needs to be updated.
     */
    public UserProfile profile;
    public Integer projectId;

    public SaveUserProfileAction() {
    }

    public SaveUserProfileAction(UserProfile profile, Integer projectId) {
        this.profile = profile;
        this.projectId = projectId;
    }

    @Override
    protected String getServerMessageClassName() {
        return "com.drabevan.deviceservice.api.DeviceSaveUserProfileAction";
    }
}
