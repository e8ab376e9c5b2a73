package com.dralatix.core.tools.file;

import com.dralatix.core.QMContext;
import com.dralatix.utility.IOUtilityWriteStreamCallback;

import java.io.File;
import java.io.InputStream;

/**
 * The Interface QMFileManager.
 */
public interface QMFileManager {

	/**
	 * The local storage folder types.
	 */
	public enum LOCAL_STORAGE_FOLDER_TYPE {

		/** The application root directory. */
		AppRoot(""),
		/** The artifacts. */
		Artifacts("artifacts"),
		/** The db. */
		Database("db"),
		/** The temporary files folder. */
		Temporary("temp"),
		/** The website offline cache. */
		WebsiteOfflineCache("cache");
		
		/** The folder name. */
		private final String folderName;

		/**
		 * Instantiates a new folder type.
		 * 
		 * @param type
		 *            the folder name
		 */
		LOCAL_STORAGE_FOLDER_TYPE(String type) {
			folderName = type;
		}

		/**
		 * Gets the folder name.
		 * 
		 * @return the folder name
		 */
		public String getFolderName() {
			return folderName;
		}

	}

	/**
	 * Gets the base folder path.
	 * 
	 * @return the base folder path
	 */
	public String getBaseFilePath();

	/**
	 * Checks to see if a file exists at the path provided.
	 *
	 * @param context the context
	 * @param type the type
	 * @param fileLocation the file location
	 * @return true, if successful
	 * @throws Exception the exception
	 */
	public boolean fileExists(QMContext context, LOCAL_STORAGE_FOLDER_TYPE type,
                              String fileLocation) throws Exception;

	/**
	 * Gets the complete file path.
	 *
	 * @param context the context
	 * @param type the type
	 * @param fileLocation the file location
	 * @return the file path string
	 */
	public String getCompleteFilePath(QMContext context, LOCAL_STORAGE_FOLDER_TYPE type,
                                      String fileLocation);
	/**
	 * Gets the file path informed by the supplied folder type and file location.
	 *
	 * @param context the context
	 * @param type the type
	 * @param fileLocation the file location
	 * @return the file path
	 */
	public String getFilePath(QMContext context, LOCAL_STORAGE_FOLDER_TYPE type,
                              String fileLocation);
	/**
	 * Gets the file.
	 *
	 * @param context the context
	 * @param type the type
	 * @param fileLocation the file location
	 * @return the file
	 */
	public File getFile(QMContext context, LOCAL_STORAGE_FOLDER_TYPE type,
                        String fileLocation);
	
	/**
	 * Creates the folder structure for context.
	 * 
	 * @param context
	 *            the context
	 * @return true, if successful
	 * @throws Exception
	 *             the exception
	 */
	public boolean createFolderStructureForContext(QMContext context)
			throws Exception;

	/**
	 * Destroy folder structure for context.
	 * 
	 * @param context
	 *            the context
	 * @return true, if successful
	 * @throws Exception
	 *             the exception
	 */
	public boolean destroyFolderStructureForContext(QMContext context)
			throws Exception;

	/**
	 * Creates the file with contents supplied by the stream.  The full file name is include in the file location parameter
	 *
	 * @param context the context
	 * @param type the type
	 * @param fileLocation the file location
	 * @param contents the contents
	 * @return true, if successful
	 * @throws Exception the exception
	 */
	public boolean createFileWithContent(QMContext context,
			LOCAL_STORAGE_FOLDER_TYPE type, String fileLocation,
			InputStream contents) throws Exception;


    /**
     * Creates the file with contents supplied by the stream.  The full file name is include in the file location parameter.
     *
     * @param context the context
     * @param type the type
     * @param fileLocation the file location
     * @param contents the contents
     * @param writeStreamCallback the write stream callback
     * @return true, if successful
     * @throws Exception the exception
     */
    public boolean createFileWithContent(QMContext context,
                                         LOCAL_STORAGE_FOLDER_TYPE type, String fileLocation,
                                         InputStream contents, IOUtilityWriteStreamCallback writeStreamCallback) throws Exception;


    /**
	 * Move file to storage.
	 *
	 * @param context the context
	 * @param sourceType the source type
	 * @param sourceLocation the source location
	 * @param destinationType the destination type
	 * @param destinationLocation the destination location
	 * @return true, if successful
	 * @throws Exception the exception
	 */
	public boolean moveFile(QMContext context,
			LOCAL_STORAGE_FOLDER_TYPE sourceType, String sourceLocation,
			LOCAL_STORAGE_FOLDER_TYPE destinationType, String destinationLocation)
			throws Exception;
    /**
     * Copy file to destination.
     *
     * @param context the context
     * @param sourceType the source type from which to copy the file
     * @param destinationType the destination type to which to copy the file
     * @param fileName the file name
     * @return true, if successful
     * @throws Exception the exception
     */
	public boolean copyFile(QMContext context, LOCAL_STORAGE_FOLDER_TYPE sourceType, LOCAL_STORAGE_FOLDER_TYPE destinationType, String fileName) throws Exception;

    /**
	 * Replace file to storage.
	 *
	 * @param context the context
	 * @param sourceType the source type
	 * @param sourceLocation the source location
	 * @param destinationType the destination type
	 * @param destinationLocation the destination location
	 * @return true, if successful
	 * @throws Exception the exception
	 */
	public boolean replaceFile(QMContext context,
			LOCAL_STORAGE_FOLDER_TYPE sourceType, String sourceLocation,
			LOCAL_STORAGE_FOLDER_TYPE destinationType, String destinationLocation)
			throws Exception;

	/**
	 * Removes the file located within the folder type and location specified by
	 * the parameters.
	 * 
	 * @param context
	 *            the context
	 * @param type
	 *            the type
	 * @param fileLocation
	 *            the file location
	 * @return true, if successful
	 * @throws Exception
	 *             the exception
	 */
	public boolean removeFile(QMContext context, LOCAL_STORAGE_FOLDER_TYPE type,
                              String fileLocation) throws Exception;
	
	/**
	 * Decompresses a file to the destination location.
	 * 
	 * @param context the context
	 * @param sourceFileLocation   the file location for the compressed file
	 * @param destinationFolderLocation the destination to place the uncompressed files
	 * @return true, if successful
	 * @throws Exception the exception
	 */
	public boolean decompressToFile(QMContext context,
			File sourceFileLocation, File destinationFolderLocation) throws Exception;
}
