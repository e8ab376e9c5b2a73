/*
 * Base for voting-service messages, supplying the service name sent with requests.
 */
package com.drabevan.reactor.internal;

public abstract class VotingService extends ServerMessage {
    protected String serviceName = "votingservice-1_0";
    @Override
    public String getServiceName() {
        return this.serviceName;
    }
}
