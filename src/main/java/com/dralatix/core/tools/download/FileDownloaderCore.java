/*
 * Implements the download API by handing transfers and cancellation to a FileDownloadNetworkHelper
 * and progress reads to a FileDownloadManager. The constructor creates one manager, passes that
 * same instance to the helper and then runs the injector on the helper, so the helper's reports
 * and this class's progress reads use one progress map.
 */
package com.dralatix.core.tools.download;

import com.dralatix.core.dagger.Injector;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.io.File;

public class FileDownloaderCore implements FileDownloader {

	private QMQuickEvent mQMQuickEvent;
    protected FileDownloadNetworkHelper networkHelper;
    protected FileDownloadManager<Integer> mDownloadManager;

	public FileDownloaderCore(Injector injector, QMQuickEvent quickEvent) {
		mQMQuickEvent = quickEvent;
        mDownloadManager = new FileDownloadManagerClassic();
        networkHelper = new FileDownloadNetworkHelperImpl(mQMQuickEvent, mDownloadManager);
		injector.inject(networkHelper);
	}
	
	public void downloadFile(String urlString, String localPath, String tag) {
    	networkHelper.downloadFileAtUrl(urlString, localPath, tag);
	}
	
	@Override
	public void downloadFile(QMCallback<File> callback, String urlString, String localPath, String tag) {
		networkHelper.downloadFileAtUrl(callback,urlString, localPath, tag);
	}	
	
	public void downloadFileSynchronous(String urlString, String localPath, String tag)  throws NetworkManagerException{
		networkHelper.downloadFileAtUrlSynchronous(urlString, localPath, tag);
	}
	public void downloadFileSynchronousPOST(String urlString, String localPath, String tag)  throws NetworkManagerException{
		networkHelper.downloadFileAtUrlSynchronousPOST(urlString, localPath, tag);
	}

	public void cancelDownloadFile(String tag) {
    	networkHelper.cancelFileDownload(tag);
    }
    
    public int getDownloadFileProgress(String tag) {
    	// With the default manager, an unknown or finished tag gives -1; otherwise the stored
    	// Integer is unboxed.
    	return mDownloadManager.getProgress(tag);
    }

    protected void setFileDownloadNetworkHelper(FileDownloadNetworkHelper networkHelper) {
    	this.networkHelper = networkHelper;
    }
    
    /**
     * The helper keeps reporting to the manager it was built with. Progress read here therefore
     * follows the new manager only if the helper is replaced with one that uses the same instance.
     */
    protected void setFileDownloaderManager(FileDownloadManager downloadManager) {
    	this.mDownloadManager = downloadManager;
    }
}
