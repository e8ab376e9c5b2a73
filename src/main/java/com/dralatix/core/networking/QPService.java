/*
 * Declares the Retrofit endpoints for the QP server: a JSON body posted to the root, a HEAD
 * request for response headers, and GET, POST, PUT and DELETE calls against a caller-supplied
 * path. Every call except the HEAD comes in two forms, one that hands the body string to a
 * Callback and one that blocks and returns it.
 */
package com.dralatix.core.networking;

import com.dralatix.core.networking.retrofit.QPJsonRequestBody;

import java.util.Map;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.HEAD;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.QueryMap;
import retrofit.mime.TypedInput;

/**
 * QPService is the package private Interface where our Network methods are invoked.
 */
interface QPService {

    @POST("/")
    void qpJsonRequest(@Body QPJsonRequestBody bodyData, Callback<String> cb);

    @POST("/")
    String qpJsonRequestSynchronous(@Body QPJsonRequestBody bodyData);

    @HEAD("/")
    Response getResponseHeader();

    /**
     * With encode set to false the path text is inserted as given, so a value such as items/42
     * keeps its slash and addresses a nested resource rather than one escaped segment.
     */
    @GET("/{path}")
    void qpRESTRequestGET(@Path(value = "path", encode = false) String path, @QueryMap Map<String, String> queryParameters, Callback<String> cb);

    @GET("/{path}")
    String qpRESTRequestGET(@Path(value = "path", encode = false) String path, @QueryMap Map<String, String> queryParameters);

    @POST("/{path}")
    void qpRESTRequestPOST(@Path(value = "path", encode = false) String path, @Body TypedInput bodyData, Callback<String> cb);

    @POST("/{path}")
    String qpRESTRequestPOST(@Path(value = "path", encode = false) String path, @Body TypedInput bodyData);

    @PUT("/{path}")
    void qpRESTRequestPUT(@Path(value = "path", encode = false) String path, @Body TypedInput bodyData, Callback<String> cb);

    @PUT("/{path}")
    String qpRESTRequestPUT(@Path(value = "path", encode = false) String path, @Body TypedInput bodyData);

    @DELETE("/{path}")
    void qpRESTRequestDELETE(@Path(value = "path", encode = false) String path, Callback<String> cb);

    @DELETE("/{path}")
    String qpRESTRequestDELETE(@Path(value = "path", encode = false) String path);

}
