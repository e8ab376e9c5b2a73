/*
 * Holds the like count of one message within a topic, under its own server message class name.
 */
package com.drabevan.reactor.internal;

public class DiscussionMessageLikeCount extends DiscussionService {

  public Integer topicId;
  public Integer messageId;
  public Integer likeCount;

  @Override
  public String getServerMessageClassName() {
    return "com.drabevan.deviceservice.api.DeviceDiscussionMessageLikeCount";
  }

}
