/*
 * Public download API: start tagged downloads asynchronously (optionally with a file callback) or
 * synchronously (throwing NetworkManagerException), cancel by tag, and read a tag's current
 * progress as an int.
 */
package com.dralatix.core.tools.download;

import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.quickstart.configuration.QMCallback;

import java.io.File;

public interface FileDownloader {
	
	public void downloadFile(String urlString, String localPath, String tag);
	public void downloadFileSynchronous(String urlString, String localPath, String tag) throws NetworkManagerException;
	public void downloadFileSynchronousPOST(String urlString, String localPath, String tag) throws NetworkManagerException;
	public void downloadFile(QMCallback<File> callback, String urlString, String localPath, String tag);
	public void cancelDownloadFile(String tag);
	public int getDownloadFileProgress(String tag);
	
}
