/*
 * Turns connect, disconnect and server-pushed update callbacks into changes on the Reactor's
 * shared lifecycle and project manager, then dispatches a matching event through the Reactor. Each
 * connect callback stores the project and profile before raising its event, so listeners read
 * state that is already updated. reportConnectFailure maps the suffix of an error name to a
 * failure reason and decides whether the project stays in the lifecycle (the held hook) or is
 * cleared. handleInternalMessage unpacks profile and project update messages and feeds them into
 * the same lifecycle state.
 */
package com.drabevan.reactor.api;

import android.util.Log;

import com.drabevan.reactor.api.events.project.ConnectToProjectEvent;
import com.drabevan.reactor.api.events.project.ConnectedButHoldingEvent;
import com.drabevan.reactor.api.events.project.DisconnectFromProjectEvent;
import com.drabevan.reactor.api.events.project.ProjectUpdatedEvent;
import com.drabevan.reactor.api.objects.Profile;
import com.drabevan.reactor.api.objects.Project;
import com.drabevan.reactor.api.objects.ProjectFailureDataAPITooOld;
import com.drabevan.reactor.api.objects.ProjectFailureDataAppTooOld;
import com.drabevan.reactor.internal.ApiVersionTooOldException;
import com.drabevan.reactor.internal.AppVersionTooOldException;
import com.drabevan.reactor.internal.ExceptionData;
import com.drabevan.reactor.internal.ProjectUpdated;
import com.drabevan.reactor.internal.UserProfileUpdate;

public class ClientContextManager {
	private Reactor reactor = null;
	
	ClientContextManager(Reactor reactor_instance) { reactor = reactor_instance; }
	
	void onConnecting(String accessCode) {
		ConnectToProjectEvent event = new ConnectToProjectEvent(ConnectToProjectEvent.CONNECT_STATUS.CONNECTING,accessCode);
		reactor.dispatchEvent(event);
	}

	/**
	 * A full connection records the fresh flag and clears keepAlive, so a lifecycle left in the
	 * holding state by onConnectedButHolding is marked as no longer holding.
	 */
	void onConnected(Project project, Profile profile, boolean fresh) {
		reactor.getLifecycle().setProject(project);	// store the project object in our lifecycle
		reactor.getProjectManager().inProject = true;
		reactor.getLifecycle().setFresh(fresh);
		reactor.getLifecycle().setKeepAlive(false); //reset holding flag
		// set our profile
		reactor.getLifecycle().setProfile(profile);
		// raise the event
		ConnectToProjectEvent event = new ConnectToProjectEvent(ConnectToProjectEvent.CONNECT_STATUS.CONNECTED,project,profile);
		reactor.dispatchEvent(event);
	}
	
	/**
	 * Mirrors onConnected but sets keepAlive to true, leaves the fresh flag untouched and raises a
	 * ConnectedButHoldingEvent instead of a CONNECTED event.
	 */
	void onConnectedButHolding(Project project, Profile profile) {
		reactor.getLifecycle().setProject(project);	 // store the project object in our lifecycle
		reactor.getProjectManager().inProject = true;
		reactor.getLifecycle().setKeepAlive(true);		// cache the value to know if we are holding the socket or not
		// set our profile
		reactor.getLifecycle().setProfile(profile);
		// raise the event
		ConnectedButHoldingEvent event = new ConnectedButHoldingEvent(project,profile);
		reactor.dispatchEvent(event);
	}
	
	/**
	 * The discussion sender name is updated for every user, but the profile is applied locally
	 * only when userId matches the lifecycle's user id. While that id is still null, the call only
	 * logs.
	 */
	void updateUserProfile(String userId, Profile profile) {
		reactor.getDiscussionManager().updateSenderName(userId,profile.getUserName());
		if (reactor.getLifecycle().getUserId()==null)
			Log.d("ReactorAPI","User id is NULL");
		else if (userId.equals(reactor.getLifecycle().getUserId()))
			reactor.getProfileManager().applyProfile(profile);
	}

	/**
	 * Passes no reason data, so API and app version failures reported this way carry null failure
	 * data.
	 */
	void onConnectFailed(String error, String accessCode, boolean dispatchEvent) {
		reportConnectFailure(error, accessCode, null, dispatchEvent);
	}
	
	/**
	 * Matching is by suffix and the first matching branch wins, so any error ending in
	 * "ProjectNotFoundException", including "DeviceProjectNotFoundException", becomes
	 * UKNOWN_PROJECT. An unmatched name leaves reason UNDEFINED and maintainHook false.
	 */
	void reportConnectFailure(String error, String accessCode, ExceptionData reasonData, boolean dispatchEvent) {
		Log.d("ReactorAPI","Failed to connect to project " + error);
		ConnectToProjectEvent.FailureData failureData = null;
		ConnectToProjectEvent.FAIL_REASON reason = ConnectToProjectEvent.FAIL_REASON.UNDEFINED;
		boolean maintainHook = false;		// we're not holding the hook, it failed to connect
		// Connectivity-type failures (no network, unreachable server, timeout, FailedToHydrate)
		// set maintainHook, which leaves the stored project in the lifecycle.
		if (error.endsWith("NetworkingNotAvailableException")) {
			reason = ConnectToProjectEvent.FAIL_REASON.NO_NETWORK_CONNECTION;
			maintainHook = true;
		} else if(	error.endsWith("ConnectionRefusedException") ||
					error.endsWith("NoRouteToHostException") ||
					error.endsWith("UnknownHostException") ||
					error.endsWith("FailedToConnectException")) {
			reason = ConnectToProjectEvent.FAIL_REASON.UNABLE_TO_CONNECT_TO_SERVER;
			maintainHook = true;
		} else if (error.endsWith("DeviceProjectNotFoundException") || error.endsWith("ProjectNotFoundException")) {
			reason = ConnectToProjectEvent.FAIL_REASON.UKNOWN_PROJECT;		
		} else if(	error.endsWith("FailedToJoinSingleSessionProjectException") ||
					error.endsWith("FailedToJoinMultiSessionProjectException")) {
			reason = ConnectToProjectEvent.FAIL_REASON.INVALID_PROJECT;	
		} else if(error.endsWith("DeviceProjectNotActiveException")) {
			reason = ConnectToProjectEvent.FAIL_REASON.INACTIVE_PROJECT;	
		} else if(error.endsWith("MeetingFullException")) {
			reason = ConnectToProjectEvent.FAIL_REASON.MEETING_FULL;
		} else if(error.endsWith("TimeoutException")) {
			reason = ConnectToProjectEvent.FAIL_REASON.TIMEOUT;		
			maintainHook = true;
		} else if(error.endsWith("ConnectionClosedByUserException")) {
			reason = ConnectToProjectEvent.FAIL_REASON.ABORTED_BY_USER;	
			reactor.getLifecycle().setProject((Project)null);;							// no project to maintain
		} else if(error.endsWith("APIVersionTooOldException")) {		
			reason = ConnectToProjectEvent.FAIL_REASON.API_VERSION_TOO_OLD;	
			// Download data is attached only when the matching exception object is supplied;
			// otherwise failureData stays null.
			if (reasonData instanceof ApiVersionTooOldException){
				ApiVersionTooOldException apiException = (ApiVersionTooOldException)reasonData;
				failureData = new ProjectFailureDataAPITooOld(apiException.downloadURL);
			}
		} else if (error.endsWith("AppVersionTooOldException")) {
			reason = ConnectToProjectEvent.FAIL_REASON.APP_VERSION_TOO_OLD;
			if (reasonData instanceof AppVersionTooOldException){
				AppVersionTooOldException appException = (AppVersionTooOldException)reasonData;
				failureData = new ProjectFailureDataAppTooOld(appException.downloadURL);
			}			
		} else if(error.endsWith("FailedToHydrate")) {
			// FailedToHydrate keeps the hook but reports reason UNDEFINED.
			maintainHook = true;
		} else if(error.endsWith("DeviceThirdPartyUserIdMissingException")) {
			reason = ConnectToProjectEvent.FAIL_REASON.MISSING_THIRD_PARTY_USER_ID;		
		}
		
		// When the hook is not held, the event is raised whatever dispatchEvent says. For example,
		// "MeetingFullException" with dispatchEvent false still clears the project and raises
		// FAILED_TO_CONNECT with MEETING_FULL.
		if (!maintainHook) {	// we don't hold the hook. 
			reactor.getLifecycle().setProject((Project)null);;							// no project to maintain
			ConnectToProjectEvent event = new ConnectToProjectEvent(ConnectToProjectEvent.CONNECT_STATUS.FAILED_TO_CONNECT,
																	accessCode,
																	reason,
																	failureData);
			reactor.dispatchEvent(event);	// raise the event
		} else if (dispatchEvent) {	// the hook is kept; the failure is only reported when requested
			ConnectToProjectEvent event = new ConnectToProjectEvent(ConnectToProjectEvent.CONNECT_STATUS.FAILED_TO_CONNECT,
																	accessCode,
																	reason,
																	failureData);
			reactor.dispatchEvent(event);	// raise the event
		}
	}
	
	void onDisconnecting() {
		DisconnectFromProjectEvent event = new DisconnectFromProjectEvent(DisconnectFromProjectEvent.DISCONNECT_STATUS.DISCONNECTING);
		reactor.dispatchEvent(event);
	}
	
	void onDisconnected() {
		// Both resets run before the DISCONNECTED event, so listeners already see the cleared
		// state.
		reactor.getLifecycle().reset();

		reactor.getProjectManager().reset();
		
		DisconnectFromProjectEvent event = new DisconnectFromProjectEvent(DisconnectFromProjectEvent.DISCONNECT_STATUS.DISCONNECTED);
		reactor.dispatchEvent(event);
	}
	
	void handleInternalMessage(Object message) {
		if (message instanceof UserProfileUpdate) {
			UserProfileUpdate lUpdate = (UserProfileUpdate)message;
			updateUserProfile(lUpdate.profile.userId,lUpdate.profile.toProfile());
		}
		// This is a separate if rather than else-if, so the two message types are checked
		// independently. The event carries the project read back from the lifecycle after it is
		// stored.
		if(message instanceof ProjectUpdated)
		{
			ProjectUpdated lUpdate = (ProjectUpdated)message;
			reactor.getLifecycle().setProject(lUpdate.project.toProject());

			// raise the event this project has been updated
			ProjectUpdatedEvent event = new ProjectUpdatedEvent(reactor.getLifecycle().getProject());
			reactor.dispatchEvent(event);
		}
	}
}
