/*
 * Starts file downloads through an injected network manager and mirrors their state into a
 * FileDownloadManager keyed by tag. Each download registers its tag with createProgress, feeds
 * progress through a notifier built for that tag, and ends with onDownloadComplete: in the
 * asynchronous case from the completion callback, and in the synchronous ones from a finally
 * block. The networkManager field is set by injection after construction, so it must be injected
 * before any download method runs.
 */
package com.dralatix.core.tools.download;

import android.text.TextUtils;

import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkProgressCallback;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.io.File;

import javax.inject.Inject;

public class FileDownloadNetworkHelperImpl implements FileDownloadNetworkHelper{
	
	private QMQuickEvent mQMQuickEvent;
	private FileDownloadManager mDownloadManager;
	private String fileId;
	private String fileUrl;
	@Inject NetworkManagerInterface networkManager;
	
	public FileDownloadNetworkHelperImpl(QMQuickEvent quickEvent, FileDownloadManager quickEventFileDownloadManager) {
		mQMQuickEvent = quickEvent;	
		mDownloadManager = quickEventFileDownloadManager;
	}
	
	public void downloadFileAtUrl(String urlPath, String filePathAndName, String tag) {
		downloadFileAtUrl(null, urlPath, filePathAndName, tag);
	}
	
	/**
	 * An empty or null tag fails at once. The manager is told of a failed completion carrying an
	 * IllegalArgumentException, the callback (if any) gets a null file with that error, and no
	 * request is made.
	 */
	public void downloadFileAtUrl(QMCallback<File> callback, String urlPath, String filePathAndName, String tag) {
		if (TextUtils.isEmpty(tag)) {
			Exception e = new IllegalArgumentException("File download tag not provided");
			mDownloadManager.onDownloadComplete(tag, e != null ? false : true, e);
			if (callback != null) {
				callback.done(null, e);
			}
		} else {
			fileId = tag;
			fileUrl = urlPath;
			NetworkCompletionCallback networkCallback = getDownloadFileCallback(callback, tag);
			NetworkContext networkContext = new NetworkContext();
			networkContext.setAppId(mQMQuickEvent.getAppId());
			networkContext.callbackKey = "";
			networkContext.cacheRequired = false;
			
			// The tag must be registered before the request starts, because the manager drops
			// progress and completion reports for tags it does not hold.
			mDownloadManager.createProgress(tag);
			networkManager.downloadFileAtUrl(urlPath, filePathAndName, networkContext, networkCallback, getFileDownloadProgressNotifier(tag));
		}
	}
	
	public void downloadFileAtUrlSynchronous(String urlPath, String filePathAndName, String tag)  throws NetworkManagerException{
		NetworkContext networkContext = new NetworkContext();
		networkContext.setAppId(mQMQuickEvent.getAppId());
		networkContext.callbackKey = "";
		networkContext.cacheRequired = false;
		
		mDownloadManager.createProgress(tag);
		NetworkManagerException error = null;
		boolean success = false;
		try {
			networkManager.downloadFileAtUrlSynchronous(urlPath, filePathAndName, networkContext, getFileDownloadProgressNotifier(tag));
			success = true;
		} catch (NetworkManagerException ex) {
			error = ex;
			throw ex;
		} finally {
			mDownloadManager.onDownloadComplete(tag, success, error);
		}
	}
	
	/**
	 * Same flow as the synchronous download above, but the transfer goes through the network
	 * manager's POST variant.
	 */
	public void downloadFileAtUrlSynchronousPOST(String urlPath, String filePathAndName, String tag)  throws NetworkManagerException{
		NetworkContext networkContext = new NetworkContext();
		networkContext.setAppId(mQMQuickEvent.getAppId());
		networkContext.callbackKey = "";
		networkContext.cacheRequired = false;
		
		mDownloadManager.createProgress(tag);
		NetworkManagerException error = null;
		boolean success = false;
		try {
			networkManager.downloadFileAtUrlSynchronousPOST(urlPath, filePathAndName, networkContext, getFileDownloadProgressNotifier(tag));
			success = true;
		} catch (NetworkManagerException ex) {
			error = ex;
			throw ex;
		} finally {
			mDownloadManager.onDownloadComplete(tag, success, error);
		}
	}
	
	
	/**
	 * Only drops the tag's progress entry, so the manager ignores any later progress and
	 * completion reports for it; no call reaches the network manager.
	 */
	public void cancelFileDownload(String tag) {
		mDownloadManager.removeProgress(tag);
	}
	
	public NetworkCompletionCallback getDownloadFileCallback(final QMCallback<File> callback, final String tag) {
		return new NetworkCompletionBaseCallback() {
			@Override
			public void done(String path,NetworkManagerException exception) {
				super.done(path,exception);
				Exception e = null;
				File file = null;
				
				// Success needs no exception and a non-empty path. A network exception is passed
				// on only if its message is non-empty, otherwise a generic exception replaces it,
				// so the callback gets either a file or an error.
				if (exception==null && !TextUtils.isEmpty(path)) {
					file = new File(path);
				} else {
					if(exception!=null && !TextUtils.isEmpty(exception.getMessage())){
						e = exception;
					}else{
						e = new Exception("There is no path defined to download the file");	
					}
					
				}
				mDownloadManager.onDownloadComplete(tag, e == null ? true : false, e);
				
				if (callback != null) {
					callback.done(file, e);
				}
			}
		};
	}
	
	
	public NetworkProgressCallback getFileDownloadProgressNotifier(final String tag) {
		return new NetworkProgressCallback() {

			
			@Override
			public void processing(int progress) {
				mDownloadManager.updateProgress(tag, progress);
			}

			@Override
			public void finishedProcessing() {	
			}
		};		
	}
	
	public void setQMQuickEvent(QMQuickEvent quickEvent) {
		mQMQuickEvent = quickEvent;
	}
	
	public void setFileDownloadManager(FileDownloadManager quickEventFileDownloadManager) {
		mDownloadManager = quickEventFileDownloadManager;
	}
	

}
