/*
 * Views, joins and leaves sessions on the server and mirrors the server's session state into the
 * lifecycle store. Each public request dispatches an in-progress event and sends an action through
 * the Reactor's dispatcher with the session request timeout. Its callback either applies the reply
 * and reports StatusSuccess, or dispatches a failure event and reports StatusFailure to the
 * optional callback. Unsolicited messages arrive through onMessage from Reactor.route and reuse
 * the same apply and clear helpers. These helpers update the lifecycle before dispatching events,
 * and they pass poll state to PollManager and board changes to DiscussionManager.
 */
package com.drabevan.reactor.api;

import android.util.Log;

import com.drabevan.reactor.api.events.session.SessionJoinEvent;
import com.drabevan.reactor.api.events.session.SessionLeaveEvent;
import com.drabevan.reactor.api.events.session.SessionListEvent;
import com.drabevan.reactor.api.events.session.SessionViewStatusEvent;
import com.drabevan.reactor.api.objects.MessageBoard;
import com.drabevan.reactor.api.objects.Poll;
import com.drabevan.reactor.api.objects.PollAnswerStatus;
import com.drabevan.reactor.api.objects.Session;
import com.drabevan.reactor.internal.DiscussionTopicList;
import com.drabevan.reactor.internal.JoinSessionAction;
import com.drabevan.reactor.internal.LeaveSessionAction;
import com.drabevan.reactor.internal.SessionCleared;
import com.drabevan.reactor.internal.SessionJoinStatus;
import com.drabevan.reactor.internal.SessionLeaveStatus;
import com.drabevan.reactor.internal.SessionList;
import com.drabevan.reactor.internal.SessionStatus;
import com.drabevan.reactor.internal.SessionViewStatus;
import com.drabevan.reactor.internal.FailureStatus;
import com.drabevan.reactor.internal.ViewSessionAction;

import java.util.ArrayList;
import java.util.List;

public class SessionManager {
	private Reactor reactor = null;

	SessionManager(Reactor reactor_instance) {
		reactor = reactor_instance;
	}

	/**
	 * Views without an access code; the null is passed through and handed to the pending session
	 * with storeAccessCode set.
	 */
	public void viewSession(final com.drabevan.reactor.api.objects.Session session, final OnCompleteCallback callback) {
        viewSession(session, null, callback);
    }

    /**
     * Viewing loads a session's discussion topics without making it the active session. The
     * project id comes from the session object itself, whereas join and leave read the lifecycle's
     * current project.
     */
    public void viewSession(final com.drabevan.reactor.api.objects.Session session, final String access_code, final OnCompleteCallback callback) {
        // send event: attempting to view session
        SessionViewStatusEvent event = 
                new SessionViewStatusEvent(session.getSessionId(), SessionViewStatusEvent.STATUS.VIEWING);
        reactor.dispatchEvent(event);
        
        // build the session view request
        ViewSessionAction viewAction = new ViewSessionAction(session.getProjectId(), session.getSessionId(), access_code);
        // send request via the Dispatcher
        reactor.getDispatcher().sendRequest(viewAction, new ResponseCallback() {
            @Override
            void handleResponse(Object response) {
                // Only a SessionViewStatus counts as success. Its topics are applied before the
                // caller's callback runs, so by then the pending session is recorded and VIEWED
                // has been dispatched.
                if(response instanceof SessionViewStatus) {
                    applyTopics(session, ((SessionViewStatus)response).topics, true, access_code);
                    if(callback != null) {
                        // Exceptions thrown by the caller's callback are caught and logged so they
                        // do not escape the response handler; the same guard wraps every callback
                        // call in this class.
                        try {
                            callback.onComplete(new com.drabevan.reactor.api.objects.StatusSuccess());
                        } catch (Exception e) {
                            Log.w("SessionManager", "Unhandled exception in supplied callback for Session view action", e);
                        }
                    }
                } else {
                    // send failed event for any other response
                    SessionViewStatusEvent event = new SessionViewStatusEvent(session.getSessionId(), SessionViewStatusEvent.STATUS.VIEW_FAILED);
                    // Timeouts, FailureStatus replies and unexpected types all end here as
                    // VIEW_FAILED.
                    reactor.dispatchEvent(event);
                    if(callback != null) {
                        try {
                            callback.onComplete(new com.drabevan.reactor.api.objects.StatusFailure());
                        } catch (Exception e) {
                            Log.w("SessionManager", "Unhandled exception in supplied callback for Session view action", e);
                        }
                    }
                }
            }
        }, reactor.getConfig().getSessionRequestTimeout());
	}
	
	/**
	 * Joins without an access code; the null flows into applySessionState with storeAccessCode
	 * set.
	 */
	public void joinSession(com.drabevan.reactor.api.objects.Session session, OnCompleteCallback callback) {
        joinSession(session, null, callback);
    }

	/**
	 * Requires a current project in the lifecycle, because the join action's project id is read
	 * from it rather than from the session.
	 */
	public void joinSession(com.drabevan.reactor.api.objects.Session session, String access_code, final OnCompleteCallback callback) {		
		// send event: attempting to join session
		SessionJoinEvent event = 
				new SessionJoinEvent(SessionJoinEvent.STATUS.JOINING, null);
		// JOINING carries no session id; the JOINED event dispatched by applySessionState carries
		// the id the server returned.
		reactor.dispatchEvent(event);
		
		// build the session join request
        JoinSessionAction joinAction = new JoinSessionAction(reactor.getLifecycle().getProject().getProjectId(), session.getSessionId(), access_code);
		// send request via the Dispatcher
		reactor.getDispatcher().sendRequest(joinAction, new ResponseCallback() {
            @Override
            void handleResponse(Object response) {
                // On success the server's SessionStatus is applied with the access code stored,
                // which selects the session, dispatches JOINED and forwards the session's poll
                // state.
                if(response instanceof SessionJoinStatus) {
                    applySessionState(((SessionJoinStatus)response).sessionStatus, true, access_code);
                    if(callback != null) {
                        try {
                            callback.onComplete(new com.drabevan.reactor.api.objects.StatusSuccess());
                        } catch (Exception e) {
                            Log.w("SessionManager", "Unhandled exception in supplied callback for Session join action", e);
                        }
                    }
                } else if(response instanceof FailureStatus) {
                    // send failed event b/c the join response is a status failure
                    SessionJoinEvent event = new SessionJoinEvent(SessionJoinEvent.STATUS.JOIN_FAILED);
                    reactor.dispatchEvent(event);
                    if(callback != null) {
                        try {
                            callback.onComplete(new com.drabevan.reactor.api.objects.StatusFailure());
                        } catch (Exception e) {
                            Log.w("SessionManager", "Unhandled exception in supplied callback for Session join action", e);
                        }
                    }
                } else {
                    // Gives the same outcome as a FailureStatus, but is also logged, since a reply
                    // of another type was not expected.
                    Log.d("SessionManager", "Unhandled sessionjoinaction response");
                    // send failed event - session join request response is not statusfailure
                    SessionJoinEvent event = new SessionJoinEvent(SessionJoinEvent.STATUS.JOIN_FAILED);
                    reactor.dispatchEvent(event);
                    if(callback != null) {
                        try {
                            callback.onComplete(new com.drabevan.reactor.api.objects.StatusFailure());
                        } catch (Exception e) {
                            Log.w("SessionManager", "Unhandled exception in supplied callback for Session join action", e);
                        }
                    }
                }
            }
        }, reactor.getConfig().getSessionRequestTimeout());
	}
	
	/**
	 * Also requires a current project in the lifecycle. On success the session is cleared locally,
	 * which dispatches LEFT with this session's id.
	 */
	public void leaveSession(final com.drabevan.reactor.api.objects.Session session, final OnCompleteCallback callback) {
		// send event: attempting to leave session
		SessionLeaveEvent event = 
				new SessionLeaveEvent(SessionLeaveEvent.STATUS.LEAVING, session.getSessionId());
		reactor.dispatchEvent(event);
		
		// build the session leave request
        LeaveSessionAction leaveAction = new LeaveSessionAction(reactor.getLifecycle().getProject().getProjectId(), session.getSessionId());
		// send request via the Dispatcher
		reactor.getDispatcher().sendRequest(leaveAction, new ResponseCallback() {
            @Override
            void handleResponse(Object response) {
                if(response instanceof SessionLeaveStatus) {
                    clearSession(session);
                    if(callback != null) {
                        try {
                            callback.onComplete(new com.drabevan.reactor.api.objects.StatusSuccess());
                        } catch (Exception e) {
                            Log.w("SessionManager", "Unhandled exception in supplied callback for Session leave action", e);
                        }
                    }
                } else {
                    // send failed event for any other response
                    SessionLeaveEvent event = new SessionLeaveEvent(SessionLeaveEvent.STATUS.LEAVE_FAILED, session.getSessionId());
                    // Any reply other than SessionLeaveStatus leaves the local active session
                    // untouched and reports LEAVE_FAILED.
                    reactor.dispatchEvent(event);
                    if(callback != null) {
                        try {
                            callback.onComplete(new com.drabevan.reactor.api.objects.StatusFailure());
                        } catch (Exception e) {
                            Log.w("SessionManager", "Unhandled exception in supplied callback for Session leave action", e);
                        }
                    }
                }
            }
        }, reactor.getConfig().getSessionRequestTimeout());
	}
	
	/**
	 * Reactor.route calls this for every routed message; types other than the four below are
	 * ignored.
	 */
	void onMessage(Object response ) {
		// A SessionJoinStatus is unwrapped and passed back in, so its inner SessionStatus goes
		// through onSessionState without storing an access code; if that inner status is null, no
		// branch matches and nothing happens.
		if( response instanceof SessionJoinStatus ) {
            // Emulate a session state response to initialize session dependencies
			this.onMessage(((SessionJoinStatus) response).sessionStatus);
		} else if(response instanceof SessionList) {
            applySessionList(((SessionList) response).getSessionList());
        } else if(response instanceof SessionCleared) {
            Integer clearedSessionId = ((SessionCleared) response).sessionId;
            // Only the discussion boards of the cleared session are dropped; the active session
            // itself is not touched in this branch.
            reactor.getDiscussionManager().clearBoardsInSession(clearedSessionId);
        } else if(response instanceof SessionStatus) {
            onSessionState((SessionStatus)response);
        }
    }

    void onSessionState(SessionStatus status) {
        // A status with a null session id means no session is active, so the current active
        // session, if there is one, is cleared.
        if(status.sessionId != null) {
            applySessionState(status, false, null);
        } else {
            clearSession(reactor.getLifecycle().getActiveSession());
        }
    }

    void applySessionList(List<Session> sessions) {
        reactor.getLifecycle().setSessions(sessions);
        // If the active session is missing from the new list it is cleared; for example, sessions
        // 1 and 2 arriving while session 3 is active dispatch LEFT for 3.
        if(reactor.getLifecycle().getActiveSession() != null && !reactor.getLifecycle().getSessionIds().contains(reactor.getLifecycle().getActiveSession().getSessionId())) {
            clearSession(reactor.getLifecycle().getActiveSession());
        }
        // Boards whose session is gone are collected first and left in a second loop, so the
        // lifecycle's board list is not being iterated while onBoardLeft runs.
        ArrayList<MessageBoard> cleared = new ArrayList<MessageBoard>();
        for (MessageBoard board : reactor.getLifecycle().getMessageBoardList()) {
            if (!reactor.getLifecycle().getSessionIds().contains(board.getSessionId())) {
                cleared.add(board);
            }
        }
        for (MessageBoard clear : cleared) {
            reactor.getDiscussionManager().onBoardLeft(clear);
        }
        // The event carries the list as read back from the lifecycle after the update.
        reactor.dispatchEvent(new SessionListEvent(reactor.getLifecycle().getSessions()));
    }

    /**
     * Sets the active session from a Session object directly, unlike applySessionState, which
     * selects the session by id.
     */
    void applyJoinedSession(Session session, boolean storeAccessCode, String access_code) {
        reactor.getLifecycle().setActiveSession(session, storeAccessCode, access_code);
        SessionJoinEvent event =
                new SessionJoinEvent(SessionJoinEvent.STATUS.JOINED, session.getSessionId());
        reactor.dispatchEvent(event);
    }

    void applySessionState(SessionStatus status, boolean storeAccessCode, String access_code) {
        // status.pollState must be non-null, and its poll is read before anything changes;
        // pollAnswerStatus is optional.
        Poll poll = status.pollState.getPoll();
        PollAnswerStatus pollStatus = null;
        if(status.pollAnswerStatus != null) {
            pollStatus = status.pollAnswerStatus.getPollAnswerStatus();
        }
        // Order matters for listeners: the session is selected and JOINED is dispatched before
        // PollManager stores the poll and dispatches its PollStateEvent, followed by the answer
        // status event when one is present.
        reactor.getLifecycle().selectSession(status.sessionId, storeAccessCode, access_code);
        SessionJoinEvent event =
                new SessionJoinEvent(SessionJoinEvent.STATUS.JOINED, status.sessionId);
        reactor.dispatchEvent( event );
        reactor.getPollManager().onPollState(poll);
        if(pollStatus != null) {
            reactor.getPollManager().onPollAnswerStatus(pollStatus);
        }
    }

    void clearSession(Session session) {
        // The lifecycle is cleared even for a null session; only the LEFT event depends on having
        // a session, since it needs the session's id.
        reactor.getLifecycle().clearActiveSession();
        if(session != null) {
            SessionLeaveEvent event = new SessionLeaveEvent(SessionLeaveEvent.STATUS.LEFT, session.getSessionId());
            reactor.dispatchEvent(event);
        }
    }

    void applyTopics(Session session, DiscussionTopicList topics, boolean storeAccessCode, String access_code) {
        // The viewed session is held as pending rather than active, with the access code stored if
        // requested, and VIEWED is dispatched before the topics reach DiscussionManager.
        reactor.getLifecycle().addPendingSession(session, storeAccessCode, access_code);
        reactor.dispatchEvent(new SessionViewStatusEvent(session.getSessionId(), SessionViewStatusEvent.STATUS.VIEWED));
        reactor.getDiscussionManager().onBoardListResponse(topics);
    }
}
