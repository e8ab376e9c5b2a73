/*
 * Declares a single getter that supplies a FileDownloader.
 */
package com.dralatix.quickstart.configuration;

import com.dralatix.core.tools.download.FileDownloader;

public interface FileDownloaderProvider {
    FileDownloader getFileDownloader();
}
