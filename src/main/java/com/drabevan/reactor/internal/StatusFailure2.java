package com.drabevan.reactor.internal;

public class StatusFailure2 extends ServerMessage {
    protected String serviceName = "N/A";

    public String exceptionName;
    public ExceptionData exceptionData;
    
    public StatusFailure2() {}
    
    public StatusFailure2(String exceptionName) {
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
