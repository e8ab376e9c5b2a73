package com.drabevan.reactor.api.events.poll;

import com.drabevan.reactor.api.events.PollEvent;
import com.drabevan.reactor.api.objects.Poll;

/**
 * This event provides the system's current state for polls.
 *
 */
public class PollStateEvent extends PollEvent {

    /** The current poll state for the user */
    public Poll poll;

    public PollStateEvent(Poll poll_object) {
        super();

        poll = poll_object;
    }
}
