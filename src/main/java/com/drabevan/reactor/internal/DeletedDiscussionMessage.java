/*
 * Holds the ids of a deleted discussion message; toPost builds a MessageBoardPost from them with
 * the four middle arguments null and fixed flags true, false, true.
 */
package com.drabevan.reactor.internal;

import com.drabevan.reactor.api.objects.MessageBoardPost;

public class DeletedDiscussionMessage extends DiscussionService {

  public Integer deletedId;
  public Integer topicId;

  @Override
  public String getServerMessageClassName() {
    return "com.drabevan.deviceservice.api.DeviceDeletedDiscussionMessage";
  }

  public MessageBoardPost toPost() {
    return new MessageBoardPost(deletedId, topicId, null, null, null, null, true, false, true);
  }

}
