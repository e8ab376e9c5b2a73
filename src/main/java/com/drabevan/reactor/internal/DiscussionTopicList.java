/*
 * Holds a session id with its discussion topics and turns the topics into MessageBoard objects.
 */
package com.drabevan.reactor.internal;

import com.drabevan.reactor.api.objects.MessageBoard;

import java.util.ArrayList;
import java.util.List;

public class DiscussionTopicList extends MeetingService {
    public Integer sessionId;
    public List<DiscussionTopic> topics;

    public DiscussionTopicList() {}

    /**
     * Stores the given list itself, so later changes to that list show through this object.
     */
    public DiscussionTopicList(Integer sessionId, List<DiscussionTopic> topics) {
        this.sessionId = sessionId;
        this.topics = topics;
    }

    @Override
    public String getServerMessageClassName() {
        return "com.drabevan.deviceservice.api.DeviceDiscussionTopicList";
    }

    /**
     * Calls toMessageBoard on each topic in order into a new list; an empty topics list yields an
     * empty list and a null one throws NullPointerException.
     */
    public List<MessageBoard> getMessageBoardList(){
        List<MessageBoard> msgBoardList = new ArrayList<MessageBoard>();
        for (DiscussionTopic topic : topics) {
            msgBoardList.add(topic.toMessageBoard());
        }

        return msgBoardList;
    }
}
