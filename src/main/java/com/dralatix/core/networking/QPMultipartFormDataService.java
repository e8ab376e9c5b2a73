package com.dralatix.core.networking;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.EncodedPath;
import retrofit.http.POST;
import retrofit.mime.MultipartTypedOutput;

/**
 * Retrofit interface that defines structure for multipart form data
 * uploads over the HTTP protocol.
 *
 * @see retrofit.RestAdapter
 */
interface QPMultipartFormDataService {

	@POST("/{uploadPath}")
	void qpMultipartFormDataSend(@EncodedPath("uploadPath") String uploadPath, @Body MultipartTypedOutput multipartTypedOutput, Callback<String> callback);

}
