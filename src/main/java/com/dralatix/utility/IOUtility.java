/*
 * Static file helpers for recursive copying, reading a stream into a String, gzip and zip
 * extraction, zip creation, naming downloads under external storage, and checking paths against
 * expected wildcard patterns. Zip extraction sends each entry name through resolveZipEntry, which
 * rejects names that resolve outside the target folder. getFilePath and isDocumentExistent both
 * take the file name from getUniqueFileNameForDownload, so they agree on where a URL's document
 * lives. Most failures are caught here instead of thrown: unzip and gunzip return false, and the
 * zip writers and stream reader print the error and return.
 */
package com.dralatix.utility;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class IOUtility {

    public static final String TAG = IOUtility.class.getName();

    /**
     * Slashes on both sides let it sit between the storage root path and a bare file name.
     */
    public static final String FOLDER_NAME = "/DralaTix/";

    /**
     * Recurses depth first, mirroring the source tree under targetLocation; a file target is
     * overwritten. mkdir makes only one level, so targetLocation's parent must already exist.
     */
    public static void copyFileOrDirectory(File sourceLocation, File targetLocation)
            throws IOException {

        if (sourceLocation.isDirectory()) {
            if (!targetLocation.exists()) {
                targetLocation.mkdir();
            }

            // Each child is copied to the same name inside the target, so nested folders are
            // created as the recursion reaches them.
            String[] children = sourceLocation.list();
            for (int i = 0; i < children.length; i++) {
                copyFileOrDirectory(new File(sourceLocation, children[i]),
                        new File(targetLocation, children[i]));
            }
        } else {

            InputStream in = new FileInputStream(sourceLocation);

            OutputStream out = new FileOutputStream(targetLocation);

            // Copy the bits from instream to outstream
            byte[] buf = new byte[1024];
            int len;
            // Copies in 1024-byte chunks until read signals end of stream.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
        }
    }

    /**
     * Reads the whole stream into memory and decodes it with the platform default charset. The
     * stream is left open for the caller to close. If reading fails, the error is printed and an
     * empty text is returned.
     */
    public static String getStreamContents(Context context, InputStream inputStream) {
        String text = "";
        try {
            ByteArrayOutputStream stringOutPut = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) > 0)
                stringOutPut.write(buffer, 0, length);
            text = new String(stringOutPut.toByteArray());
            stringOutPut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Returns true once the whole gzip stream has been written out. Any IOException logs a warning
     * through QL and returns false.
     */
    public static boolean unGunzipFile(QMContext qmContext, String compressedFile, String decompressedFile) {
        byte[] buffer = new byte[1024];

        try {

            FileInputStream fileIn = new FileInputStream(compressedFile);

            GZIPInputStream gzipInputStream = new GZIPInputStream(fileIn);

            // An existing decompressedFile is truncated and overwritten.
            FileOutputStream fileOutputStream = new FileOutputStream(decompressedFile);

            int bytes_read;

            while ((bytes_read = gzipInputStream.read(buffer)) > 0) {

                fileOutputStream.write(buffer, 0, bytes_read);
            }

            gzipInputStream.close();
            fileOutputStream.close();

            return true;

        } catch (IOException e) {
            QL.tag(qmContext, TAG).w("Could not unzip the gzip file at " + compressedFile);
            return false;
        }
    }

    /**
     * Extracts every entry of the zip at path into the folder store. Returns false on any
     * IOException, including an entry rejected by resolveZipEntry; entries written before the
     * failure stay on disk.
     */
    public static boolean unzipFile(QMContext qmContext, String store, String path) {

        // A trailing slash is needed because entry names are appended directly to store.
        if (!store.endsWith("/")) {
            store = store + "/";
        }

        try {
            FileInputStream fis = new FileInputStream(path);
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {

                System.out.println();
                QL.tag(qmContext, TAG).d("Extracting: " + entry);

                int size;
                byte[] data = new byte[2048];

                // Resolving before anything is written means a name such as "../x" throws before
                // any file is opened.
                File entryFile = resolveZipEntry(store, entry.getName());

                if (entry.isDirectory()) {
                    QL.tag(qmContext, TAG).d("Extracting to directory: " + entry.getName());
                    entryFile.mkdirs();
                } else {

                    // Write the file to the disk
                    FileOutputStream fos = new FileOutputStream(entryFile);
                    BufferedOutputStream dest = new BufferedOutputStream(fos,
                            2048);
                    // zis.read returns -1 at the end of the current entry, not of the whole
                    // archive, so each file gets only its own bytes.
                    while ((size = zis.read(data, 0, 2048)) != -1) {
                        dest.write(data, 0, size);
                    }
                    dest.flush();
                    dest.close();
                }
            }
            zis.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved before the check.
     * Example: store "/data/out/" with entry "../x" resolves to "/data/x", which does not start
     * with "/data/out/", so this throws.
     */
    private static File resolveZipEntry(String store, String entryName) throws IOException {
        String basePath = new File(store).getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        File target = new File(store + entryName);
        String targetPath = target.getCanonicalPath();
        // The second test accepts an entry that resolves to the store folder itself, whose
        // canonical path has no trailing separator.
        if (!targetPath.startsWith(basePath) && !(targetPath + File.separator).equals(basePath)) {
            throw new IOException("Zip entry is outside of the target directory: " + entryName);
        }
        return target;
    }

    /**
     * Builds external storage root + "/DralaTix/" + the hashed name; the folder is not created
     * here.
     */
    public static String getFilePath(Context context, String url) {

        File dir = Environment.getExternalStorageDirectory();
        String docFileName = getUniqueFileNameForDownload(context, url);
        return dir.getPath() + FOLDER_NAME + docFileName;
    }

    public static String getUniqueFileNameForDownload(Context context, String url) {

        if (!url.startsWith("http")) {
            url = "http://" + url;
        }

        int indexOfLastSlash = url.lastIndexOf("/");
        String docFileName = url.substring(indexOfLastSlash + 1);
        int indexOfQuestionMark = docFileName.lastIndexOf("?");
        docFileName.substring(indexOfQuestionMark + 1).replace(" ", "_").replace(".", "_");
        String docHash = String.valueOf(url.hashCode());
        return context.getString(R.string.AppName) + "_" + docHash;
    }

    /**
     * Creates the download folder if it is missing, then lists the files accepted by SearchFile
     * for the hashed name. When more than one matches, an error is logged and the first is used.
     */
    public static boolean isDocumentExistent(Context context, QMContext qmContext, String docUrl) {

        if (!docUrl.startsWith("http")) {
            docUrl = "http://" + docUrl;
        }

        File dir = Environment.getExternalStorageDirectory();
        String docFileName = getUniqueFileNameForDownload(context, docUrl);

        // Make sure the download folder exists
        File files = new File(dir.getPath() + FOLDER_NAME);
        if (!files.exists()) {
            files.mkdirs();
        }

        FilenameFilter filenameFilter = new SearchFile(docFileName);
        File documentFile = null;
        File[] fileList = files.listFiles(filenameFilter);
        if (fileList != null && fileList.length != 0) {
            documentFile = fileList[0];

            if (fileList.length > 1) {
                QL.tag(qmContext, TAG).e("There are more than one file named : " + docFileName + " in the folder " + dir.getPath() + FOLDER_NAME);
            }
        }

        // A directory under the document's name is deleted, so the method returns true only if a
        // match was found and still exists after this step.
        if (null != documentFile && documentFile.isDirectory()) {
            documentFile.delete();
        }

        return ((null != documentFile) && documentFile.exists());
    }

    public static void zipFile(File sourceFile, File targetFile) {
        File[] fileList = new File[1];
        fileList[0] = sourceFile;
        zipFile(fileList, targetFile);
    }

    /**
     * Writes each source as a flat entry named after its file name, with no folder structure. Any
     * exception is printed and leaves a partial archive behind.
     */
    public static void zipFile(File[] sourceFiles, File targetFile) {
        try {

            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(
                    targetFile)));

            final int BUFFER = 8192;
            byte data[] = new byte[BUFFER];

            for (int i = 0; i < sourceFiles.length; i++) {
                File file = sourceFiles[i];
                String fileName = file.getName();
                // Skipping a source with the target's name keeps the archive out of itself when it
                // is created inside the folder being zipped.
                if (!fileName.equals(targetFile.getName())) {
                    FileInputStream fi = new FileInputStream(file);

                    ZipEntry entry = new ZipEntry(file.getName());
                    out.putNextEntry(entry);
                    int count;

                    while ((count = fi.read(data)) != -1) {
                        out.write(data, 0, count);
                    }
                    fi.close();
                }
            }

            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * If the directory cannot be listed, listFiles gives null and the zipFile call fails inside
     * its own catch.
     */
    public static void zipAllFilesInDirectory(File logbackLogDirectory, File targetFile) {

        File[] files = logbackLogDirectory.listFiles();
        zipFile(files, targetFile);

    }

    /**
     * With no expected patterns, the path comes back after removeCRLF only. Otherwise the
     * normalized path is returned if any pattern matches; if none match, or the path cannot form a
     * URI, the error is logged and "UNEXPECTED_FILE_PATH" is returned. Example:
     * "/data/app/../x.log" normalizes to "/data/x.log" before matching.
     */
    public static String sanitizedFilePath(String filepath, String... possibleExpectedWildcardPaths) {
        String sanitizedPath = TextUtility.removeCRLF(filepath);
        if (possibleExpectedWildcardPaths.length != 0) {
            try {
                /*Match on the normalized path, so '..' segments can't lead out of an expected folder*/
                sanitizedPath = new URI(null, null, sanitizedPath, null).normalize().getPath();
            } catch (URISyntaxException e) {
                // A null path ends the match loop at once and falls through to the unexpected-path
                // result.
                sanitizedPath = null;
            }
            for (int i = 0; sanitizedPath != null && i < possibleExpectedWildcardPaths.length; i++) {
                if (pathMatches(sanitizedPath, possibleExpectedWildcardPaths[i])) {
                    return sanitizedPath;
                }
            }
            Log.e(TAG, "Unexpected file path provided: " + sanitizedPath);
            sanitizedPath = "UNEXPECTED_FILE_PATH";
        }
        return sanitizedPath;
    }

    private static boolean pathMatches(String filePath, String wildcardPath) {
        int wildcardIndex = wildcardPath.indexOf("*");
        boolean matches;
        if (wildcardIndex == -1) {
            /*No wildcard, look for exact match*/
            matches = filePath.equalsIgnoreCase(wildcardPath);
        } else if (wildcardPath.charAt(0) == '*') {
            /*Wildcard at start of expected path,
            * do we match ending of our file path with ending of expected path?*/
            matches = filePath.endsWith(wildcardPath.substring(1));
        } else if (wildcardIndex == wildcardPath.length() - 1) {
            /*Wildcard at end of expected path,
            * do we match the beginning of our file path with beginning of expected path?*/
            String checkString = wildcardPath.substring(0, wildcardPath.length() - 1);
            matches = filePath.startsWith(checkString);
        } else {
            /*Wildcard is somewhere in the middle of our expected path
            * do we match both the beginning & the ending?*/
            String start = wildcardPath.substring(0, wildcardIndex);
            String end = wildcardPath.substring(wildcardIndex + 1);
            matches = filePath.startsWith(start) && filePath.endsWith(end);
        }
        return matches;
    }

}
