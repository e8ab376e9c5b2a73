package com.dralatix.utility;

/**
 * Informed while a stream is written to a file.
 */
public interface IOUtilityWriteStreamCallback {

	/**
	 * @param totalBytesWritten the bytes written so far
	 */
	void onBytesWritten(long totalBytesWritten);
}
