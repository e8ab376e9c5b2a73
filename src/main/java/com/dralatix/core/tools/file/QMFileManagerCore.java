/*
 * Maps a context, folder type and relative location to a path under the app's internal files
 * folder, and builds file operations on those paths. Writing streams a source into a file after
 * creating its parent folders. Copying reuses that write, and replacing deletes the destination
 * before moving the source onto it. Decompressing picks among a whole-zip unpack, a first-entry
 * zip extraction and a gzip stream, based on the destination and the source's first bytes.
 */
package com.dralatix.core.tools.file;

import android.content.Context;
import android.text.TextUtils;

import com.dralatix.core.QMContext;
import com.dralatix.utility.IOUtility;
import com.dralatix.utility.IOUtilityWriteStreamCallback;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.inject.Inject;

/**
 * File manager over the app's internal files folder. A context's files live in
 * {@code <files>/<appId>/<folder>/<fileLocation>}; without a context, in {@code <files>/<fileLocation>}.
 */
public class QMFileManagerCore extends QMBaseFileManager {

	private static final int BUFFER_SIZE = 8192;

	@Inject
	public QMFileManagerCore(Context applicationContext) {
		super(applicationContext);
	}

	@Override
	public String getBaseFilePath() {
		// The trailing separator lets getFilePath append the next segment directly.
		return mContext.getFilesDir().getAbsolutePath() + File.separator;
	}

	@Override
	public boolean fileExists(QMContext context, LOCAL_STORAGE_FOLDER_TYPE type, String fileLocation) throws Exception {
		// Unlike getCompleteFilePath, this check creates no folders.
		return getFile(context, type, fileLocation).exists();
	}

	/**
	 * The file's path, with its folder created if it is not there yet.
	 */
	@Override
	public String getCompleteFilePath(QMContext context, LOCAL_STORAGE_FOLDER_TYPE type, String fileLocation) {
		// The parent folder is created here so that later FileOutputStream or renameTo calls have
		// a place to write. The result of mkdirs is not checked; a failure only shows up when the
		// file is opened.
		File file = getFile(context, type, fileLocation);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		return file.getAbsolutePath();
	}

	@Override
	public String getFilePath(QMContext context, LOCAL_STORAGE_FOLDER_TYPE type, String fileLocation) {
		StringBuilder path = new StringBuilder(getBaseFilePath());
		// The appId and folder segments are added only for a context with a non-empty appId. With
		// appId "42", a folder named "docs" and location "a.txt", the path is
		// <files>/42/docs/a.txt. A null context gives <files>/a.txt, and type is not read at all.
		if (context != null && !TextUtils.isEmpty(context.getAppId())) {
			path.append(context.getAppId()).append(File.separator);
			if (!TextUtils.isEmpty(type.getFolderName())) {
				path.append(type.getFolderName()).append(File.separator);
			}
		}
		// A null or empty location yields the folder path itself, which the folder-structure
		// methods rely on.
		if (!TextUtils.isEmpty(fileLocation)) {
			path.append(fileLocation);
		}
		return path.toString();
	}

	@Override
	public File getFile(QMContext context, LOCAL_STORAGE_FOLDER_TYPE type, String fileLocation) {
		return new File(getFilePath(context, type, fileLocation));
	}

	@Override
	public boolean createFolderStructureForContext(QMContext context) throws Exception {
		boolean success = true;
		for (LOCAL_STORAGE_FOLDER_TYPE type : LOCAL_STORAGE_FOLDER_TYPE.values()) {
			File folder = getFile(context, type, null);
			// The &= lets every folder type be tried even after one fails. A folder that already
			// exists counts as success.
			success &= folder.isDirectory() || folder.mkdirs();
		}
		return success;
	}

	@Override
	public boolean destroyFolderStructureForContext(QMContext context) throws Exception {
		// The AppRoot folder of the context is resolved with no location, and it is deleted with
		// all its contents.
		return deleteRecursively(getFile(context, LOCAL_STORAGE_FOLDER_TYPE.AppRoot, null));
	}

	@Override
	public boolean createFileWithContent(QMContext context, LOCAL_STORAGE_FOLDER_TYPE type, String fileLocation, InputStream contents) throws Exception {
		return createFileWithContent(context, type, fileLocation, contents, null);
	}

	@Override
	public boolean createFileWithContent(QMContext context, LOCAL_STORAGE_FOLDER_TYPE type, String fileLocation, InputStream contents, IOUtilityWriteStreamCallback writeStreamCallback) throws Exception {
		File file = new File(getCompleteFilePath(context, type, fileLocation));
		OutputStream output;
		try {
			output = new FileOutputStream(file);
		} catch (Exception e) {
			contents.close();
			throw e;
		}
		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			long total = 0;
			int count;
			while ((count = contents.read(buffer)) != -1) {
				output.write(buffer, 0, count);
				total += count;
				if (writeStreamCallback != null) {
					// The callback receives the running total, not the chunk size. A 10000-byte
					// stream reports 8192 and then 10000.
					writeStreamCallback.onBytesWritten(total);
				}
			}
		} finally {
			// Both streams are closed even when a read or write throws.
			output.close();
			contents.close();
		}
		return file.exists();
	}

	@Override
	public boolean moveFile(QMContext context, LOCAL_STORAGE_FOLDER_TYPE sourceType, String sourceLocation,
			LOCAL_STORAGE_FOLDER_TYPE destinationType, String destinationLocation) throws Exception {
		File source = getFile(context, sourceType, sourceLocation);
		File destination = new File(getCompleteFilePath(context, destinationType, destinationLocation));
		if (!source.exists()) {
			return false;
		}
		// renameTo signals failure by returning false rather than throwing.
		return source.renameTo(destination);
	}

	@Override
	public boolean copyFile(QMContext context, LOCAL_STORAGE_FOLDER_TYPE sourceType, LOCAL_STORAGE_FOLDER_TYPE destinationType, String fileName) throws Exception {
		File source = getFile(context, sourceType, fileName);
		if (!source.exists()) {
			return false;
		}
		// The file keeps the same name in both folders. The new FileInputStream is closed by
		// createFileWithContent.
		return createFileWithContent(context, destinationType, fileName, new FileInputStream(source));
	}

	@Override
	public boolean replaceFile(QMContext context, LOCAL_STORAGE_FOLDER_TYPE sourceType, String sourceLocation,
			LOCAL_STORAGE_FOLDER_TYPE destinationType, String destinationLocation) throws Exception {
		File source = getFile(context, sourceType, sourceLocation);
		if (!source.exists()) {
			return false;
		}
		File destination = getFile(context, destinationType, destinationLocation);
		// The destination, whether a file or a folder tree, is removed before the move. If that
		// deletion fails, false is returned and the source is left in place.
		if (destination.exists() && !deleteRecursively(destination)) {
			return false;
		}
		return moveFile(context, sourceType, sourceLocation, destinationType, destinationLocation);
	}

	/**
	 * Removes the file, or the folder with all it holds.
	 */
	@Override
	public boolean removeFile(QMContext context, LOCAL_STORAGE_FOLDER_TYPE type, String fileLocation) throws Exception {
		File file = getFile(context, type, fileLocation);
		// A location that does not exist counts as already removed and returns true.
		return !file.exists() || deleteRecursively(file);
	}

	/**
	 * A zip is unpacked into the destination folder, or, when the destination is a file, its first
	 * entry is written to it; any other file is read as gzip and written to the destination file.
	 */
	@Override
	public boolean decompressToFile(QMContext context, File sourceFileLocation, File destinationFolderLocation) throws Exception {
		if (destinationFolderLocation.isDirectory()) {
			// A folder destination is handed to IOUtility.unzipFile whatever the source's format.
			return IOUtility.unzipFile(context, destinationFolderLocation.getAbsolutePath(), sourceFileLocation.getAbsolutePath());
		}
		if (isZip(sourceFileLocation)) {
			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(sourceFileLocation)));
			try {
				ZipEntry entry;
				// Directory entries are skipped. Only the first file entry is written, and any
				// later entries are ignored.
				while ((entry = zis.getNextEntry()) != null) {
					if (!entry.isDirectory()) {
						writeStream(zis, destinationFolderLocation);
						return true;
					}
				}
				// A zip with no file entries returns false, and the destination file is not
				// created.
				return false;
			} finally {
				zis.close();
			}
		}
		// Any source that is not a zip is read as gzip. A source without a gzip header throws an
		// IOException here.
		InputStream gzip = new GZIPInputStream(new FileInputStream(sourceFileLocation));
		try {
			writeStream(gzip, destinationFolderLocation);
		} finally {
			gzip.close();
		}
		return true;
	}

	private boolean isZip(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			// A zip is recognized by its first two bytes being 'P' then 'K'. An empty or one-byte
			// file reads -1 and is treated as gzip.
			return in.read() == 'P' && in.read() == 'K';
		} finally {
			in.close();
		}
	}

	/**
	 * The output file is closed here, but the input stream is left for the caller to close.
	 */
	private void writeStream(InputStream in, File destination) throws IOException {
		OutputStream out = new FileOutputStream(destination);
		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} finally {
			out.close();
		}
	}

	private boolean deleteRecursively(File file) {
		// listFiles returns null for a plain file or an unreadable folder, so the recursion stops
		// there. Failures on children are ignored, and only this file's own deletion decides the
		// result.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursively(child);
			}
		}
		// The result is true when the delete succeeded or the file is already gone.
		return file.delete() || !file.exists();
	}
}
