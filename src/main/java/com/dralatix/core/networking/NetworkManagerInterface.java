/*
 * Contract for a network manager: JSON RPC calls, REST calls, file downloads by GET or POST, HEAD
 * requests and multipart uploads. Most operations come as an asynchronous variant that reports
 * through a completion callback and a synchronous variant that returns the response body or throws
 * NetworkManagerException. Progress-callback overloads sit beside the plain ones.
 * NetworkManagerCachingRetrofit implements this interface and also delegates to an implementation
 * of it.
 */
package com.dralatix.core.networking;

import com.dralatix.core.networking.retrofit.QPJsonRequestBody;

import java.util.Map;

public interface NetworkManagerInterface {

    /**
     * The caching manager stores method.name(), for example "PUT", with cached REST requests, so
     * renaming a constant changes the stored values.
     */
    public enum RESTMethod {
        GET, POST, PUT, DELETE
    }

	void callRPCMethodName(String url, NetworkContext networkContext, QPJsonRequestBody jsonObjectRequest, Map<String, String> headers, NetworkCompletionCallback completionCallback);
	void callRPCMethodName(String url, NetworkContext networkContext, QPJsonRequestBody jsonObjectRequest, Map<String, String> headers, NetworkCompletionCallback completionCallback, NetworkProgressCallback progressCallback);

	String callRPCMethodNameSynchronous(String url, NetworkContext networkContext, QPJsonRequestBody jsonObjectRequest, Map<String, String> headers) throws NetworkManagerException;
    String callRPCMethodNameSynchronous(String url, NetworkContext networkContext, QPJsonRequestBody jsonObjectRequest, Map<String, String> headers, NetworkProgressCallback progressCallback) throws NetworkManagerException;

	/**
	 * The parameter named query here is the one the caching implementation calls urlParams, in the
	 * same position.
	 */
	void callREST(RESTMethod method, String baseUrl, String path, NetworkContext networkContext,String jsonRequestBody, Map<String, String> headers, Map<String, String> query, NetworkRESTCompletionCallback completionCallback);
	void callREST(RESTMethod method, String baseUrl, String path, NetworkContext networkContext,String jsonRequestBody, Map<String, String> headers, Map<String, String> query, NetworkRESTCompletionCallback completionCallback, NetworkProgressCallback progressCallback);

	String callRESTSynchronous(RESTMethod method, String baseUrl, String path, NetworkContext networkContext, String jsonRequestBody, Map<String, String> headers, Map<String, String> query) throws NetworkManagerException;
    String callRESTSynchronous(RESTMethod method, String baseUrl, String path, NetworkContext networkContext, String jsonRequestBody, Map<String, String> headers, Map<String, String> query, NetworkProgressCallback progressCallback) throws NetworkManagerException;

    /**
     * Downloads write to destinationFilePath and report completion through the callback or, in the
     * synchronous forms, by returning or throwing.
     */
    void downloadFileAtUrl(String downloadUrl, String destinationFilePath, NetworkContext networkContext, NetworkCompletionCallback completionCallback, NetworkProgressCallback progressCallback);
    void downloadFileAtUrlPOST(String downloadUrl, String destinationFilePath, NetworkContext networkContext, NetworkCompletionCallback completionCallback, NetworkProgressCallback progressCallback);

    void downloadFileAtUrlSynchronous(String downloadUrl, String destinationFilePath, NetworkContext networkContext, NetworkProgressCallback progressCallback) throws NetworkManagerException;

    void downloadFileAtUrlSynchronousPOST(String downloadUrl, String destinationFilePath, NetworkContext networkContext, NetworkProgressCallback progressCallback) throws NetworkManagerException;

    /**
     * Returns response headers as a map, or throws NetworkManagerException on failure.
     */
    Map<String, String> getHTTPHead(String requestURI, NetworkContext networkContext) throws NetworkManagerException;

    void multipartFormRequest(String requestUri, NetworkContext networkContext, byte[] bodyContent, NetworkManagerMultipartFormMetadata requestMetaData, NetworkCompletionCallback callback, NetworkProgressCallback progressCallback);
}
