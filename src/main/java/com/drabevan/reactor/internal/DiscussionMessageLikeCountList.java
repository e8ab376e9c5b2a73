/*
 * Groups the like counts for messages of one topic, each a DiscussionMessageLikeCount, with the
 * topic id kept once.
 */
package com.drabevan.reactor.internal;

import java.util.List;

public class DiscussionMessageLikeCountList extends DiscussionService {

  public Integer topicId;
  public List<DiscussionMessageLikeCount> likeCounts;

  @Override
  public String getServerMessageClassName() {
    return "com.drabevan.deviceservice.api.DeviceDiscussionMessageLikeCountList";
  }

}
