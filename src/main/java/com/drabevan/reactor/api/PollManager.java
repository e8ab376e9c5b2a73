/*
 * Sends and withdraws the user's poll answers and keeps the local poll state current. Each public
 * request first dispatches a PROCESSING status event, then hands a request to the Reactor's
 * dispatcher with the configured poll timeout. The response callback turns the reply into a single
 * terminal SendPollAnswerStatusEvent. Separately, Reactor.route passes every routed message to
 * onMessage, which records poll state and answer status in the lifecycle store before notifying
 * listeners. SessionManager also calls onPollState and onPollAnswerStatus directly when it applies
 * a session's state.
 */
package com.drabevan.reactor.api;

import com.drabevan.reactor.api.events.poll.PollAnswerStatusEvent;
import com.drabevan.reactor.api.events.poll.PollStateEvent;
import com.drabevan.reactor.api.events.poll.SendPollAnswerStatusEvent;
import com.drabevan.reactor.api.objects.Poll;
import com.drabevan.reactor.api.objects.PollAnswer;
import com.drabevan.reactor.api.objects.PollAnswerStatus;
import com.drabevan.reactor.internal.ClearPollAnswer;
import com.drabevan.reactor.internal.PollAnswerStatusMessage;
import com.drabevan.reactor.internal.SessionPollState;
import com.drabevan.reactor.internal.FailureStatus;
import com.drabevan.reactor.internal.VotePollAnswer;

import java.util.Collections;
import java.util.Date;

public class PollManager {
    /**
     * Owning Reactor, which supplies the dispatcher, lifecycle store, config and event dispatch
     * used by every method here.
     */
    private Reactor reactor = null;

    PollManager(Reactor reactor_instance) {
        reactor = reactor_instance;
    }

    public void sendPollAnswer(PollAnswer poll_answer) {
        // Listeners see PROCESSING before any result, even when the result follows immediately in
        // the else branch below.
        SendPollAnswerStatusEvent event = new SendPollAnswerStatusEvent(SendPollAnswerStatusEvent.STATUS.PROCESSING);
        reactor.dispatchEvent(event);

        // A null or empty choice list sends nothing to the server and is reported as SUCCESSFUL
        // straight away.
        if(poll_answer.getAnswerChoices() != null && poll_answer.getAnswerChoices().size() != 0) {
            // The choices are sorted into their natural order before the request is built, so the
            // same selection is sent in the same order however it was assembled.
            Collections.sort(poll_answer.getAnswerChoices());
            VotePollAnswer voteRequest = new VotePollAnswer(reactor.getLifecycle().getDeviceId(), new Date(), poll_answer.sessionId, poll_answer.pollId, poll_answer.getAnswerChoices());
            reactor.getDispatcher().sendRequest(voteRequest, new ResponseCallback() {
                @Override
                void handleResponse(Object response) {
                    SendPollAnswerStatusEvent event;
                    // The checks run in order: an answer status reply means success, then a
                    // FailureStatus named exactly TimeoutException, then one whose name ends in
                    // DevicePollNotOpenException; anything else, including other failures, is
                    // FAILED.
                    if(response instanceof PollAnswerStatusMessage) {
                        event = new SendPollAnswerStatusEvent(SendPollAnswerStatusEvent.STATUS.SUCCESSFUL);
                    } else if(isTimeout(response)) {
                        event = new SendPollAnswerStatusEvent(SendPollAnswerStatusEvent.STATUS.TIMED_OUT);
                    } else if(isPollNotOpen(response)) {
                        event = new SendPollAnswerStatusEvent(SendPollAnswerStatusEvent.STATUS.POLL_NOT_OPEN);
                    } else {
                        event = new SendPollAnswerStatusEvent(SendPollAnswerStatusEvent.STATUS.FAILED);
                    }
                    reactor.dispatchEvent(event);
                }
            }, reactor.getConfig().getSendPollResponseTimeout());
        } else {
            SendPollAnswerStatusEvent successEvent = new SendPollAnswerStatusEvent(SendPollAnswerStatusEvent.STATUS.SUCCESSFUL);
            reactor.dispatchEvent(successEvent);
        }
    }

    /**
     * Clears the user's answer for the given session and poll. Unlike sendPollAnswer, it contacts
     * the server even with no choices and has no poll-not-open outcome, so such a failure is
     * reported as FAILED.
     */
    public void revokePollAnswer(PollAnswer poll_answer) {
        SendPollAnswerStatusEvent event = new SendPollAnswerStatusEvent(SendPollAnswerStatusEvent.STATUS.PROCESSING);
        reactor.dispatchEvent(event);

        ClearPollAnswer clearRequest = new ClearPollAnswer(reactor.getLifecycle().getDeviceId(), new Date(), poll_answer.sessionId, poll_answer.pollId);
        reactor.getDispatcher().sendRequest(clearRequest, new ResponseCallback() {
            @Override
            void handleResponse(Object response) {
                SendPollAnswerStatusEvent event;
                if(response instanceof PollAnswerStatusMessage) {
                    event = new SendPollAnswerStatusEvent(SendPollAnswerStatusEvent.STATUS.SUCCESSFUL);
                } else if(isTimeout(response)) {
                    event = new SendPollAnswerStatusEvent(SendPollAnswerStatusEvent.STATUS.TIMED_OUT);
                } else {
                    event = new SendPollAnswerStatusEvent(SendPollAnswerStatusEvent.STATUS.FAILED);
                }
                reactor.dispatchEvent(event);
            }
        }, reactor.getConfig().getSendPollResponseTimeout());
    }

    /**
     * Ignores every message type other than the two poll messages, because Reactor.route hands
     * each routed message to all managers.
     */
    void onMessage(Object response) {
        if(response instanceof SessionPollState) {
            onPollState(((SessionPollState)response).getPoll());
        } else if(response instanceof PollAnswerStatusMessage) {
            onPollAnswerStatus(((PollAnswerStatusMessage)response).getPollAnswerStatus());
        }
    }

    void onPollState(Poll poll) {
        // The lifecycle is updated before the event, so listeners reading it from their handler
        // see the new poll; onPollAnswerStatus below keeps the same order.
        reactor.getLifecycle().setPoll(poll);
        PollStateEvent event = new PollStateEvent(poll);
        reactor.dispatchEvent(event);
    }

    void onPollAnswerStatus(PollAnswerStatus status) {
        reactor.getLifecycle().setPollAnswerStatus(status);
        PollAnswerStatusEvent event = new PollAnswerStatusEvent(status);
        reactor.dispatchEvent(event);
    }

    /**
     * Requires an exact match on the name, whereas isPollNotOpen uses a suffix match.
     */
    private boolean isTimeout(Object response) {
        return ( (response instanceof FailureStatus) && (((FailureStatus) response).exceptionName.equals("TimeoutException")));
    }

    private boolean isPollNotOpen(Object response) {
        // endsWith lets a package-qualified exception name match as well as the bare name.
        return ( (response instanceof FailureStatus) && (((FailureStatus) response).exceptionName.endsWith("DevicePollNotOpenException")));
    }
}
