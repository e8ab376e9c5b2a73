/*
 * Runs one quick-event download as an AsyncTask. doInBackground empties the target folder, marks
 * the event in progress, POSTs to the download URL, unzips the archive and moves the unzipped
 * locale database into place. It then checks the descriptor, application.xml, the database and the
 * artifacts folder before marking the event ready. The constructor subscribes this object to the
 * event bus, and the downloader's progress events come back through it as broadcasts and entries
 * in the shared mDownloading map. onPostExecute and onCancelled each unregister from the bus,
 * broadcast the outcome, clear the map entry and start the next pending task from the service
 * queue.
 */
package com.dralatix.quickstart.service;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.DatabaseManagerAccessor;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.data.dao.LastServerUpdateDAOImpl;
import com.dralatix.core.database.QMDatabase;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.download.FileDownloader;
import com.dralatix.core.tools.download.event.QMOnFileDownloadCompleteEvent;
import com.dralatix.core.tools.download.event.QMOnFileDownloadProgressUpdateEvent;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMApplicationXMLVerifier;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMLocaleManagerCore;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.snap.ContainerMyQuickEventsFragment;
import com.dralatix.snap.QuickEventDownloadStateManager;
import com.dralatix.snap.QuickEventDownloadStatus;
import com.dralatix.snap.QuickEventFileManager;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.IOUtility;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLEncoder;
import java.util.Properties;

public class ContainerQuickEventDownloader extends AsyncTask<String, Integer, Boolean> {
	
	/**
	 * Step in percent that onQuickEventDownloadProgressUpdate adds to currentDownloadPercentage
	 * each time it publishes.
	 */
	private final static int DOWNLOAD_PROGRESS_CHANGE_THRESHOLD = 5;
	
	private Context mContext;
	private String filename;
	private String password;
	private String downloadPath;
	private String mDownloadUrl;
	private String mAppId;
	private String eventName;
	private String mLocale;
	private long _id;
	/**
	 * User-facing outcome title and detail, set on the cancel, error and final-status paths of
	 * doInBackground.
	 */
	private String message;
	private String body;
    private FileDownloader mFileDownloader;
	private QuickEventDownloadStateManager mDownloadStateManager;

    private QMLocaleManager QMLocaleManager;
    private QMFileManager qmFileManager;
	private QMDatabaseManager qmDatabaseManager;

	/**
	 * Value returned by doInBackground; it becomes true only when the state manager still reports
	 * inProgress and every check passed.
	 */
	private boolean mFinished = false;
	private int mServiceId = 0;
	
	/**
	 * Progress threshold reached so far; it starts at 0 so the first matching bus update always
	 * publishes.
	 */
	private int currentDownloadPercentage;
	
	QuickEventFileManager mQuickEventFileManager;

	private QMContext qmContext;

	public ContainerQuickEventDownloader(Context context, FileDownloader mFileDownloader,
                                         String mDownloadUrl, String downloadPath,
                                         String filename, String password,
                                         String mAppID, String eventName, long _id,
                                         String mLocale, QMDatabaseManager mDatabaseManager){

	    this.mContext = context;
	    this.mFileDownloader = mFileDownloader;

		this.mDownloadUrl = mDownloadUrl;
		this.downloadPath = downloadPath;

		this.filename = filename;
		this.password = password;
		this.mAppId = mAppID;
		this.eventName = eventName;
		this._id = _id;
		this.mLocale = mLocale;

        qmContext = new QMContext(mAppID);

        QMLocaleManager = new QMLocaleManagerCore(qmContext);
        qmFileManager = new QMFileManagerCore(context);
		qmDatabaseManager = mDatabaseManager;
		currentDownloadPercentage = 0;
		// Registering here lets download events reach the @Subscribe handlers below while
		// doInBackground is blocked in the download call.
		QMEventBus.getInstance().register(this);
		mDownloadStateManager = new QuickEventDownloadStateManager(context);
	}
	
	@Override
	protected void onProgressUpdate(Integer... curProgress) {
		// Runs on the main thread for each publishProgress call and broadcasts the percentage with
		// the app id, which SnapDownloadReceiverHelper routes to its callback.
		Intent progressIntent = new Intent("com.dralatix.snap.snapEventDownloadProgress");
		progressIntent.putExtra("SnapAppDownloadProgress", curProgress[0]);
		progressIntent.putExtra("snapAppId",mAppId);
		mContext.sendBroadcast(progressIntent);

		// The map is static and shared with other tasks, so it is locked; 100 is published only
		// after full success and removes the entry, while any other value records the current
		// percentage.
		synchronized (ContainerMyQuickEventsFragment.mDownloading) {
				if(curProgress[0] == 100) {
					ContainerMyQuickEventsFragment.mDownloading.remove(mAppId);
				}else {
					ContainerMyQuickEventsFragment.mDownloading.put(mAppId, curProgress[0].intValue());
				}
		}
	}
	
	/**
	 * Empties dir recursively but keeps dir itself; each subfolder is emptied before its own
	 * delete, since a non-empty folder cannot be deleted. Returns false if any delete failed; when
	 * listFiles gives null (dir missing or not a folder) it returns true.
	 */
	public boolean deleteContents(File dir) {
		File[] files = dir.listFiles();
		boolean success = true;

	    if (files != null) {
	        for (File file : files) {
	            if (file.isDirectory()) {
	                success &= deleteContents(file);
	            }
	            if (!file.delete()) {
	            	success = false;
	            }
	        }
	    }
	    return success;
	}
	
	@Override
	protected Boolean doInBackground(String... params) {

        // The locale is the one selected at run time, not the mLocale passed in; this DB context
        // keys every state-manager and database call below.
        String currentLocale = QMLocaleManager.getSelectedLocale();
        QMDBContext dbContext = new QMDBContext(mAppId, currentLocale);

		// Set up our Snap event manager
		QMQuickEvent containerQMQuickEvent = QMMultiEventManagerImpl.getInstance().getContainerQuickEvent();
		mQuickEventFileManager = new QuickEventFileManager(mContext, containerQMQuickEvent);

		boolean success = false;
		try{
			// Publishing 0 first lets listeners show the start and creates the app's entry in
			// mDownloading.
			publishProgress(0);
			File file = new File(downloadPath);
			// Clearing before mkdirs makes the unzip start from an empty folder; the delete result
			// is ignored.
			deleteContents(file);
			file.mkdirs();
			// The final status check expects this inProgress mark; if the state changes elsewhere
			// during the run, success is not reported.
			mDownloadStateManager.markInProgress(dbContext);
			String requestUrl = mDownloadUrl;
			// A non-empty password is URL-encoded and appended as pwd, e.g. "a b" becomes
			// "&pwd=a+b" after the URL; the "&" joins it to a query already in mDownloadUrl.
			if(password.length() > 0) {
				requestUrl = String.format("%s&pwd=%s", mDownloadUrl, URLEncoder.encode(password, "UTF-8"));
			}
			String fullPath = downloadPath + "/" + filename;
			// Blocks until the file is written; meanwhile progress arrives through the bus
			// handlers, matched by this tag.
			mFileDownloader.downloadFileSynchronousPOST(requestUrl, fullPath, getDownloadSnapEventProgressTag(mAppId));
			if(IOUtility.unzipFile(containerQMQuickEvent.getQMContext(), downloadPath, fullPath)){
				// The zip is kept when the app runs in debug mode.
				if(!ActivityUtility.isRunningDebugMode(mContext)) {
					new File(fullPath).delete();
				}

				// Cancellation is checked only after unzipping, so a cancel returns false before
				// the database is swapped in; AsyncTask then calls onCancelled instead of
				// onPostExecute.
				if(isCancelled()){
					mFinished = false;
					message = "Retrieve Cancelled";
					body = "";
					return mFinished;
				}

				// move the unzipped database to the database file name for this context
				String _db;
				// The unzipped file name follows mLocale: empty gives ConferenceDB_Default.rdb,
				// "fr" gives ConferenceDB_fr.rdb.
				if(TextUtils.isEmpty(mLocale)) {
					_db = "ConferenceDB_" + "Default";
				}else {
					_db = String.format("ConferenceDB_%s", mLocale);
				}

				final String targetNewConferenceDBFile =
						qmDatabaseManager.getQPDatabaseFileName(dbContext, "ConferenceDB");

				qmFileManager.moveFile(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Database,
                        _db + ".rdb", QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Database,
                        targetNewConferenceDBFile);

				// close all DBs for context
				qmDatabaseManager.closeDBsForContext(dbContext);
				// Closing first drops connections to the replaced file, so this call opens the
				// newly moved one.
				QMDatabase qmDatabaseConference = qmDatabaseManager.getQMDatabase(dbContext, "ConferenceDB");
				QMDatabaseQuery qbEvents = new QMDatabaseQuery(qmDatabaseManager).setSelect("*").setFrom("Events").setLimit("1");


				// build the DB connection to the newly renamed QPDatabase
				qmDatabaseConference.runQuery( qbEvents.buildQueryString() ).close();

				// query the conference db so that a corrupt DB fails here
				qmDatabaseConference.runQuery( qbEvents.buildQueryString() ).close();

				// the database is in place
				success = true;
			}else {
				// throws if the downloaded file is missing
				new FileInputStream(new File(fullPath)).close();
			}

			// LastServerUpdate Info
			LastServerUpdateDAO lastServerUpdateDAO = getLastServerUpdateDAO(dbContext, dbContext.getLocale());

			// retrieve the app properties file
			final File installProperties = qmFileManager.getFile(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, "descriptor.txt");
			// If unzip failed, success is already false, but the descriptor is still read; a
			// missing file throws below and goes to the catch.
			success = success && installProperties.exists();

			final Properties propertiesFile = new Properties();
			final FileInputStream propertiesStream = new FileInputStream( installProperties );
			try {
				propertiesFile.load( propertiesStream );
			} finally {
				propertiesStream.close();
			}

			// retrieve the vintage-related values
			final String dataVintage = propertiesFile.getProperty(INSTALL_PROPERTIES_FIELD_DATA_VINTAGE);
			final String packageVintage = propertiesFile.getProperty(INSTALL_PROPERTIES_FIELD_PACKAGE_VINTAGE);

			// only update if both of these fields are present
			final boolean hasValidInstallProperties =
                    !TextUtils.isEmpty(dataVintage) && !TextUtils.isEmpty(packageVintage);

			// update app state based on the presence and values retrieved from the install property file
			if (hasValidInstallProperties) {
				
				// Both values must parse as longs; a non-numeric value throws
				// NumberFormatException into the catch.
				final long dataVintageLong = Long.parseLong(dataVintage);
				final long packageVintageLong = Long.parseLong(packageVintage);
			
				// update the date stored in the lastServerUpdate db table
				lastServerUpdateDAO.setLastServerUpdate(null, LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.dbUpdate.name(), dbContext.getLocale(), dataVintageLong);
				// The data vintage is stored under the DB locale, the package vintage under a null
				// locale.
				lastServerUpdateDAO.setLastServerUpdate(null, LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.project.name(), null, packageVintageLong);
			}

			// From here each check runs only while success is still true, because &&
			// short-circuits.
			success = success && hasValidInstallProperties;
			
			// verify application.xml exists
			final File quickEventApplicationXML =
					qmFileManager.getFile(qmContext,
							QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, "application.xml");
			success = success && quickEventApplicationXML.exists();

			// verify the contents of application.xml
			success = success
					&& getApplicationXMLVerifier().parseVerification(quickEventApplicationXML.getAbsolutePath());

			// verify the sqlite database file exists
			success = success && qmDatabaseManager.doesDatabaseExist(dbContext, "ConferenceDB");
			
			// verify data content directory
			success = success && qmFileManager.fileExists(qmContext,
                    QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, null);

		}catch (Exception e) {
			// Any failure is logged and clears success; the status check below still runs and
			// decides the state.
			QL.with(containerQMQuickEvent.getQMContext(), this)
					.key("SnapEvent Download")
					.e("error downloading snapevent", e);
			success = false;
			mFinished = false;
			message = "Unable to retrieve event data, please try again later";
			body = e.getMessage();
		}

		final QuickEventDownloadStatus quickEventDownloadStatus =
                mDownloadStateManager.getDownloadStatus(dbContext);

		// Three outcomes: still inProgress with success marks ready and publishes 100; a
		// downloadable state reports failure without resetting the state; any other case reports
		// failure and resets the state to initial.
		if(QuickEventDownloadStatus.inProgress.equals(quickEventDownloadStatus) && success) {
			mDownloadStateManager.markReady(dbContext);
			mFinished = true;
			publishProgress(100);
			message = "New event info is now available";
			body = "";
		}else if(QuickEventDownloadStatus.downloadable.equals(quickEventDownloadStatus)){
			mQuickEventFileManager.onQuickEventDownloadFailure(dbContext);
			mFinished = false;
		}else {
			mQuickEventFileManager.onQuickEventDownloadFailure(dbContext);
			mDownloadStateManager.markInitialState(dbContext);
			mFinished = false;
			message = "Unable to retrieve event data, please try again later";
			body = "file corrupted";
		}

		return mFinished;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		// Runs on the main thread only when the task was not cancelled.
		QMEventBus.getInstance().unregister(this);
		if (result){
			final Intent data = new Intent("com.dralatix.snap.snapEventDownloadCompleted");
			data.putExtra("snapAppId",mAppId);
			// The download URL is sent under the show-name key.
			data.putExtra("databaseInfoShowName", mDownloadUrl);
			mContext.sendBroadcast(data);
		} else {
			final Intent data = new Intent("com.dralatix.snap.snapEventDownloadFailed");
			data.putExtra("snapAppId",mAppId);
			data.putExtra("databaseInfoShowName", mDownloadUrl);
			mContext.sendBroadcast(data);
		}
		
		// take the appid off of downloading array
		synchronized (ContainerMyQuickEventsFragment.mDownloading) {
			// Also runs after success, where publishing 100 has already removed the entry.
			ContainerMyQuickEventsFragment.mDownloading.remove(mAppId);
		}
			
		// starts our next download if there's any left in the queue
		synchronized (ContainerQuickEventDownloadService.queue) {
			while (!ContainerQuickEventDownloadService.queue.isEmpty()) {
				final ContainerQuickEventDownloader download = ContainerQuickEventDownloadService.queue.poll();
				if (download.getStatus().equals(Status.PENDING)) {
					download.execute();
					break;
				}
			}
		}

	}
	
	@Override
	protected void onCancelled() {
		// Does the same cleanup as onPostExecute, but sends the canceled broadcast.
		QMEventBus.getInstance().unregister(this);
		synchronized (ContainerMyQuickEventsFragment.mDownloading) {
			ContainerMyQuickEventsFragment.mDownloading.remove(mAppId);
		}
		final Intent data = new Intent("com.dralatix.snap.snapEventDownloadCanceled");
		data.putExtra("snapAppId", mAppId);
		data.putExtra("databaseInfoShowName", mDownloadUrl);
		mContext.sendBroadcast(data);
		// starts our next download if there's any left in the queue
		synchronized (ContainerQuickEventDownloadService.queue) {
			while (!ContainerQuickEventDownloadService.queue.isEmpty()) {
				final ContainerQuickEventDownloader download =
                        ContainerQuickEventDownloadService.queue.poll();
				if (download.getStatus().equals(Status.PENDING)) {
					download.execute();
					break;
				}
			}
		}
		
	}
	
	@Subscribe
	public void onQuickEventDownloadProgressUpdate(final QMOnFileDownloadProgressUpdateEvent event) {
		// Only events carrying this app's tag are handled, the same tag passed to
		// downloadFileSynchronousPOST.
		if(event.tag.equals(getDownloadSnapEventProgressTag(mAppId)) 
				&& !TextUtils.isEmpty(mAppId)) {
			final int progressPercentage = event.percentage;
			// Publishes the first update, then whenever the percentage exceeds the stored value
			// plus 5; the stored value grows by 5 per publish, e.g. an event at 40 publishes and
			// stores 5, so the next event above 10 publishes again.
			if(currentDownloadPercentage == 0 || 
					currentDownloadPercentage + DOWNLOAD_PROGRESS_CHANGE_THRESHOLD < progressPercentage) {
					currentDownloadPercentage += DOWNLOAD_PROGRESS_CHANGE_THRESHOLD;
				publishProgress(progressPercentage);
			}
		}
	}
	
	@Subscribe
	public void onQuickEventDownloadComplete(final QMOnFileDownloadCompleteEvent event) {
		if(event.tag.equals(getDownloadSnapEventProgressTag(mAppId)) 
				&& !TextUtils.isEmpty(mAppId)) {
			// 99 rather than 100 keeps the map entry until doInBackground finishes its checks; 100
			// is published only on success.
			publishProgress(99);
		}
	}
	
	public static String getDownloadSnapEventProgressTag(final String appId) {
		return "SnapDownload_" + appId;
	}

	/**
	 * Keys read from descriptor.txt; the event is valid only if both are present and numeric.
	 */
	static final String INSTALL_PROPERTIES_FIELD_DATA_VINTAGE = "dataLastModTime";
	static final String INSTALL_PROPERTIES_FIELD_PACKAGE_VINTAGE = "packageLastModTime";

	QMApplicationXMLVerifier getApplicationXMLVerifier(){
		return new QMApplicationXMLVerifier();
	}

	/**
	 * Called with the QMDBContext from doInBackground; builds a DAO bound to a fixed locale,
	 * creating the database manager first if none was given.
	 */
	LastServerUpdateDAO getLastServerUpdateDAO(QMContext qmContext, String locale){
		 initDatabaseManager();
		 QMLocaleAccessor QPLocaleAccessor = getQPLocaleAccessor(locale);
		 LastServerUpdateDAO lastServerUpdateDAO =
                 new LastServerUpdateDAOImpl(qmContext, QPLocaleAccessor , qmDatabaseManager);
		 return lastServerUpdateDAO;
	 }

	/**
	 * Falls back to the container quick event's manager only when the constructor received null.
	 */
	private void initDatabaseManager(){
		if(qmDatabaseManager == null){
			 QMMultiEventManager eventManager = QMMultiEventManagerImpl.getInstance();
			 DatabaseManagerAccessor dbManagerAccessor =
                     new DatabaseManagerAccessor(eventManager.getContainerQuickEvent());
			 qmDatabaseManager = dbManagerAccessor.getDBManager();
		 }
	}

	/**
	 * Wraps a fixed locale; getLocaleName returns null for any argument.
	 */
	QMLocaleAccessor getQPLocaleAccessor(final String locale){
		QMLocaleAccessor QPLocaleAccessor = new QMLocaleAccessor() {

			@Override
			public String getSelectedLocale() {
				return locale;
			}

			@Override
			public String getLocaleName(String locale) {
				return null;
			}
		};
		return QPLocaleAccessor;
	}
}
