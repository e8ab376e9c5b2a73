/*
 * Keeps a process-wide map from a page URL to an offline HTML copy on disk. registerCache starts a
 * download into a file named by the URL's MD5 hash. The URL enters the map only when the download
 * callback returns a file, and getLocalHtml then turns that entry into a file URL. After more than
 * ten entries, the earliest inserted one is removed from the map.
 */
package com.dralatix.webservice;

import com.dralatix.core.QMContext;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class UrlCache {

	/**
	 * The insertion order of LinkedHashMap is what the eviction in the download callback relies
	 * on. Putting an existing URL again keeps its old position.
	 */
	private HashMap<String, File> cacheEntries = new LinkedHashMap<String, File>();
	private static int CACHE_CAPACITY = 10;
	private static UrlCache cacheInstance;

	public static UrlCache getInstance(){
		if(cacheInstance == null){
			cacheInstance = new UrlCache();
		}
		return cacheInstance;
	}

    private UrlCache(){
    }

	public void registerCache(final String url, QMContext qmContext, QMQuickEvent quickEvent, QMFileManager fileManager) {
        if (url != null){
			// A given URL always hashes to the same name, so repeated registrations of that URL
			// target the same file path.
			String hash = TextUtility.MD5Hashing(url);
			File file = fileManager.getFile(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.WebsiteOfflineCache, hash);
	        try {
				quickEvent.getFileDownloader().downloadFile(getOnFileDownloadCompleteCallback(url),url, file.getPath(), "saveWebSiteToLocalHtmL");
			} catch (Exception e) {
				// Only an exception thrown while starting the download is logged here. A download
				// that fails later reaches the callback with a null file and leaves the map
				// unchanged.
				QL.tag(qmContext, "Error saving cache to: " + file.getPath() + " from url: " + TextUtility.removeCRLF(url));
			}
	    }
	}

    public String getLocalHtml(String url){
		String localHtml;
		if(this.cacheEntries ==null){
			localHtml = null;
		} else {
			// The lookup uses the raw URL, not its hash. A file deleted from disk gives an empty
			// string rather than a stale path.
			File file = this.cacheEntries.get(url);
			if (file != null && file.exists()) {
				localHtml = "file:///" + file.getPath();
			} else {
				localHtml = "";
			}
		}
        return localHtml;
    }

	protected QMCallback<File> getOnFileDownloadCompleteCallback(final String url){

		return new QMCallback<File>() {

 			@Override
 			public void done(File downloadedFile, Exception error) {
 				if(downloadedFile != null) {
 					// Added only after a successful download, so getLocalHtml does not know the
 					// URL until then.
 					cacheEntries.put(url, downloadedFile);
					// Over capacity: drop the first entry in iteration order
					if(cacheEntries.size() > CACHE_CAPACITY){
						String keyToRemove = cacheEntries.entrySet().iterator().next().getKey();
						cacheEntries.remove(keyToRemove);
					}
 				}
 			}
		};
	}

}
