/*
 * Message type for server-reported exceptions. It belongs to no service, so its service name is a
 * fixed placeholder.
 */
package com.drabevan.reactor.internal;

public class ExceptionData extends ServerMessage {
    protected String serviceName = "N/A";
    @Override
    public String getServiceName() {
        return this.serviceName;
    }
    @Override
    protected String getServerMessageClassName() {
        return "com.drabevan.common.api.Exception";
    }
}
