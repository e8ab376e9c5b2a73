/*
 * Groups the like flags for messages of one topic, each a DiscussionMessageLike, with the topic id
 * kept once.
 */
package com.drabevan.reactor.internal;

import java.util.List;

public class DiscussionMessageLikeList extends DiscussionService {

  public Integer topicId;
  public List<DiscussionMessageLike> likes;

  @Override
  public String getServerMessageClassName() {
    return "com.drabevan.deviceservice.api.DeviceDiscussionMessageLikeList";
  }

}
