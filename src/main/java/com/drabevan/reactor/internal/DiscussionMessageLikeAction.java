/*
 * Request message for the discussion service that likes or unlikes a message in a topic; its
 * public fields become the JSON request body.
 */
package com.drabevan.reactor.internal;

public class DiscussionMessageLikeAction extends DiscussionService  {
    public Integer messageId;
    public Integer topicId;
    public Boolean liked;
    public DiscussionMessageLikeAction() {}
    public DiscussionMessageLikeAction(Integer messageId, Integer topicId, Boolean liked) {
        this.messageId = messageId;
        this.topicId = topicId;
        this.liked = liked;
    }
    @Override
    public String getServerMessageClassName() {
        return "com.drabevan.deviceservice.api.DeviceDiscussionMessageLikeAction";
    }
}
