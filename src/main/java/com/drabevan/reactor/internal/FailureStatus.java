/*
 * Failure status message tied to the server's failure class; exceptionName and exceptionData hold
 * the failure, and the service name stays "N/A" unless a subclass sets it.
 */
package com.drabevan.reactor.internal;

public class FailureStatus extends ServerMessage {
    protected String serviceName = "N/A";

    public String exceptionName;
    public ExceptionData exceptionData;
    
    public FailureStatus() {}
    
    public FailureStatus(String exceptionName) {
    	this.exceptionName = exceptionName;
    }
    
    @Override
    public String getServiceName() {
        return this.serviceName;
    }
    @Override
    protected String getServerMessageClassName() {
        return "com.drabevan.reactor.StatusFailure";
    }
}
