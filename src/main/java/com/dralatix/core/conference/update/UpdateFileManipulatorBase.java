package com.dralatix.core.conference.update;

import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.tools.download.FileDownloader;

import java.io.File;

public abstract class UpdateFileManipulatorBase {
	
	/**
	 * Replace the old file with a freshly downloaded, clean one.
	 * The old file should be deleted first. (if it exists)
	 * @param fileDownloader:
	 * @param tobeReplaced:
	 * @param tag: The tag we should listen to for download updates.
	 * @param url: The URL from which we should download
	 * @return The downloaded file, or null if replacement failed.
	 */
	public File downloadAndReplaceFile(
			FileDownloader fileDownloader,
			File tobeReplaced,
			String tag,
			String url) {
		
		File returnFile = null;
		if (tobeReplaced != null) {
			if (tobeReplaced.exists()) {
				tobeReplaced.delete();
			}
			returnFile = tobeReplaced;
			
			// Replace the old file with a new one
			try {
				fileDownloader.downloadFileSynchronous(
						url, 
						returnFile.getAbsolutePath(), 
						tag);
			} catch (NetworkManagerException e) {
				logReplaceFileError(url, e);
				returnFile = null;
			}
		}
		
		return returnFile;
	}
	
	
	/**
	 * Log the error encountered when replacing the given file.
	 * @param linkUrl
	 * @param e
	 */
	public abstract void logReplaceFileError(String linkUrl, Exception e);
}
