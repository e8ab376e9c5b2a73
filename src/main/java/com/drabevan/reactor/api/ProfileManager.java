/*
 * Saves the user's profile to the server under the current project and applies the profile the
 * server sends back. saveProfile dispatches PROCESSING and then one of SUCCESSFUL, TIMED_OUT or
 * FAILED. On success, applyProfile stores the returned profile in the lifecycle and dispatches a
 * ProfileUpdatedEvent before the SUCCESSFUL status goes out.
 */
package com.drabevan.reactor.api;

import com.drabevan.reactor.api.events.profile.ProfileUpdatedEvent;
import com.drabevan.reactor.api.events.profile.SaveProfileStatusEvent;
import com.drabevan.reactor.api.objects.Profile;
import com.drabevan.reactor.internal.SaveUserProfileAction;
import com.drabevan.reactor.internal.FailureStatus;
import com.drabevan.reactor.internal.UserProfile;

public class ProfileManager {
    private Reactor reactor = null;

    ProfileManager(Reactor reactor_instance) {
        reactor = reactor_instance;
    }

    /**
     * Sends a request to the Server to persist the user's profile. The profile returned in the
     * response is applied locally and a successful status event is dispatched.
     * @param profile the profile to save
     */
    public void saveProfile(Profile profile) {
        SaveProfileStatusEvent event = new SaveProfileStatusEvent(SaveProfileStatusEvent.STATUS.PROCESSING);
        reactor.dispatchEvent(event);

        // Without a current project there is no project id for the action, so no request is sent
        // and FAILED follows PROCESSING at once.
        if(reactor.getLifecycle().getProject() != null) {
            final UserProfile userProfile = new UserProfile();
            // The request carries the lifecycle's user id and the profile's read-only properties;
            // nothing else from the argument is sent.
            userProfile.userId = reactor.getLifecycle().getUserId();
            userProfile.properties = profile.getReadOnlyUserProperties();
            final Integer projectId = reactor.getLifecycle().getProject().getProjectId();
            SaveUserProfileAction saveAction = new SaveUserProfileAction(userProfile, projectId);
            // send request via the Dispatcher
            reactor.getDispatcher().sendRequest(saveAction, new ResponseCallback() {
                @Override
                void handleResponse (Object response){
                    if(response instanceof UserProfile) {
                        // This local shadows the method argument, so what gets applied is the
                        // server's copy rather than the profile passed in.
                        Profile profile = ((UserProfile) response).toProfile();
                        applyProfile(profile);

                        SaveProfileStatusEvent event = new SaveProfileStatusEvent(SaveProfileStatusEvent.STATUS.SUCCESSFUL);
                        reactor.dispatchEvent(event);
                    } else if(response instanceof FailureStatus) {
                        SaveProfileStatusEvent event;
                        // Only an exact TimeoutException name maps to TIMED_OUT; any other
                        // FailureStatus, and any unexpected reply type below, is reported as
                        // FAILED.
                        if(((FailureStatus)response).exceptionName.equals("TimeoutException")) {
                            event = new SaveProfileStatusEvent(SaveProfileStatusEvent.STATUS.TIMED_OUT);
                        } else {
                            event = new SaveProfileStatusEvent(SaveProfileStatusEvent.STATUS.FAILED);
                        }
                        reactor.dispatchEvent(event);
                    } else {
                        SaveProfileStatusEvent event = new SaveProfileStatusEvent(SaveProfileStatusEvent.STATUS.FAILED);
                        reactor.dispatchEvent(event);
                    }
                }
            }, reactor.getConfig().getSaveProfileResponseTimeout());
        } else {
            SaveProfileStatusEvent failedEvent = new SaveProfileStatusEvent(SaveProfileStatusEvent.STATUS.FAILED);
            reactor.dispatchEvent(failedEvent);
        }
    }

    void applyProfile(Profile profile) {
        // The profile is stored first so that listeners handling ProfileUpdatedEvent read the new
        // profile from the lifecycle.
        reactor.getLifecycle().setProfile(profile);
        ProfileUpdatedEvent event = new ProfileUpdatedEvent(profile);
        reactor.dispatchEvent(event);
    }
}
