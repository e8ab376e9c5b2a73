/*
 * Encrypts and decrypts the app's SQLCipher databases and keeps their state in one preference
 * store named by DB_ENCRYPTION_SP. That store holds a single randomly generated code per package
 * and, for each database, a boolean marking whether the file on disk is already encrypted.
 * Encryption exports a plaintext database into a keyed sibling file, swaps it over the original,
 * then sets the marking. Decryption instead writes a separate plaintext copy, which
 * deleteDecryptedDatabase removes later. File names come from QMDatabaseFileManager, and onUpgrade
 * carries the code and, on patch upgrades, the markings across a wipe of the store.
 */
package com.dralatix.core.database;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.upgrade.AppUpgradeStatus;
import com.dralatix.core.upgrade.AppUpgradeType;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceDeepManager;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.utility.TextUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class QMDatabaseEncryptionHelper {

	QMDatabaseFileManager mDatabaseFileManager;

	private static QMDatabaseEncryptionHelper instance;
	/**
	 * Creates the shared instance on the first call and returns the same object afterwards, so its
	 * lazily built preference and file managers are shared by every caller of getInstance.
	 */
	public static QMDatabaseEncryptionHelper getInstance() {
		if (instance == null) {
			instance = new QMDatabaseEncryptionHelper();
		}
		return instance;
	}
	
	/**
	 * Name of the preference file that holds both the code and the encrypted markings;
	 * clearEncryptionSharedPreferences empties all of it.
	 */
	static final String DB_ENCRYPTION_SP = "dbkeys";
	/**
	 * postProcessKey appends the package name to this prefix, giving an entry such as
	 * encryptKey_com.example.app.
	 */
	static final String DB_ENCRYPTION_SP_KEY_PREFIX = "encryptKey_";
	
	/**
	 * Same as the five-argument overload with forceEncryptionAttempt false, so a database already
	 * marked encrypted is left alone.
	 */
	public boolean encryptDatabase(Context context, QMDBContext qpDBContext, File dbFile, String dbName) {
		return encryptDatabase(context, qpDBContext, dbFile, dbName, false);
	}
	
	/**
	 * Returns true when the database is already marked encrypted and not forced, or when the
	 * export and file swap both succeed. Returns false when the file is missing or a directory,
	 * and on any exception, which is logged rather than rethrown.
	 */
	public boolean encryptDatabase(Context context, QMDBContext dbContext, File dbFile, String dbName, boolean forceEncryptionAttempt) {
		boolean result = false;
		try {
			// Check if DB is available to encrypt
			QL.with(dbContext, this).i("Test if DB is available to encrypt...");
			// Goes on only for an existing regular file; a missing path or a directory skips
			// everything and leaves result false.
			if (dbFile == null || (dbFile.exists() && !dbFile.isDirectory())) {
				
				
				// The marking in preferences, not the file itself, is checked here;
				// forceEncryptionAttempt bypasses it and runs the export again.
				if(isDatabaseEncrypted(context, dbContext, dbName) && !forceEncryptionAttempt) {
					result = true;
				} else {
					// Need key
					String code = retrieveEncryptionCode(context);
					
					// encrypt db
					QL.with(dbContext, this).i("Start encryption process....");
			
					// Create a temporary encrypted file path
					File encryptedFile = new File(dbFile.getParent() + "/encrypted_" + dbName);
					
					// encryptedFile sits in the same folder and is named from dbName as passed,
					// not the localized file name, e.g. encrypted_ConferenceDB beside
					// ConferenceDB_en.db; this check only logs.
					if(!encryptedFile.exists()) {
						QL.with(dbContext, this).w(String.format("DB file to be encrypted does not exist. [%s-%s-%s]", dbName, dbContext.getLocale(), dbContext.getAppId()));
					}
			
					// Opens the existing file as the export source; the code for the new copy is
					// given separately in the ATTACH below.
					SQLiteDatabase unencryptedDatabase = SQLiteDatabase.openOrCreateDatabase(dbFile, "", null);
					try {
						// ATTACH with KEY creates the target file keyed with code,
						// sqlcipher_export copies schema and data from main into it, and DETACH
						// releases it; the three statements must run in this order.
						unencryptedDatabase.rawExecSQL(String.format("ATTACH DATABASE '%s' AS encrypted KEY '%s'", encryptedFile.getAbsolutePath(), code));
						unencryptedDatabase.rawExecSQL("select sqlcipher_export('encrypted')");
						unencryptedDatabase.rawExecSQL("DETACH DATABASE encrypted");
					} finally {
						// Closed in finally so the connection is released even when the export
						// throws, and before the original file is deleted below.
						unencryptedDatabase.close();
					}
					
					// Swap them!
					if (!dbFile.delete() || !encryptedFile.renameTo(dbFile)) {
						// A failed delete or a failed rename both end here; the catch below turns
						// this into a false result and the marking is not set.
						throw new IllegalStateException("Could not replace database file with encrypted copy");
					}
					
					// Set only after the encrypted copy has replaced the original, so a failed run
					// leaves the marking as it was.
					markDatabaseEncrypted(context, dbContext, dbName, true);
			
					QL.with(dbContext, this).i("Encryption completed");
					result = true;
				}
			}
		} catch (Exception e) {
			QL.with(dbContext, this).w(String.format("!!!! Failed to encrypt database. Could it have already been encrypted previously? - %s-%s-%s", dbName, dbContext.getLocale(), dbContext.getAppId()), e);
			result = false;
		}
		return result;
	}
	
	/**
	 * Writes a plaintext copy to decrypted_<dbName> in the same folder, leaving the encrypted
	 * original untouched. Returns true once the export finishes, and false if the file is missing
	 * or a directory or any step throws (logged at debug level).
	 */
	public boolean decryptDatabase(Context context, QMDBContext qpDBContext, String dbName) {
		boolean result = false;
		QMDatabaseFileManager databaseFileManager = getQMDatabaseFileManager(context);
		File dbFile = databaseFileManager.getDBFile(qpDBContext, dbName);
		
		// Check if DB is available to decrypt
		QL.with(qpDBContext, this).i("Test if DB is available to decrypt...");
		if (dbFile == null || (dbFile.exists() && !dbFile.isDirectory())) {
		
			// Create a temporary decrypted file path
			File decryptedFile = new File(dbFile.getParent() + "/decrypted_" + dbName);
			
			// Need key
			String code = retrieveEncryptionCode(context);
			
			try {
				// Opened with the stored code; the catch below handles a wrong code or a plaintext
				// file, so no exception reaches the caller.
				SQLiteDatabase encryptedDatabase = SQLiteDatabase.openOrCreateDatabase(dbFile, code, null);
				try {
					encryptedDatabase.rawExecSQL(String.format("PRAGMA KEY = '%s'", code));
					// Exports main into the attached plaintext file, then detaches it before the
					// connection closes in finally.
					encryptedDatabase.rawExecSQL(String.format("ATTACH DATABASE '%s' AS plaintext KEY ''", decryptedFile.getAbsolutePath()));
					encryptedDatabase.rawExecSQL("select sqlcipher_export('plaintext')");
					encryptedDatabase.rawExecSQL("DETACH DATABASE plaintext;");
				} finally {
					encryptedDatabase.close();
				}
				QL.with(qpDBContext, this).d("DB decrypt Complete...");
				result = true;
			}
			catch (Exception e) {
				QL.with(qpDBContext, this).d("Failed to open database with key either due to incorrect key or unencrypted database", e);
			}
		}
		return result;
	}
	
	
	/**
	 * Removes the copy made by decryptDatabase using the same decrypted_<dbName> path; returns
	 * false when nothing was deleted, for example when no copy exists.
	 */
	public boolean deleteDecryptedDatabase(Context context, QMDBContext qpDBContext, String dbName) {
		QMDatabaseFileManager databaseFileManager = getQMDatabaseFileManager(context);
		File dbFile = databaseFileManager.getDBFile(qpDBContext, dbName);
		// Create a temporary decrypted file path
		File decryptedFile = new File(dbFile.getParent() + "/decrypted_" + dbName);
		return decryptedFile.delete();
	}
	
	
	/**
	 * Built from the localized file name, so ConferenceDB gets one marking per locale: with locale
	 * en it is dbEncrypted_ConferenceDB_en.db, while UserInfoDB is always
	 * dbEncrypted_UserInfoDB.db.
	 */
	private String getDatabaseEncryptedMarkingKey(Context context, QMDBContext dbContext, String dbName) {
		String localizedDBName = getQMDatabaseFileManager(context).getDBFile(dbContext, dbName).getName();
		return "dbEncrypted_" + localizedDBName;
	}
	
	protected void markDatabaseEncrypted(Context context, QMDBContext dbContext, String dbName, boolean value) {
		getQMSPManager(context).putBooleanSharedPreferences(dbContext, getDatabaseEncryptedMarkingKey(context, dbContext, dbName), value);
	}
	
	/**
	 * Defaults to false when no marking was ever written, so a database this class has not
	 * recorded reads as unencrypted.
	 */
	protected boolean isDatabaseEncrypted(Context context, QMDBContext dbContext, String dbName) {
		 return getQMSPManager(context).getBooleanSharedPreferences(dbContext, getDatabaseEncryptedMarkingKey(context, dbContext, dbName), false);
	}

	/**
	 * Marks the conference and user info databases of a single event scope as unencrypted.
	 */
	public void markDatabaseEncryptDeletedForEvent(Context context, QMDBContext dbContext) {
		markDatabaseUnencrypted(context, dbContext, "ConferenceDB");
		markDatabaseUnencrypted(context, dbContext, "UserInfoDB");
	}
	
	
	public void markDatabaseUnencrypted(Context context, QMDBContext dbContext, String dbName) {
		markDatabaseEncrypted(context, dbContext, dbName, false);
	}
	
	
	/**
	 * Stores the new code before returning it, so later retrieveEncryptionCode calls read this
	 * value instead of generating another.
	 */
	private String generateEncryptionCode(Context context) {
		String code = TextUtility.generateRandomString();
		getQMSPManager(context).putStringSharedPreferences(postProcessKey(context), code);
		return code;
	}

	private String postProcessKey(Context context) {
		String postProcessKey = DB_ENCRYPTION_SP_KEY_PREFIX + context.getPackageName();
		return postProcessKey;
	}
	
	/**
	 * When the enableEncryption resource is false this returns an empty string and stores nothing.
	 * Otherwise it returns the stored code, generating and saving one on first use, so the code
	 * stays the same until the store is cleared.
	 */
	public String retrieveEncryptionCode(Context context) {
		String code = "";
		if (!context.getResources().getBoolean(R.bool.enableEncryption)) {
			return code;
		} else {
			QMSharedPreferenceManager qmSharedPreferenceManager = getQMSPManager(context);
			code = qmSharedPreferenceManager.getStringSharedPreferences(postProcessKey(context), null);
			if (TextUtils.isEmpty(code)) {
				code = generateEncryptionCode(context);
			}
			return code;	
		}
	}
	
	/**
	 * Clearing the store wipes the code and every marking, so the method first reads what it
	 * keeps: the code, SnapAppDB and UserInfoDB markings of the container, and the UserInfoDB
	 * marking of each context in listOfContexts. The code is always written back. The markings are
	 * restored only for a patch upgrade, so after any other upgrade type every database reads as
	 * unencrypted.
	 */
	protected void onUpgrade(Context context, AppUpgradeStatus upgradeStatus, QMContext containerQMContext, List<QMContext> listOfContexts) {
		QMDBContext containerDBContext = new QMDBContext(containerQMContext.getAppId(), "");
		// Read before the clear below; when encryption is enabled and no code exists yet, this
		// call also generates and stores one.
		String encryptionKey = retrieveEncryptionCode(context);
		boolean isContainerSnapAppEncrypted = isDatabaseEncrypted(context, containerDBContext, "SnapAppDB");
		boolean isContainerUserInfoEncrypted = isDatabaseEncrypted(context, containerDBContext, "UserInfoDB");

		ArrayList<Pair<QMDBContext, Boolean>> listOfQuickEventEncryptedMarkings = new ArrayList<Pair<QMDBContext,Boolean>>();
		for(QMContext quickEventQMContext : listOfContexts) {
			QMDBContext quickEventQMDBContext = new QMDBContext(quickEventQMContext.getAppId(), "");
			boolean isEncrypted = isDatabaseEncrypted(context, quickEventQMDBContext, "UserInfoDB");
			Pair<QMDBContext, Boolean> dbEncryptionMarking = new Pair<QMDBContext, Boolean>(quickEventQMDBContext, isEncrypted);
			listOfQuickEventEncryptedMarkings.add(dbEncryptionMarking);
		}
		
		// Removes every entry in the dbkeys store, including the code just read.
		clearEncryptionSharedPreferences(context);

		// Writes back the code read earlier under the same entry, so later retrieveEncryptionCode
		// calls return the same value as before the upgrade.
		getQMSPManager(context).putStringSharedPreferences(postProcessKey(context), encryptionKey);

		if(AppUpgradeType.patch.equals(upgradeStatus.getUpgradeType())) {
			// Restore the encryption markings after an app patch
			markDatabaseEncrypted(context, containerDBContext, "SnapAppDB", isContainerSnapAppEncrypted);
			markDatabaseEncrypted(context, containerDBContext, "UserInfoDB", isContainerUserInfoEncrypted);
			
			for(Pair<QMDBContext, Boolean> quickEventDBEncryptMarking : listOfQuickEventEncryptedMarkings) {
				QMDBContext quickEventQMDBContext = quickEventDBEncryptMarking.first;
				boolean isEncrypted = quickEventDBEncryptMarking.second;
				markDatabaseEncrypted(context, quickEventQMDBContext, "UserInfoDB", isEncrypted);
			}			
		}
	}

	/**
	 * Clears the whole preference file in one call through the deep manager view of the same
	 * object.
	 */
	void clearEncryptionSharedPreferences(Context context) {
		QMSharedPreferenceDeepManager spDeepManager = getQMSPDeepManager(context);
		spDeepManager.clear();
	}

	private QMSharedPreferenceManager mQMSPManager;

	/**
	 * Built once with the context of the first call and the dbkeys file name; contexts passed
	 * later are ignored.
	 */
	QMSharedPreferenceManager getQMSPManager(Context context) {
		if (mQMSPManager == null) {
			mQMSPManager = new QMSPManagerImpl(context, DB_ENCRYPTION_SP);
		}
		return mQMSPManager;
	}

	QMSharedPreferenceDeepManager getQMSPDeepManager(Context context) {
		// The cast works only if the object built in getQMSPManager also implements
		// QMSharedPreferenceDeepManager; otherwise a ClassCastException is thrown.
		return (QMSharedPreferenceDeepManager)getQMSPManager(context);
	}
	
	/**
	 * Created lazily with the first context passed; it supplies the localized file names used for
	 * markings and for the encrypted and decrypted copies.
	 */
	QMDatabaseFileManager getQMDatabaseFileManager(Context context) {
		if(mDatabaseFileManager == null) {
			mDatabaseFileManager = new QMDatabaseFileManager(context);
		}
		return mDatabaseFileManager;
	}
}
