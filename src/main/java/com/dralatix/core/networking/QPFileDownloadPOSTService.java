package com.dralatix.core.networking;

import java.io.File;

import retrofit.Callback;
import retrofit.http.EncodedPath;
import retrofit.http.GET;
import retrofit.http.POST;

/**
 * Retrofit interface that defines structure for HTTP POST file downloads.
 *
 * @see retrofit.RestAdapter
 */
interface QPFileDownloadPOSTService {

	@POST("/{urlFile}")
	void qpFileDownload(
			@EncodedPath("urlFile") String urlFile,
			Callback<File> fileDownloadCallback);

	@POST("/{urlFile}")
	File qpFileDownloadSynchronous(@EncodedPath("urlFile") String urlFile);

}
