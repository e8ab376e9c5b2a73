/*
 * Reports the state of a like request for the post identified by postId. Its nested STATUS enum is
 * a separate type from the other events' enums of the same name.
 */
package com.drabevan.reactor.api.events.messageboard;

import com.drabevan.reactor.api.events.MessageBoardEvent;

public class LikePostStatusEvent extends MessageBoardEvent {

    public static enum STATUS {
        PROCESSING,
        SUCCESSFUL,
        TIMED_OUT,
        FAILED
    }

    public STATUS status;
    public Integer postId;

    public LikePostStatusEvent(STATUS current_status, Integer post_id) {
        status = current_status;
        postId = post_id;
    }
}
