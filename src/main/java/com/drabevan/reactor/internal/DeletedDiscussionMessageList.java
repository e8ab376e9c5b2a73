/*
 * Wraps a list of deleted discussion messages and turns each one into a MessageBoardPost through
 * its toPost.
 */
package com.drabevan.reactor.internal;

import com.drabevan.reactor.api.objects.MessageBoardPost;

import java.util.ArrayList;
import java.util.List;

public class DeletedDiscussionMessageList extends com.drabevan.reactor.internal.DiscussionService {

  public List<DeletedDiscussionMessage> deletedMessages;

  @Override
  public String getServerMessageClassName() {
    return "com.drabevan.deviceservice.api.DeviceDeletedDiscussionMessageList";
  }

  /**
   * Builds a new list on each call, in the same order; an empty list gives an empty result, and a
   * null deletedMessages throws NullPointerException.
   */
  public List<MessageBoardPost> getPosts(){
    List<MessageBoardPost> posts = new ArrayList<MessageBoardPost>();
    for (DeletedDiscussionMessage msg : deletedMessages)
        posts.add(msg.toPost());

    return posts;
  }
}
