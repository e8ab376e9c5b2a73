/*
 * Instance contract that mirrors the public static helpers of IOUtility, so callers can receive
 * file operations by injection and replace them.
 */
package com.dralatix.utility;

import android.content.Context;

import com.dralatix.core.QMContext;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface IOUtilityAdapter {

    public void copyFileOrDirectory(File sourceLocation, File targetLocation) throws IOException;

    public String getStreamContents(Context context, InputStream inputStream);

    public boolean unzipFile(QMContext qmContext, String store, String path);

    public boolean unGunzipFile(QMContext qmContext, String compressedFile, String decompressedFile);

    public String getFilePath(Context context, String url);

    public String getUniqueFileNameForDownload(Context context, String url);

    public boolean isDocumentExistent(Context context, QMContext qmContext, String docUrl);

    public void zipFile(File sourceFile, File targetFile);

    public void zipAllFilesInDirectory(File directoryFile, File targetFile);

    /**
     * Unlike the other methods, this one has no static counterpart in IOUtility.
     */
    public String getFileExtensionFromMimeType(String mimeType);
}
