/*
 * Downloads a delta of conference data for one locale and writes it into the "ConferenceDB"
 * database in a single transaction. update fetches the server payload, reads its "vintage"
 * timestamp and "delta" object, and passes the delta to parseAndInsertDeltaJSON. That method walks
 * each table key and saves every record through a QMObjectJSONPimper. It reports progress, checks
 * the shared cancel indicator and commits only when no error was flagged. The vintage is stored as
 * the last database update for the locale only when the insert succeeds. Errors are written to the
 * device log and to an RPC log entry, and update calls logBuilder.log() after every attempt.
 */
package com.dralatix.core.conference.update;

import com.dralatix.core.conference.update.service.DataUpdateNetworkHelper;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.data.events.UnknownTableColumnEvent;
import com.dralatix.core.database.QMDatabase;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObjectJSONPimper;
import com.dralatix.core.database.UnknownTableColumnException;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.tools.qplog.QMRPCLogBuilder;
import com.dralatix.qmactivity.events.QMInvalidStateEvent;
import com.dralatix.quickstart.configuration.QMContextProvider;

import java.util.Iterator;

import javax.inject.Inject;

import net.sqlcipher.database.SQLiteException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QMDeltaDBUpdaterImpl implements QMDeltaDBUpdater {
	
	private static final String LOG_KEY_JSON_UPDATE = "JSON Update";
	private static final String LOG_STRING_FORMAT_JSON_DB_UPDATE = "[appId: %s, localeId: %s] - %s";

	static final String JSON_RESULT_KEY_DELTA = "delta";
	static final String JSON_RESULT_KEY_VINTAGE = "vintage";
	
	/**
	 * Filled by injection, not by the constructor, so it is only usable once injector.inject(this)
	 * at the end of the constructor has returned.
	 */
	@Inject protected QMDatabaseManager mDatabaseManager;
	
	private DataUpdateNetworkHelper mDataUpdateNetworkHelper;
	private LastServerUpdateDAO mLastServerUpdateDAO;
	private QMContextProvider mContextProvider;
	private QMRPCLogBuilder logBuilder;
	private String mAppId;
	private SimpleProgressReporter mProgressReporter;
	private DataUpdateCancelIndicator mCancelIndicator;

	public QMDeltaDBUpdaterImpl(Injector injector, QMContextProvider contextProvider, DataUpdateNetworkHelper dataUpdateNetworkHelper, LastServerUpdateDAO lastServerUpdateDAO, QMRPCLogBuilder logBuilder, SimpleProgressReporter progressReporter, DataUpdateCancelIndicator cancelIndicator) {
		mContextProvider = contextProvider;
		mDataUpdateNetworkHelper = dataUpdateNetworkHelper;
		mLastServerUpdateDAO = lastServerUpdateDAO;
		this.logBuilder = logBuilder;
		// The app id is read once here and reused in every log detail line, while getDBContext
		// reads the app id again on each call.
		mAppId = mContextProvider.getQMContext().getAppId();
		mProgressReporter = progressReporter;
		mCancelIndicator = cancelIndicator;
		injector.inject(this);
	}

	@Override
	public boolean update(String locale) {
		boolean isSuccess;
		try {
			isSuccess = true;
			// A missing vintage or delta key makes getLong or getJSONObject throw JSONException,
			// which is caught below, so the stored vintage is never updated for a malformed
			// payload.
			String resultString = mDataUpdateNetworkHelper.getDeltaDB(locale);
			JSONObject resultObject = createJSONObject(resultString);
			long vintageTimeStamp = resultObject.getLong(JSON_RESULT_KEY_VINTAGE);
			JSONObject deltaJSONObject = resultObject.getJSONObject(JSON_RESULT_KEY_DELTA);
			
			boolean isParseSuccess = parseAndInsertDeltaJSON(locale, deltaJSONObject);
			if(isParseSuccess) {
				// The stored timestamp is the server's vintage, not the local clock, and it is
				// written only after the whole delta was inserted without a flagged error.
				mLastServerUpdateDAO.setLastServerUpdate("", LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.dbUpdate.name(), locale, vintageTimeStamp);
				QL.with(mContextProvider.getQMContext(), this)
				.key(QL.LOG_KEY.DatabaseUpdate)
				.key(LOG_KEY_JSON_UPDATE)
				.i("Update successful, saving vintage = " + vintageTimeStamp);
			} else {
				isSuccess = false;
				QL.with(mContextProvider.getQMContext(), this)
				.key(QL.LOG_KEY.DatabaseUpdate)
				.key(LOG_KEY_JSON_UPDATE)
				.i("Update failed for vintage = " + vintageTimeStamp);
			}
			
		} catch (NetworkManagerException networkManagerException) {
			// The two specific catches come before the generic one so that network and parse
			// failures get their own messages. Each catch sets isSuccess false and begins an RPC
			// log entry.
			logJSONUpdateError(locale, networkManagerException, "Network Error encountered while trying to perform a JSON update", "JSON is null or blank");
			isSuccess = false;
		} catch (JSONException jsonException) {
			logJSONUpdateError(locale, jsonException, "JSON Error encountered while trying to perform a JSON update", "JSON delta returned is not parseable");
			isSuccess = false;
		} catch (Exception mainException) {
			logJSONUpdateError(locale, mainException, "Unexpected Error encountered while trying to perform a JSON update", "Unexpected Error encountered while trying to perform a JSON update, " + mainException.getMessage());
			isSuccess = false;
		}
		// Runs on success and failure alike, after any error entry has been begun by the logging
		// helpers.
		logBuilder.log();
		
		return isSuccess;
	}
	
	/**
	 * Returns false when cancelled before starting or when errorDuringUpdate was set. NPE and
	 * unknown-column failures skip the rest of a table without failing the update, so the result
	 * can be true even if some records were not stored.
	 */
	protected boolean parseAndInsertDeltaJSON(String locale, JSONObject deltaJSONObject) throws JSONException {
		boolean returnStatus = true;
		long startingTimestamp = System.currentTimeMillis();
		boolean shouldAbortParseInsert = false;
		boolean errorDuringUpdate = false;
		int totalNumberBytesToProcess = deltaJSONObject.toString().getBytes().length;		//encoded byte count of the delta, as opposed to its character count
		
		if(mCancelIndicator.isCancelRequested()) {
			QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate)
			.key(LOG_KEY_JSON_UPDATE)
			.i("JSON Update cancel requested before parsing began.");
			// No database work and no completion report happen on this path.
			returnStatus = false;
		} else {
			logStartOfDeltaUpdate(deltaJSONObject, totalNumberBytesToProcess);
			QMDBContext dbContext = getDBContext(locale);
			QMDatabase qmDatabase = mDatabaseManager.getQMDatabase(dbContext, "ConferenceDB");
			long totalNumberOfRecordsProcessed = 0;
			// Counts only array-valued keys, the same ones the loop below inserts, so the
			// percentage can reach 100.
			long totalNumberOfRecords = getTotalNumberOfRecordsToBeInserted(deltaJSONObject);

			try {
				qmDatabase.beginTransaction(); 
				QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate)
				.key(LOG_KEY_JSON_UPDATE)
				.i("DB transaction started");
				// The label lets the inner record loop jump straight to the next table. The loop
				// condition checks shouldAbortParseInsert, so a SQLite error or a cancel request
				// ends all remaining tables.
				deltaKeys:
				for(Iterator<String> deltaKeysIter = deltaJSONObject.keys(); !shouldAbortParseInsert && deltaKeysIter.hasNext();){
					
					String tableKey = deltaKeysIter.next();
					
					// The progress value is based on records stored before this table. For
					// example, 50 of 200 gives (50/200)*100 = 25. With zero records, 0/0 is NaN
					// and the int cast yields 0.
					int progressPercentage = (int) (((float) totalNumberOfRecordsProcessed / totalNumberOfRecords) * 100f);
					mProgressReporter.updateProgress(progressPercentage);
					
					try {
						JSONArray keyRecords = deltaJSONObject.optJSONArray(tableKey);
						if(keyRecords == null) {
							// Keys whose value is not an array are skipped without flagging an
							// error.
							continue;
						}
						int size = keyRecords.length();
						for (int i = 0; i < size; i++) {
							// A JSONException here, for an element that is not an object, is
							// caught by the outer per-table catch. That marks the update as failed
							// and moves on to the next table.
							JSONObject obj = keyRecords.getJSONObject(i);
							try {
								insertObject(dbContext, tableKey, obj);
								totalNumberOfRecordsProcessed++;
							} catch (NullPointerException npe) {
								logJSONParseError(locale, npe, "Received JSON object with no corresponding object defined key: " + tableKey, "2", "Received JSON object with no corresponding object defined key " + tableKey, "JSON String " + obj.toString());
								// The rest of this table is skipped, but errorDuringUpdate is not
								// set, so the transaction can still commit.
								continue deltaKeys;
							} catch (UnknownTableColumnException utce) {
								String errorMessage = String.format("Invalid reference to column [%s] in table [%s] during JSON update.", utce.getUnknownColumnName(), utce.getTableName());
								logJSONParseError(locale, utce, errorMessage, "3", errorMessage, "JSON String " + obj.toString());
								QMInvalidStateEvent event = new UnknownTableColumnEvent(mContextProvider.getQMContext(), errorMessage);
								QMEventBus.getInstance().post(event);
								// The unknown column is also announced on the event bus. As with
								// the NPE case, the table is skipped without failing the update.
								continue deltaKeys;
							} catch (SQLiteException sqliteException) {
								errorDuringUpdate = true;
								// A database error is treated as fatal. It fails the update and
								// stops the outer loop through shouldAbortParseInsert.
								shouldAbortParseInsert = true;
								String qmDBTag = "1";
								String logMessage = "Could not initialize or commit JSON Update for table " + tableKey;
								String logDetailMessage = String.format("[key: %s] %s - JSON String %s", tableKey, sqliteException.getMessage(), obj.toString());
								logJSONParseError(locale, sqliteException, logMessage, qmDBTag, "JSON DB Update failed with key " + tableKey, logDetailMessage);
								continue deltaKeys;
							} catch (Exception insertException) {
								// Any other insert error fails the update but continues with the
								// next record of the same table.
								errorDuringUpdate = true;
								String qmDBTag = "1";
								String logMessage = "Could not initialize or commit JSON Update for table " + tableKey;
								String logDetailMessage = String.format("[key: %s] %s - JSON String %s", tableKey, insertException.getMessage(), obj.toString());
								logJSONParseError(locale, insertException, logMessage, qmDBTag, "JSON DB Update failed with key " + tableKey, logDetailMessage);
							}
							
							// Checked after each record that did not jump to the next table. A
							// cancel counts as an error, so the partly inserted data is not marked
							// successful.
							if(mCancelIndicator.isCancelRequested()) {
								QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate)
								.key(LOG_KEY_JSON_UPDATE)
								.i("JSON Update canceled during insertion.");
								errorDuringUpdate = true;
								shouldAbortParseInsert = true;
								continue deltaKeys;
							}
							//let other processes have access to the DB
							qmDatabase.yieldIfContendedSafely(5000);
						}
					} catch (Exception e) {
						errorDuringUpdate = true;
						logJSONParseError(locale, e, e.getMessage(), "1", "JSON DB Update failed with key " + tableKey, String.format(LOG_STRING_FORMAT_JSON_DB_UPDATE, mAppId, locale, e.getMessage()));
					}
				}
						
				// Only an error-free pass marks the transaction successful. Any flagged error or
				// cancel leaves it unmarked when endTransaction runs in the finally block.
				if(qmDatabase.inTransaction() && !errorDuringUpdate){
					qmDatabase.setTransactionSuccessful();
					QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate)
					.key(LOG_KEY_JSON_UPDATE)
					.i("JSON Update final transaction was successful");	
				} else {
					QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate)
					.key(LOG_KEY_JSON_UPDATE)
					.i("JSON Update final transaction failed");
				}
				
			} catch (Exception e) {
				// Catches failures from beginTransaction or setTransactionSuccessful, which
				// otherwise would escape the method.
				errorDuringUpdate = true;
				logJSONParseError(locale, e, e.getMessage(), "1", "JSON DB Update failed.", String.format(LOG_STRING_FORMAT_JSON_DB_UPDATE, mAppId, locale, e.getMessage()));
			} finally {
				try {
					// endTransaction runs even after an exception, but only when a transaction is
					// open, because beginTransaction itself may have failed.
					if(qmDatabase.inTransaction()) {
						QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate)
						.key(LOG_KEY_JSON_UPDATE)
						.i("JSON Update transaction ended.");		
						qmDatabase.endTransaction();
					}
				} catch (InterruptedException e) {
					QL.with(mContextProvider.getQMContext(), QL.LOG_KEY.DatabaseUpdate)
					.key(LOG_KEY_JSON_UPDATE)
					.e("DB Sempahore could not end for JSON Update");
				}
			}
			// The record count here covers only successful inserts, not totalNumberOfRecords.
			reportJSONUpdateCompletionStatus(startingTimestamp, errorDuringUpdate, totalNumberBytesToProcess, totalNumberOfRecordsProcessed);
			returnStatus = ! errorDuringUpdate;
		}
		return returnStatus;
	}
	
	/**
	 * Exceptions from building or saving the helper propagate unchanged to the per-record catches
	 * in parseAndInsertDeltaJSON, where their type decides whether to skip, continue or abort.
	 */
	protected void insertObject(QMDBContext dbContext, String tableKey, JSONObject obj) throws Exception {
		QMObjectJSONPimper qpObject = getQPObjectJSONHelper(dbContext, tableKey, obj);
		qpObject.save();
		qpObject.invalidate();
	}
	
	protected QMDBContext getDBContext(String locale) {
		return new QMDBContext(mContextProvider.getQMContext().getAppId(), locale);
	}
	
	protected void logStartOfDeltaUpdate(JSONObject deltaJSONObject, int totalNumberBytesToProcess) {
		QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate)
		.key(LOG_KEY_JSON_UPDATE)
		.i(String.format("JSON data insertion starting [size=%d bytes, # of bytes=%d]", deltaJSONObject.toString().length(), totalNumberBytesToProcess)); 
	}
	
	/**
	 * Tables without an array value add nothing, so a delta with only non-array keys totals 0.
	 */
	protected long getTotalNumberOfRecordsToBeInserted(JSONObject deltaJSONObject) {
		long totalNumberOfRecords = 0;
		for (Iterator<String> deltaKeysIter = deltaJSONObject.keys(); deltaKeysIter.hasNext();){
			String tableKey = deltaKeysIter.next();
			JSONArray keyRecords = deltaJSONObject.optJSONArray(tableKey);
			if(keyRecords != null) {
				totalNumberOfRecords+=keyRecords.length();
			}
		}
		return totalNumberOfRecords;
	}
	
	protected void reportJSONUpdateCompletionStatus(long startingTimestamp, boolean errorDuringUpdate, int totalNumberBytesToProcess, long totalNumberOfRecordsProcessed) {
		long elapsedTimeForUpdate = System.currentTimeMillis() - startingTimestamp;
		String completionStatus;
		
		// Cancellation is checked again at report time and wins over "failed". A cancel requested
		// after the loop ended is therefore reported as "cancelled" even if the transaction
		// committed.
		if(mCancelIndicator.isCancelRequested()) {
			completionStatus = "cancelled";
		} else if(errorDuringUpdate) {
			completionStatus = "failed";
		} else {
			completionStatus = "finished";
		}
		QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate)
		.key(LOG_KEY_JSON_UPDATE)
		.i(String.format("Update %s for JSON [size=%d bytes, elapsedTime=%dms, # of records=%d]", completionStatus, totalNumberBytesToProcess, elapsedTimeForUpdate, totalNumberOfRecordsProcessed));
	}
	
	/**
	 * Sends deviceLog to the device log and builds the RPC entry from serverLog and
	 * serverDetailLog, prefixed with the app id and locale. qmDBTag is passed through as the error
	 * number.
	 */
	protected void logJSONParseError(String locale, Exception e, String deviceLog, String qmDBTag, String serverLog, String serverDetailLog) {
		QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate)
		.key(LOG_KEY_JSON_UPDATE)
		.e(deviceLog, e);
		logBuilder.begin()
		.systemCode(QMRPCLogBuilder.RPC_LOG_SYSTEM_KEYS.JSONUpdate)
		.errorNumber(qmDBTag)
		.logMessage(serverLog)
		.logDetails(String.format(LOG_STRING_FORMAT_JSON_DB_UPDATE, mAppId, locale, serverDetailLog));
	}
	
	/**
	 * Used for failures outside the insert loop, so the RPC entry always carries error number "1"
	 * and the same fixed message, with the cause only in the details.
	 */
	protected void logJSONUpdateError(String locale, Exception e, String deviceMsg, String backendDetailMsg) {
		QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate)
		.e(deviceMsg, e); 
		logBuilder.begin()
		.systemCode(QMRPCLogBuilder.RPC_LOG_SYSTEM_KEYS.JSONUpdate)
		.errorNumber("1")
		.logMessage("JSON DB Update failed.")
		.logDetails(String.format(LOG_STRING_FORMAT_JSON_DB_UPDATE, mAppId, locale, backendDetailMsg));
	}
	
	/**
	 * Parses the given string into a JSONObject.
	 * @throws JSONException if the string is not valid JSON
	 */
	protected JSONObject createJSONObject(String resultString) throws JSONException {
		return new JSONObject(resultString);
	}
	
	/**
	 * Creates the JSON helper that saves obj into the table named by tableKey.
	 */
	protected QMObjectJSONPimper getQPObjectJSONHelper(QMDBContext dbContext, String tableKey, JSONObject obj) throws UnknownTableColumnException {
		// Uses the same "ConferenceDB" name as the database whose transaction
		// parseAndInsertDeltaJSON opens.
		return new QMObjectJSONPimper(dbContext, mDatabaseManager, obj, tableKey, "ConferenceDB"); 
	}

}
