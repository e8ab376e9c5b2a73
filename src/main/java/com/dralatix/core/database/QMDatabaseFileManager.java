/*
 * Maps a database name and context to a file in the app's Database storage folder, adding the
 * locale to conference database names and a .tmp suffix for staged copies. Missing databases are
 * seeded either by renaming a leftover unlocalized ConferenceDB file or by copying a stock asset,
 * and copied assets are marked unencrypted through the injected QMDatabaseEncryptionHelper.
 * swapDatabase moves a staged copy over the live file, and keepOnlyDBFiles empties the Database
 * folder except for the named databases. All file work goes through one QMFileManagerCore built
 * from the constructor's context.
 */
package com.dralatix.core.database;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManager.LOCAL_STORAGE_FOLDER_TYPE;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.tools.log.QL.LOG_KEY;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;

public class QMDatabaseFileManager {
	
	/**
	 * Asset names of the bundled stock databases copied by ensureDatabaseAvailability.
	 */
	public final static String DB_NAME_SNAPAPP_STOCK = "SnapAppDB.db";
	public final static String DB_NAME_USER_INFO_STOCK = "UserInfoDB.db";
	public final static String DB_NAME_CONFERENCE_STOCK = "ConferenceDB.db";
	
	private final static String FILE_EXTENSION_DB = ".db";
	/**
	 * Suffix of staged copies, giving names such as ConferenceDB_en.db.tmp.
	 */
	private final static String FILE_EXTENSION_TEMP_DB = FILE_EXTENSION_DB + ".tmp";
	
	/**
	 * Set by injection, not by the constructor; ensureDatabaseAvailability uses it whenever it
	 * copies an asset, so injection must happen before that call.
	 */
	@Inject QMDatabaseEncryptionHelper encryptionHelper;
	
	private Context mContext;
	private QMFileManager qmFileManager;
	/**
	 * Used in place of an empty app id by getDBFile and getTemporaryDBFile.
	 */
	private static String CONTAINER_APP_ID = "Default";

	public QMDatabaseFileManager(Context context) {
		mContext = context;
		qmFileManager = new QMFileManagerCore(mContext);
	}
	
	/**
	 * Returns the canonical path of getDBFile, or an empty string when resolving it throws
	 * IOException.
	 */
	public String getDBPath(final QMDBContext qmDBContext, String dbName) {
		String canonicalPath;
		try {
			canonicalPath = getDBFile(qmDBContext, dbName).getCanonicalPath();
		} catch (IOException ioe) {
			Log.w(QMDatabaseFileManager.class.getName(), "Unable to get the path of the DB", ioe);
			canonicalPath = "";
		}
		return canonicalPath;
	}

	/**
	 * Changes the passed context: an empty app id becomes Default before the name is localized,
	 * e.g. ConferenceDB with locale en resolves to ConferenceDB_en.db in the Database folder.
	 */
	public File getDBFile(QMDBContext qmDBContext, String dbName) {
		if (TextUtils.isEmpty(qmDBContext.getAppId())) {
			qmDBContext.setAppId(CONTAINER_APP_ID);
		}
		dbName = getLocalizedDbName(qmDBContext, dbName);
		return qmFileManager.getFile(qmDBContext, LOCAL_STORAGE_FOLDER_TYPE.Database, dbName);
	}
	
	public File getDBDir(QMContext qmContext) {
		// Passes no file name, giving the Database folder for the context; unlike getDBFile this
		// does not default an empty app id.
		File dbDir = qmFileManager.getFile(qmContext, LOCAL_STORAGE_FOLDER_TYPE.Database, null);
		return dbDir;
	}
	
	public String getTemporaryDBPath(QMDBContext qmDBContext, String dbName) {
		File possibleDB = getTemporaryDBFile(qmDBContext, dbName);
		return possibleDB.getAbsolutePath();
	}
	
	public File getTemporaryDBFile(QMDBContext qmDBContext, String dbName) {
		// Same app id defaulting as getDBFile, but names the staged copy, e.g.
		// ConferenceDB_en.db.tmp.
		if (TextUtils.isEmpty(qmDBContext.getAppId())) {
			qmDBContext.setAppId(CONTAINER_APP_ID);
		}
		dbName = getLocalizedTempDbName(qmDBContext, dbName);

		return qmFileManager.getFile(qmDBContext, LOCAL_STORAGE_FOLDER_TYPE.Database, dbName);
	}
	
	/**
	 * Works in three passes: each named database is made to exist and moved to the Temporary
	 * folder; only if every move worked is every file left in the Database folder deleted; then
	 * each named file is moved back. The move back runs even after a failure, and the result is
	 * true only if every move succeeded.
	 */
	public boolean keepOnlyDBFiles(QMDBContext dbContext, String ... dbNames) {
		boolean isSuccess = true;
		for(String dbName : dbNames) {
			// Also defaults an empty app id on dbContext through getDBFile before the moves below
			// use it.
			ensureDatabaseAvailability(dbContext, dbName);
			String dbFileName = getLocalizedDbName(dbContext, dbName);
			try {
				isSuccess &= qmFileManager.moveFile(dbContext, LOCAL_STORAGE_FOLDER_TYPE.Database, dbFileName, LOCAL_STORAGE_FOLDER_TYPE.Temporary, dbFileName);
			} catch (Exception e) {
				isSuccess = false;
				QL.with(dbContext, this).e("Could not back db " + dbFileName, e);
			}
		}
		File databaseDir = qmFileManager.getFile(dbContext, LOCAL_STORAGE_FOLDER_TYPE.Database, null);
		if (isSuccess) {
			// Skipped whenever any move failed, so nothing is deleted unless every named file was
			// parked; results of delete are ignored.
			for(File dbFile : databaseDir.listFiles()) {
				dbFile.delete();
			}
		}
		for(String dbName : dbNames) {
			String dbFileName = getLocalizedDbName(dbContext, dbName);
			try {
				isSuccess &= qmFileManager.moveFile(dbContext, LOCAL_STORAGE_FOLDER_TYPE.Temporary, dbFileName, LOCAL_STORAGE_FOLDER_TYPE.Database, dbFileName);
			} catch (Exception e) {
				isSuccess = false;
				QL.with(dbContext, this).e("Could not back db " + dbFileName, e);
			}
		}
		return isSuccess;
	}
	
	protected boolean isConferenceDB(String dbName) {
		// Substring test, so any name containing ConferenceDB, not just the exact name, gets the
		// locale suffix.
		return dbName.contains("ConferenceDB");
	}
	
	/**
	 * Examples: ConferenceDB with locale de gives ConferenceDB_de.db; UserInfoDB gives
	 * UserInfoDB.db whatever the locale.
	 */
	protected String getLocalizedDbName(QMDBContext qmDBContext, String dbName) {
		if(isConferenceDB(dbName)) {
			dbName += "_" + qmDBContext.getLocale();
		}
		dbName += FILE_EXTENSION_DB;	
		return dbName;
	}
	
	private String getLocalizedTempDbName(QMDBContext qmDBContext, String dbName) {
		if(isConferenceDB(dbName)) {
			dbName += "_" + qmDBContext.getLocale();
		}
		dbName += FILE_EXTENSION_TEMP_DB;		
		return dbName;
	}
	
	/**
	 * Does nothing if the localized file exists. For ConferenceDB it first looks for a file named
	 * exactly ConferenceDB and renames it to the localized name; otherwise it copies the matching
	 * stock asset, with unknown names falling back to the conference asset. Failures such as a
	 * missing asset are logged and not thrown.
	 */
	public void ensureDatabaseAvailability(QMDBContext qmDBContext, String dbName) {
		File dbFile = getDBFile(qmDBContext, dbName);
		if (!dbFile.exists()){
			
			String possibleStockFileName = DB_NAME_CONFERENCE_STOCK;
			File possibleInitialFile = null;
			if(dbName.equals("ConferenceDB")) {
				possibleStockFileName = DB_NAME_CONFERENCE_STOCK;
				possibleInitialFile = qmFileManager.getFile(qmDBContext, LOCAL_STORAGE_FOLDER_TYPE.Database, dbName);
			} else if(dbName.equals("UserInfoDB")) {	
				possibleStockFileName = DB_NAME_USER_INFO_STOCK;
			} else if(dbName.equals("SnapAppDB")) {	
				possibleStockFileName = DB_NAME_SNAPAPP_STOCK;
			}
			String newFileName = getLocalizedDbName(qmDBContext, dbName);
			try {
				if(possibleInitialFile != null && possibleInitialFile.exists()) {
					if (possibleInitialFile.renameTo(dbFile)) {
						possibleInitialFile.delete();
					}
				} else {
					InputStream input = mContext.getAssets().open(possibleStockFileName);
					qmFileManager.createFileWithContent(qmDBContext, LOCAL_STORAGE_FOLDER_TYPE.Database, newFileName, input);
					// Stock assets are copied as they are, so the marking is reset to false to
					// match the new file even if an earlier copy had been encrypted; the rename
					// branch above leaves the marking unchanged.
					encryptionHelper.markDatabaseEncrypted(mContext, qmDBContext, dbName, false);
				}
			}
			catch (Exception e) {
				QL.with(qmDBContext, this).e(String.format("Could not copy DB file %s", newFileName), e);
			}
		}
	}
	
	public boolean swapDatabase(QMDBContext qmDBContext){
		// Defaults to the conference database.
		return swapDatabase(qmDBContext, "ConferenceDB");
	}
	
	/**
	 * Uses replaceFile when a live file exists and moveFile when it does not, and returns false
	 * with a warning when no staged file exists. Example: ConferenceDB with locale fr moves
	 * ConferenceDB_fr.db.tmp onto ConferenceDB_fr.db.
	 */
	public boolean swapDatabase(QMDBContext qmDBContext, String dbName){
		boolean isSuccess;

		File tempFile = getTemporaryDBFile(qmDBContext, dbName);
		File originalFile = getDBFile(qmDBContext, dbName);
		
		if(tempFile.exists()){
			if (originalFile.exists()) {
				isSuccess = performDBSwap(qmDBContext, dbName, tempFile, originalFile);

				if(!isSuccess){
					QL.with(qmDBContext, this).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY.DatabaseSwap).d(String.format("Failed to swap database for %s", qmDBContext.getAppId()));
				}
			} else {
				isSuccess = performDBReplace(qmDBContext, dbName, tempFile, originalFile);

				if(!isSuccess){
					QL.with(qmDBContext, this).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY.DatabaseSwap).d(String.format("Failed to replace database for %s", qmDBContext.getAppId()));
				}
			}
		} else {	
			isSuccess = false;
			QL.with(qmDBContext, this).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY.DatabaseSwap).w(String.format("Trying to swap in temp DB that doesn't exist for %s-%s", qmDBContext.getAppId(), qmDBContext.getLocale()));
		}
		
		return isSuccess;
		
	}
	
	private boolean performDBSwap(QMDBContext qmDBContext, String dbName, File tempFile, File originalFile){
		boolean isSuccess;
		QL.with(qmDBContext, this).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY.DatabaseSwap).i("DB file path is valid. Swapping will begin.");
		QL.with(qmDBContext, this).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY.DatabaseSwap).i("Temp DB file check success.");
		
		try {
			// Both files are in the Database folder, so only their names are passed; any exception
			// is logged and reported as false.
			isSuccess = qmFileManager.replaceFile(qmDBContext, LOCAL_STORAGE_FOLDER_TYPE.Database, tempFile.getName(), LOCAL_STORAGE_FOLDER_TYPE.Database, originalFile.getName());
		} catch (Exception e) {
			isSuccess = false;
			QL.with(qmDBContext, this).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY.DatabaseSwap).e(String.format("Error in swapping %s to %s",tempFile.getAbsolutePath(), originalFile.getAbsolutePath()), e);
		}
		
		if(isSuccess) {
			QL.with(qmDBContext, this).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY.DatabaseSwap).i("New Swapped DB file check success.");
		} else {
			isSuccess = false;
		}
		return isSuccess;
	}
	
	private boolean performDBReplace(QMDBContext qmDBContext, String dbName, File tempFile, File originalFile){
		boolean isSuccess;
		QL.with(qmDBContext, this).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY.DatabaseSwap).i("DB file path is valid. Replacing will begin.");
		QL.with(qmDBContext, this).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY.DatabaseSwap).i("Temp DB file check success.");
		
		try {
			// Used when no live file exists, so the staged file is simply moved to the live name;
			// exceptions are logged and reported as false.
			isSuccess = qmFileManager.moveFile(qmDBContext, LOCAL_STORAGE_FOLDER_TYPE.Database, tempFile.getName(), LOCAL_STORAGE_FOLDER_TYPE.Database, originalFile.getName());
		} catch (Exception e) {
			isSuccess = false;
			QL.with(qmDBContext, this).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY.DatabaseSwap).e(String.format("Error in replacing %s to %s",tempFile.getAbsolutePath(), originalFile.getAbsolutePath()), e);
		}
		
		if(isSuccess) {
			QL.with(qmDBContext, this).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY.DatabaseSwap).i("New Replaced DB file check success.");
		} else {
			isSuccess = false;
		}
		return isSuccess;
	}
}
