/*
 * Exception carrying a message key plus, depending on the constructor, response data, response
 * headers or request parameters. Each constructor sets only the fields it takes and leaves the
 * rest null. errorMsg holds the same string passed to super, so getErrorMessage and getMessage
 * agree.
 */
package com.dralatix.core.networking;

import java.util.Map;

public class NetworkManagerException extends Exception {
	private String errorMsg;
	private String responseData;
	private Object[] responseParameters;
	private Map<String, String> responseHeaders;
	
	public NetworkManagerException(String errorMsg) {
		super(errorMsg);
		this.errorMsg = errorMsg;
	}
	
	public NetworkManagerException(String errorMsg, String responseData) {
		super(errorMsg);
		this.errorMsg = errorMsg;
		this.responseData = responseData;
	}
    public NetworkManagerException(String errorMsg, Map<String, String> responseHeaders) {
        super(errorMsg);
        this.errorMsg = errorMsg;
        this.responseHeaders = responseHeaders;
    }
	
	/**
	 * Used on the caching path to return the request parameters as they were cached, readable
	 * through getParams.
	 */
	public NetworkManagerException(String errorMsg, String responseData, Object[] params) {
		super(errorMsg);
		this.errorMsg = errorMsg;
		this.responseData = responseData;
		this.responseParameters = params;
	}
	
	public String getResponseData() {
		return responseData;
	}

    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }
	
	public String getErrorMessage() {
		return errorMsg;
	}
	
	public Object[] getParams(){
		return responseParameters;
	}
	
}
