package com.dralatix.core.networking.retrofit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.client.Header;
import retrofit.client.Response;

public class QPRESTRequestResponse {

    public static final String HTTP_HEADER_LAST_MODIFIED_NAME = "Last-Modified";
    private Map<String, String> mResponseHeaders;
    private int mStatus;
    private String mUrl;

    public QPRESTRequestResponse(Response response) {

        // Set the HTTP Status Code
        mStatus = response.getStatus();

        // Set the Response URL
        mUrl = response.getUrl();

        // Parse and Set all Headers from the Response
        mResponseHeaders = parseHeaders(response.getHeaders());
    }

    private Map<String, String> parseHeaders(List<Header> headerList) {
        Map<String, String> headerMap = new HashMap<>();
        for (Header header : headerList) {
            headerMap.put(header.getName(), header.getValue());
        }
        return headerMap;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Returns the list of headers that were received in the response
     * along with the names.
     * @return Headers represented as a Map with the Key representing the
     * Name of the Header
     */
    public Map<String, String> getResponseHeaders(){
        return mResponseHeaders ;
    }
}
