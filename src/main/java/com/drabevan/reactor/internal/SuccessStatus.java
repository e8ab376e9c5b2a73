/*
 * Success status message mapped to the server's success class; its service name stays "N/A" unless
 * a subclass sets it.
 */
package com.drabevan.reactor.internal;

public class SuccessStatus extends ServerMessage {
    protected String serviceName = "N/A";
    @Override
    public String getServiceName() {
        return this.serviceName;
    }
    @Override
    protected String getServerMessageClassName() {
        return "com.drabevan.reactor.StatusSuccess";
    }
}
