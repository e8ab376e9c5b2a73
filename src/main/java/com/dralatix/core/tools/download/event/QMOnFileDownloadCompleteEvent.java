/*
 * Bus event for a finished download: its tag, a success flag and the error, if any was reported.
 */
package com.dralatix.core.tools.download.event;

public class QMOnFileDownloadCompleteEvent {

	public String tag;
	public boolean isSuccess;
	public Exception exception;
	
	public QMOnFileDownloadCompleteEvent(String tag, boolean isSuccess, Exception exception) {
		this.tag = tag;
		this.isSuccess = isSuccess;
		this.exception = exception;
	}
	
}
