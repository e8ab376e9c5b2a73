/*
 * Bus event carrying a tag and its latest reported progress value, starting at 0.
 */
package com.dralatix.core.tools.download.event;

public class QMOnFileDownloadProgressUpdateEvent {

	public String tag;
	public int percentage;
	
	public QMOnFileDownloadProgressUpdateEvent(String tag, int percentage) {
		this.tag = tag;
		this.percentage = percentage;
	}
	
}
