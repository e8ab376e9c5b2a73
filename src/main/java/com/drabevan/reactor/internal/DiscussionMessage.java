/*
 * Holds one discussion message's ids, sender, text, like count and send time, and toPost copies
 * them into a MessageBoardPost.
 */
package com.drabevan.reactor.internal;

import com.drabevan.reactor.api.objects.MessageBoardPost;

import java.util.Date;

public class DiscussionMessage extends DiscussionService {

  public Integer messageId;
  public Integer topicId;
  public String userId;
  public String text;
  public Integer likesCount;
  public Boolean fromAdmin;
  public Boolean anonymous;
  public String senderName;
  public Date sentTime;

  @Override
  public String getServerMessageClassName() {
    return "com.drabevan.deviceservice.api.DeviceDiscussionMessage";
  }

  /**
   * Uses the eleven-argument constructor with two fixed false flags, while the deleted-message
   * form uses the nine-argument one.
   */
  public MessageBoardPost toPost() {
    return new MessageBoardPost(messageId, topicId, userId, sentTime, text, senderName, anonymous, fromAdmin, false, false, likesCount);
  }

}
