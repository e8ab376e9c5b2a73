package com.dralatix.core.tools.download;

/**
 * Keeps the progress of downloads by tag.
 *
 * @param <T> the progress type
 */
public interface FileDownloadManager<T> {

	void onDownloadComplete(String tag, boolean success, Exception e);

	void updateProgress(String tag, int progress);

	void removeProgress(String tag);

	T getProgress(String tag);

	void createProgress(String tag);
}
