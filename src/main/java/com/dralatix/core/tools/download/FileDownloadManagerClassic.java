/*
 * Tracks download progress per tag in a map and posts progress and completion events on the shared
 * event bus. A tag counts as downloading only while it has a map entry: createProgress adds it at
 * 0, updateProgress overwrites it, and onDownloadComplete or removeProgress drops it. Progress
 * updates and completions for tags without an entry are ignored without any event.
 */
package com.dralatix.core.tools.download;

import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.download.event.QMOnFileDownloadCompleteEvent;
import com.dralatix.core.tools.download.event.QMOnFileDownloadProgressUpdateEvent;

import java.util.HashMap;
import java.util.Map;

public class FileDownloadManagerClassic implements FileDownloadManager<Integer>  {
	
	protected Map<String, Integer> mapOfProgress = new HashMap<String, Integer>();

	public FileDownloadManagerClassic() {
	}
	
	@Override
	public void onDownloadComplete(String tag, boolean success, Exception e) {
		// Because of this check, a tag already removed through removeProgress gets no completion
		// event.
		if (isDownloading(tag)) { 
			removeProgress(tag);
			getQPEventBusInstance().post(new QMOnFileDownloadCompleteEvent(tag, success, e));
		}
	}
	@Override
	public void updateProgress(String tag, int progress) {
		if (isDownloading(tag)) { 
			mapOfProgress.put(tag, progress);
			getQPEventBusInstance().post(new QMOnFileDownloadProgressUpdateEvent(tag, progress));
		}
	}
	@Override
	public void removeProgress(String tag) {
		mapOfProgress.remove(tag);
	}
	@Override
	public Integer getProgress(String tag) {
		// Tags with no entry give -1, for example after their completion has been reported.
		return isDownloading(tag) ? mapOfProgress.get(tag) : -1;
	}
	@Override
	public void createProgress(String tag) {
		mapOfProgress.put(tag, 0);
		getQPEventBusInstance().post(new QMOnFileDownloadProgressUpdateEvent(tag, 0));
	}
	
	public boolean isDownloading(String tag) {
		return mapOfProgress.containsKey(tag);
	}
	
	protected QMEventBus getQPEventBusInstance() {
		return QMEventBus.getInstance();
	}
}
