/*
 * Injectable implementation of IOUtilityAdapter. Most methods pass straight through to the
 * matching static in IOUtility. Only the MIME-type handling is done here, using Android's
 * MimeTypeMap through two protected lookups that a subclass can override.
 * getFileWithPathAndMimeType builds on getFileExtensionFromMimeType to give a path its extension.
 */
package com.dralatix.utility;

import android.content.Context;
import android.webkit.MimeTypeMap;

import com.dralatix.core.QMContext;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;

public class IOUtilityImpl implements IOUtilityAdapter {

    @Inject
    public IOUtilityImpl() {
    }

    @Override
    public void copyFileOrDirectory(File sourceLocation, File targetLocation) throws IOException {
        IOUtility.copyFileOrDirectory(sourceLocation, targetLocation);
    }

    @Override
    public String getStreamContents(Context context, InputStream inputStream) {
        return IOUtility.getStreamContents(context, inputStream);
    }

    @Override
    public boolean unzipFile(QMContext qmContext, String store, String path) {
        return IOUtility.unzipFile(qmContext, store, path);
    }

    @Override
    public boolean unGunzipFile(QMContext qmContext, String compressedFile, String decompressedFile) {
        return IOUtility.unGunzipFile(qmContext, compressedFile, decompressedFile);
    }

    @Override
    public String getFilePath(Context context, String url) {
        return IOUtility.getFilePath(context, url);
    }

    @Override
    public String getUniqueFileNameForDownload(Context context, String url) {
        return IOUtility.getUniqueFileNameForDownload(context, url);
    }

    @Override
    public boolean isDocumentExistent(Context context, QMContext qmContext, String docUrl) {
        return IOUtility.isDocumentExistent(context, qmContext, docUrl);
    }

    @Override
    public void zipFile(File sourceFile, File targetFile) {
        IOUtility.zipFile(sourceFile, targetFile);
    }

    @Override
    public void zipAllFilesInDirectory(File directoryFile, File targetFile) {
        IOUtility.zipAllFilesInDirectory(directoryFile, targetFile);
    }

    /**
     * Appends the extension for mimeType unless the path already ends with it. Example: "/x/doc"
     * with "application/pdf" becomes "/x/doc.pdf" when the map knows the type. The returned File
     * is only a path, and nothing is created on disk.
     */
    public File getFileWithPathAndMimeType(String pathToFile, String mimeType) {

        String potentialDownloadedName = pathToFile;
        String fileType = getFileExtensionFromMimeType(mimeType);
        if (fileType != null) {
            if (!pathToFile.endsWith(fileType)) {
                potentialDownloadedName += fileType;
            }
        }

        File mapFileWithMimeTypeExtension = new File(potentialDownloadedName);
        return mapFileWithMimeTypeExtension;
    }

    @Override
    public String getFileExtensionFromMimeType(String mimeType) {

        String fileExtension = "";
        String extensionFromMimeTypeLookup;
        String mimeTypeExtension;

        boolean hasMimeType = checkHasMimeTypeInMap(mimeType);

        if (hasMimeType) {

            extensionFromMimeTypeLookup = getExtensionFromMimeTypeMap(mimeType);
            fileExtension = "." + extensionFromMimeTypeLookup;

        } else {
            // Fall back to the subtype, stripped of any charset parameter
            int indexOfSlash = mimeType.lastIndexOf("/");
            mimeTypeExtension = "." + mimeType.substring(indexOfSlash + 1);

            if (mimeTypeExtension.endsWith("; charset=binary")) {
                mimeTypeExtension = mimeTypeExtension.replace("; charset=binary", "");
                return mimeTypeExtension;
            }

            if (mimeTypeExtension.contains("; charset=")) {
                int indexOf = mimeTypeExtension.indexOf("; charset=");
                mimeTypeExtension = mimeTypeExtension.substring(0, indexOf);
                return mimeTypeExtension;
            }
            fileExtension = mimeTypeExtension;

        }
        return fileExtension;
    }

    /**
     * Kept separate so a subclass can replace the lookup.
     */
    protected String getExtensionFromMimeTypeMap(String mimeType) {
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
    }

    protected boolean checkHasMimeTypeInMap(String mimeType) {
        return MimeTypeMap.getSingleton().hasMimeType(mimeType);
    }

}
