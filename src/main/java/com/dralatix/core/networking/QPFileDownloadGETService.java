package com.dralatix.core.networking;

import java.io.File;

import retrofit.Callback;
import retrofit.http.EncodedPath;
import retrofit.http.GET;

/**
 * Retrofit interface that defines structure for HTTP GET file downloads.
 *
 * @see retrofit.RestAdapter
 */
interface QPFileDownloadGETService {

	@GET("/{urlFile}")
	void qpFileDownload(
			@EncodedPath("urlFile") String urlFile,
			Callback<File> fileDownloadCallback);

	@GET("/{urlFile}")
	File qpFileDownloadSynchronous(@EncodedPath("urlFile") String urlFile);

}
