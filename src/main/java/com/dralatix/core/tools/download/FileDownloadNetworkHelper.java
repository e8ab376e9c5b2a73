/*
 * Contract for starting tagged downloads to a local path, either asynchronously with an optional
 * file callback or synchronously (plain or POST) throwing NetworkManagerException, and for
 * cancelling a download by tag.
 */
package com.dralatix.core.tools.download;

import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.quickstart.configuration.QMCallback;

import java.io.File;

public interface FileDownloadNetworkHelper {
	
	public void downloadFileAtUrl(String url, String localPath, String tag);
	public void downloadFileAtUrl(QMCallback<File> callback, String url, String localPath, String tag);
	public void downloadFileAtUrlSynchronous(String url, String localPath, String tag) throws NetworkManagerException;
	public void downloadFileAtUrlSynchronousPOST(String url, String localPath, String tag) throws NetworkManagerException;
	public void cancelFileDownload(String tag);

}
