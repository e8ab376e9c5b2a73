/*
 * Asks for a batch of messages in one topic, given by a topic id, a cut-off message id and a
 * message count.
 */
package com.drabevan.reactor.internal;

public class DiscussionMessagesRequest extends DiscussionService {
    public Integer topicId;
    public Integer cutOffId;
    public Integer numberOfMessages;

    /**
     * Leaves all three fields null; they are public and can be set afterwards.
     */
    public DiscussionMessagesRequest() {}

    public DiscussionMessagesRequest(Integer topicId, Integer cutOffId, Integer numberOfMessages) {
        this.topicId = topicId;
        this.cutOffId = cutOffId;
        this.numberOfMessages = numberOfMessages;
    }

    @Override
    public String getServerMessageClassName() {
        return "com.drabevan.deviceservice.api.DeviceDiscussionMessagesRequest";
    }
}
