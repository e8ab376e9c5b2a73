/*
 * Base for meeting-service messages, supplying the service name sent with requests.
 */
package com.drabevan.reactor.internal;

public abstract class MeetingService extends ServerMessage {
    protected String serviceName = "meetingservice-1_0";
    @Override
    public String getServiceName() {
        return this.serviceName;
    }
}
