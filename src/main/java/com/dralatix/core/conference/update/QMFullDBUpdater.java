/*
 * Downloads a gzipped conference database for one app and locale, unpacks it, encrypts it and
 * checks that it can be queried before marking it as the new database to swap in. update drives
 * the steps in order: it registers on the event bus so download progress events reach this object,
 * opens a start log, downloads through the inner DBFileManipulator, verifies, records the vintage
 * timestamp on success, then sends the RPC log and unregisters. Cancellation is checked only after
 * encryption and after validation, not during the download. Most steps are protected so subclasses
 * can replace them.
 */
package com.dralatix.core.conference.update;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.application.QMApplication;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.data.dao.LastServerUpdateDAO.LASTSERVERUPDATE_TYPE;
import com.dralatix.core.database.QMDatabase;
import com.dralatix.core.database.QMDatabaseEncryptionHelper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.QMSwapDatabaseIndicator;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.download.FileDownloader;
import com.dralatix.core.tools.download.event.QMOnFileDownloadCompleteEvent;
import com.dralatix.core.tools.download.event.QMOnFileDownloadProgressUpdateEvent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.tools.log.QL.LOG_KEY;
import com.dralatix.core.tools.qplog.QMRPCLogBuilder;
import com.dralatix.core.tools.qplog.QMRPCLogBuilder.RPC_LOG_SYSTEM_KEYS;
import com.dralatix.quickstart.configuration.QMContextProvider;
import com.dralatix.utility.IOUtilityAdapter;
import com.dralatix.utility.IOUtilityImpl;
import com.squareup.otto.Subscribe;

import java.io.File;

import javax.inject.Inject;

public class QMFullDBUpdater {

    static final String DB_DOWNLOAD_TEMP_ARCHIVE_FILE = "downloadDBArchive.zip";
    private static final String LOG_KEY_DB_DOWNLOAD = "DB Download";

    private QMContextProvider mContextProvider;
    @Inject
    QMSwapDatabaseIndicator mSwapDBIndicator;
    @Inject
    QMDatabaseManager mDatabaseManager;
    private SimpleProgressReporter mProgressReporter;
    @Inject
    QMDatabaseEncryptionHelper mEncryptionHelper;
    private FileDownloader mFileDownloader;
    private DataUpdateCancelIndicator mCancelIndicator;
    private LastServerUpdateDAO mLastServerUpdateDAO;
    private QMRPCLogBuilder logBuilder;
    protected DBFileManipulator fileManipulator;
    /**
     * Filled with app id, locale and a message, for example "[appId: 42, localeId: en] - timeout".
     */
    private static final String LOG_STRING_FORMAT_DOWNLOAD_DB_UPDATE = "[appId: %s, localeId: %s] - %s";
    private String mAppId;

    public QMFullDBUpdater(Injector injector, QMContextProvider contextProvider, FileDownloader fileDownloader, LastServerUpdateDAO lastServerUpdateDAO,
                           QMRPCLogBuilder logBuilder, SimpleProgressReporter progressReporter, DataUpdateCancelIndicator cancelIndicator) {
        mContextProvider = contextProvider;
        mLastServerUpdateDAO = lastServerUpdateDAO;
        mFileDownloader = fileDownloader;
        this.logBuilder = logBuilder;
        mAppId = mContextProvider.getQMContext().getAppId();
        mProgressReporter = progressReporter;
        mCancelIndicator = cancelIndicator;
        // The @Inject fields stay null until this call, so it precedes createDBFileManipulator in
        // case an override needs them.
        injector.inject(this);
        fileManipulator = createDBFileManipulator();
    }

    /**
     * Returns true only when download, unzip, encryption and the table check all succeed and no
     * cancel was requested; the swap indicator is updated only in that case.
     */
    public boolean update(String url, long dbVintageTimestamp, String locale) {
        registerToEventBus();

        long startingTimestamp = logStartTimeForDBUpdate();

        QMDBContext dbContext = createDBContext(locale);
        File tempDownloadFile = downloadDBFile(dbContext, url);

        boolean isSuccess = verifyDownloadedDB(dbContext, tempDownloadFile, dbVintageTimestamp, locale);
        if (isSuccess) {
            mSwapDBIndicator.markSwapDBNewVintageTimestamp(dbContext, dbVintageTimestamp);
            QL.with(mContextProvider.getQMContext(), this).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY_DB_DOWNLOAD).i("DB Download complete and ready to be swapped.");
        } else {
            QL.with(mContextProvider.getQMContext(), this).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY_DB_DOWNLOAD).i("DB Download failed during final DB integrity checks.");
        }
        // Sends whatever error entries verifyNewDBContents or the file manipulator began with
        // logBuilder.begin during this run.
        logBuilder.log();
        unregisterFromEventBus();

        logElapsedTimeForDBUpdate(startingTimestamp);
        return isSuccess;
    }

    protected File downloadDBFile(QMDBContext dbContext, String url) {
        File fileToReturn = null;
        // The downloaded file is gzip data even though it has the final database name.
        File tempDownloadFile = fileManipulator.downloadDatabase(dbContext, url);

        if (tempDownloadFile != null && tempDownloadFile.exists()) {
            // The file is renamed to the same path with ".gz" added, for example X to X.gz, so it
            // can be unpacked back to its original path X.
            File tempDownloadFileGz = getGzipFile(tempDownloadFile.getAbsolutePath());
            tempDownloadFile.renameTo(tempDownloadFileGz);
            boolean isSuccess = getIOUtility().unGunzipFile(dbContext, tempDownloadFileGz.getAbsolutePath(), tempDownloadFile.getAbsolutePath());
            // On failure the method returns null and the .gz file is left in place.
            if (isSuccess) {
                fileToReturn = tempDownloadFile;
                tempDownloadFileGz.delete();
            }
        } else if (tempDownloadFile != null) {
            tempDownloadFile.delete();
        }
        return fileToReturn;
    }

    /**
     * Returns false for a null or missing file; otherwise passes the file to encryptDatabase, and
     * a cancel request seen after encryption or after the content check overrides any success.
     */
    protected boolean verifyDownloadedDB(QMDBContext dbContext, File downloadedDBFile, long dbVintageTimestamp, String locale) {
        boolean isSuccess;
        if (downloadedDBFile != null && downloadedDBFile.exists()) {
            QL.with(mContextProvider.getQMContext(), this).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY_DB_DOWNLOAD).i("Encrypt new DB start");
            //encrypt the downloaded database
            isSuccess = getEncryptionHelper().encryptDatabase(QMApplication.context, dbContext, downloadedDBFile, "ConferenceDB", true);
            QL.with(mContextProvider.getQMContext(), this).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY_DB_DOWNLOAD).i("Encrypt new DB end");

            if (mCancelIndicator.isCancelRequested()) {
                QL.with(mContextProvider.getQMContext(), this).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY_DB_DOWNLOAD).i("DB Download cancelled in module after encryption.");
                isSuccess = false;
            }
            // The content check is skipped when encryption failed or a cancel was already seen.
            if (isSuccess) {
                isSuccess = verifyNewDBContents(dbContext, downloadedDBFile, dbVintageTimestamp, locale);
            }
            if (mCancelIndicator.isCancelRequested()) {
                QL.with(mContextProvider.getQMContext(), this).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY_DB_DOWNLOAD).i("DB Download cancelled in module after DB validation.");
                isSuccess = false;
            }
        } else {
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Opens the downloaded file as a database and reads at most one row from UiStrings; an empty
     * table, a missing file or any exception gives false.
     */
    protected boolean verifyNewDBContents(QMDBContext dbContext, File downloadedDBFile, long dbVintageTimestamp, String locale) {
        boolean verified = true;

        if (downloadedDBFile != null && downloadedDBFile.exists()) {

            QMDatabase temporaryQMDatabaseForVerification = null;
            Cursor cursorUIStrings = null;
            try {
                temporaryQMDatabaseForVerification = mDatabaseManager.getQPDatabase(dbContext, "ConferenceDB", downloadedDBFile);
                QMDatabaseQuery qbUIStrings = createTestQuery("UiStrings");
                cursorUIStrings = temporaryQMDatabaseForVerification.runQuery(qbUIStrings.buildQueryString());
                if (cursorUIStrings.getCount() == 0) {
                    verified = false;
                }
            } catch (Exception e) {
                // Besides the local log, an RPC log entry with error number 7 is started here;
                // update later sends it through logBuilder.log().
                QL.with(mContextProvider.getQMContext(), this).key(LOG_KEY.DatabaseUpdate).key(LOG_KEY_DB_DOWNLOAD).e(
                        String.format("Conference DB for locale=%s was not valid when checking basic table.", locale), e);
                logBuilder.begin()
                        .systemCode(RPC_LOG_SYSTEM_KEYS.DatabaseUpdate)
                        .errorNumber("7")
                        .logMessage("Database table verification failed after download.")
                        .logDetails(String.format(LOG_STRING_FORMAT_DOWNLOAD_DB_UPDATE, mAppId, locale, e.getMessage()
                        + " [vintageTimestamp=" + dbVintageTimestamp + "]"));

                verified = false;
            } finally {
                // The cursor is closed before the database it came from, and each only if it was
                // opened.
                if (cursorUIStrings != null) {
                    cursorUIStrings.close();
                }
                if (temporaryQMDatabaseForVerification != null) {
                    temporaryQMDatabaseForVerification.close();
                }
            }
        } else {
            verified = false;
        }
        return verified;
    }

    @Subscribe
    public void onDBFileDownloadProgressUpdate(final QMOnFileDownloadProgressUpdateEvent event) {
        String appId = mContextProvider.getQMContext().getAppId();
        // Only events tagged for this app's database download are used, for example
        // "DownloadDB_42" for app id 42; an empty app id is ignored.
        if (event.tag.equals(getDownloadDBUpdateFileProgressTag(appId)) && !TextUtils.isEmpty(appId)) {
            mProgressReporter.updateProgress(event.percentage);
        }
    }

    @Subscribe
    public void onDBFileDownloadComplete(final QMOnFileDownloadCompleteEvent event) {
        String appId = mContextProvider.getQMContext().getAppId();
        if (event.tag.equals(getDownloadDBUpdateFileProgressTag(appId)) && !TextUtils.isEmpty(appId)) {
            // Completion sets progress to 99 rather than 100.
            mProgressReporter.updateProgress(99);
        }
    }

    protected void logElapsedTimeForDBUpdate(long startingTimestamp) {
        // For a start of 1000 ms and a current time of 4500 ms this logs 3500 ms.
        long elapsedTimeForUpdate = System.currentTimeMillis() - startingTimestamp;
        QL.with(mContextProvider.getQMContext(), this).key(LOG_KEY.DatabaseUpdate)
                                                     .key(LOG_KEY_DB_DOWNLOAD)
                                                     .i(String.format("Download of DB [elapsedTime=%dms]", elapsedTimeForUpdate));
    }

    /**
     * Returns the current time for logElapsedTimeForDBUpdate; the logged last-update timestamp
     * comes from the DAO for the dbUpdate type and the currently selected locale, not the locale
     * passed to update.
     */
    protected long logStartTimeForDBUpdate() {
        long startingTimestamp = System.currentTimeMillis();
        String appId = mContextProvider.getQMContext().getAppId();
        long lastUpdateTimestamp = mLastServerUpdateDAO.getLastServerUpdate(null, LASTSERVERUPDATE_TYPE.dbUpdate.name(),
                mContextProvider.getQMLocaleAccessor().getSelectedLocale());
        QL.with(mContextProvider.getQMContext(), this).key(LOG_KEY.DatabaseUpdate)
                                                     .key(LOG_KEY_DB_DOWNLOAD)
                                                     .i(String.format("DB Download will start for [appId=%s, timestamp=%s]", appId, "" + lastUpdateTimestamp));
        return startingTimestamp;
    }

    public String getDownloadDBUpdateFileProgressTag(String appId) {
        // Must match the tag DBFileManipulator gives the downloader, since the event handlers
        // compare against it.
        return "DownloadDB_" + appId;
    }

    protected QMDBContext createDBContext(String locale) {
        return new QMDBContext(mContextProvider.getQMContext().getAppId(), locale);
    }

    protected void unregisterFromEventBus() {
        QMEventBus.getInstance().unregister(this);
    }

    protected void registerToEventBus() {
        QMEventBus.getInstance().register(this);
    }

    protected File getGzipFile(String path) {
        return new File(path + ".gz");
    }

    /**
     * Builds a query that selects every column from the given table, limited to one row.
     */
    protected QMDatabaseQuery createTestQuery(String tableName) {
        return new QMDatabaseQuery(mDatabaseManager).setSelect("*")
                                                    .setFrom(tableName)
                                                    .setLimit("1");
    }

    /**
     * A new instance is created on each call.
     */
    protected IOUtilityAdapter getIOUtility() {
        return new IOUtilityImpl();
    }

    public QMDatabaseEncryptionHelper getEncryptionHelper() {
        return mEncryptionHelper;
    }

    /**
     * Keeps the context of the last download so that logReplaceFileError, which receives no
     * context, can report its locale; downloadDatabase must therefore run before any error is
     * logged.
     */
    protected class DBFileManipulator extends UpdateFileManipulatorBase {

        protected QMDBContext dbContext;

        public File downloadDatabase(QMDBContext dbContext, String url) {
            this.dbContext = dbContext;
            // The download target is the temporary file the database manager assigns for
            // ConferenceDB in this context.
            File tempDownloadFile = mDatabaseManager.getTemporaryDatabaseFile(dbContext, "ConferenceDB");
            return downloadAndReplaceFile(mFileDownloader, tempDownloadFile, getDownloadDBUpdateFileProgressTag(mContextProvider.getQMContext().getAppId()), url);
        }

        @Override
        public void logReplaceFileError(String info, Exception e) {
            QL.with(mContextProvider.getQMContext(), this).key(LOG_KEY.DatabaseUpdate)
                                                         .key(LOG_KEY_DB_DOWNLOAD)
                                                         .e("Error encountered while download DB file ", e);
            // Starts an RPC log entry with error number 2, sent later when update calls
            // logBuilder.log().
            logBuilder.begin()
                      .systemCode(RPC_LOG_SYSTEM_KEYS.DatabaseUpdate)
                      .errorNumber("2")
                      .logMessage("DB Update failed due to connection status at " + info)
                      .logDetails(String.format(LOG_STRING_FORMAT_DOWNLOAD_DB_UPDATE, mAppId, dbContext.getLocale(), e.getMessage()));

        }
    }

    protected DBFileManipulator createDBFileManipulator() {
        return new DBFileManipulator();
    }

}
