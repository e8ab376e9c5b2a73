/*
 * Wraps a list of discussion messages and converts them, in order, into MessageBoardPost objects
 * through each message's toPost.
 */
package com.drabevan.reactor.internal;

import com.drabevan.reactor.api.objects.MessageBoardPost;

import java.util.ArrayList;
import java.util.List;

public class DiscussionMessageList extends com.drabevan.reactor.internal.DiscussionService {

  public List<DiscussionMessage> messages;

  @Override
  public String getServerMessageClassName() {
    return "com.drabevan.deviceservice.api.DeviceDiscussionMessageList";
  }

  /**
   * A fresh list is built on every call; a null messages field throws NullPointerException.
   */
  public List<MessageBoardPost> getPosts(){
    List<MessageBoardPost> posts = new ArrayList<MessageBoardPost>();
    for (DiscussionMessage msg : messages)
        posts.add(msg.toPost());

    return posts;
  }
}
