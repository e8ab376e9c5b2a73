/*
 * Carries the posts of one board. The caller's list is stored by reference, and messageBoardId
 * stays null unless it is set after construction.
 */
package com.drabevan.reactor.api.events.messageboard;

import com.drabevan.reactor.api.events.MessageBoardEvent;
import com.drabevan.reactor.api.objects.MessageBoardPost;

import java.util.List;

public class MessageBoardPostsEvent extends MessageBoardEvent {

    public Integer messageBoardId;
    public List<MessageBoardPost> posts;

    public MessageBoardPostsEvent(List<MessageBoardPost> post_list) {
        posts = post_list;
    }
}
