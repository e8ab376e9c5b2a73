/*
 * Base for discussion-service messages, supplying the service name sent with each request.
 */
package com.drabevan.reactor.internal;

public abstract class DiscussionService extends ServerMessage {
    /**
     * Protected, so reflection over public fields never sends it in the message body.
     */
    protected String serviceName = "discussionservice-1_0";
    @Override
    public String getServiceName() {
        return this.serviceName;
    }
}
