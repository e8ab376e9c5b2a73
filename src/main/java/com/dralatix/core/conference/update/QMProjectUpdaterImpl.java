/*
 * Downloads a compressed application XML when a status-check response says an update is available,
 * decompresses it to a temporary file, verifies it, stores the server's modification time and then
 * swaps the temporary file in as application.xml. updateProject drives the whole sequence and
 * registers this object on the event bus only while the synchronous download runs, so the two
 * subscriber methods can forward progress for that download's tag to the SimpleProgressReporter.
 * The inner AppXMLFileManipulator keeps targetFile and tempFile between calls: unCompressAppXML
 * sets them and finalizeFiles reads them, so finalizeFiles must come after unCompressAppXML.
 */
package com.dralatix.core.conference.update;

import android.text.TextUtils;

import com.dralatix.core.conference.update.service.QMDataUpdateStatusCheckPackageData;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.download.FileDownloader;
import com.dralatix.core.tools.download.event.QMOnFileDownloadCompleteEvent;
import com.dralatix.core.tools.download.event.QMOnFileDownloadProgressUpdateEvent;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.tools.qplog.QMRPCLogBuilder;
import com.dralatix.quickstart.configuration.QMApplicationXMLVerifier;
import com.dralatix.quickstart.configuration.QMContextProvider;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.io.File;

import javax.inject.Inject;

public class QMProjectUpdaterImpl implements QMProjectUpdater {
	
	static final String LOG_STRING_FORMAT_APPLICATION_XML_DOWNLOAD = "[appId: %s] - %s";
	
	private QMContextProvider mContextProvider;
	
	private LastServerUpdateDAO mLastServerUpdateDAO;
	
	private FileDownloader mFileDownloader;
	
	/**
	 * Package-private so the generated inject adapter can assign it; it stays null until
	 * injector.inject(this) runs at the end of the constructor.
	 */
	@Inject QMFileManager mFileManager;

	private QMRPCLogBuilder logBuilder;

	private SimpleProgressReporter mProgressReporter;

	/**
	 * One manipulator per updater, so its targetFile and tempFile carry over from one
	 * updateProject call to the next.
	 */
	protected AppXMLFileManipulator fileManipulator;
	
	public QMProjectUpdaterImpl(
			Injector injector, 
			QMContextProvider contextProvider,
			FileDownloader fileDownloader,
			LastServerUpdateDAO lastServerUpdateDAO,
			QMRPCLogBuilder rpcLogBuilder,
			SimpleProgressReporter progressReporter) {
		mContextProvider = contextProvider;
		mLastServerUpdateDAO = lastServerUpdateDAO;
		mFileDownloader = fileDownloader;
		logBuilder = rpcLogBuilder;
		mProgressReporter = progressReporter;
		fileManipulator = new AppXMLFileManipulator();
		// Injection runs last, but the manipulator created above reads mFileManager only when its
		// methods are called, so creating it earlier is fine.
		injector.inject(this);
	}

	@Override
	public boolean updateProject(QMDataUpdateStatusCheckPackageData responsePackageData) {		
		boolean isDownloadSuccess = false;
		// A false updateStatus returns false at once, without any log entry.
		boolean proceedWithDownloadWithoutErrorLog = responsePackageData.updateStatus;
		if (!proceedWithDownloadWithoutErrorLog) {
			return isDownloadSuccess;
		}
		
		String url = responsePackageData.url;
   		QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).i("Will download app XML from = " + url);
		
		if (isValid(url)) {
			// Registered before the download so that progress events from the synchronous download
			// reach the subscribers; the finally block unregisters even if a later step throws.
			registerToEventBus();
			try {
			File compressedAppXmlFile = fileManipulator.downloadCompressedAppXml(url, "application.xml.compressed");
			// A null file means the download threw and was logged by logReplaceFileError; a
			// missing file means no exception was thrown but nothing was written.
			isDownloadSuccess = compressedAppXmlFile != null 
						&& compressedAppXmlFile.exists();
			if (isDownloadSuccess) {
				// Returns the temporary file's path, or null if decompression failed; the
				// compressed file is deleted either way.
				String xmlFile = fileManipulator.unCompressAppXML(compressedAppXmlFile, url);
				isDownloadSuccess = !TextUtility.isEmpty(xmlFile)
						&& getApplicationXMLVerifier().parseVerification(xmlFile);
				if (isDownloadSuccess) {
					// lastModTime must be a decimal long; a non-numeric value throws
					// NumberFormatException, which leaves updateProject after the finally block
					// unregisters.
					mLastServerUpdateDAO.setLastServerUpdate("", LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.project.name(), null, Long.parseLong(responsePackageData.lastModTime));
					QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).i("app XML download success from = " + responsePackageData.url);
					// Reached only after verification passes, so a bad download never replaces the
					// existing application.xml.
					fileManipulator.finalizeFiles();
				} else {
					QL.with(mContextProvider.getQMContext(), this).e("Invalid application xml from download");
				}
			}
			// unCompressAppXML only begins an RPC entry when it fails; this call sends whatever
			// the builder holds.
			logBuilder.log();
			} finally {
				unregisterFromEventBus();
			}
		} else {
			isDownloadSuccess = false;
		}

		return isDownloadSuccess;
	}

	@Subscribe
	public void onAppXMLDownloadProgressUpdate(QMOnFileDownloadProgressUpdateEvent event) {
		String appId = mContextProvider.getQMContext().getAppId();
		String expectedTag = getDownloadXMLTag();
		// Ignores events from other downloads and events that arrive while the app id is empty;
		// for app id "42" only the tag "xml42" is accepted.
		if(!event.tag.equals(expectedTag) || TextUtils.isEmpty(appId)) {
			return;
		}
		
		// Forward the update percentage
		mProgressReporter.updateProgress(event.percentage);
	}
	
	@Subscribe
	public void onAppXMLDownloadComplete(QMOnFileDownloadCompleteEvent event) {
		String appId = mContextProvider.getQMContext().getAppId();
		String expectedTag = getDownloadXMLTag();
		if(!event.tag.equals(expectedTag) || TextUtils.isEmpty(appId)) {
			return;
		}
		
		// Download complete. Finish any progress
		mProgressReporter.updateProgress(100);
	}
	
	/**
	 * Builds a new verifier on each call; it is protected so subclasses can substitute another
	 * one.
	 */
	protected QMApplicationXMLVerifier getApplicationXMLVerifier() {
		return new QMApplicationXMLVerifier();
	}

	protected void unregisterFromEventBus() {
		QMEventBus.getInstance().unregister(this);
	}

	protected void registerToEventBus() {
		QMEventBus.getInstance().register(this);
	}
	
	/**
	 * Should we try to download this URL
	 * @param url
	 * @return True if we should try to download
	 */
	protected boolean isValid(String url) {
		// A null or empty URL gives false and sends an RPC error with number "1".
		boolean proceedWithDownloadWithoutErrorLog = !TextUtils.isEmpty(url);
		if (!proceedWithDownloadWithoutErrorLog) {
			logBuilder.begin()
			.systemCode(QMRPCLogBuilder.RPC_LOG_SYSTEM_KEYS.Unknown)
			.errorNumber("1")
			.logMessage("responsePackageData.updateStatus = true but url is empty")
			.logDetails(String.format(LOG_STRING_FORMAT_APPLICATION_XML_DOWNLOAD, 
					mContextProvider.getQMContext().getAppId(),
					"responsePackageData.updateStatus = true but url is: " + url));
			logBuilder.log();
		}
		return proceedWithDownloadWithoutErrorLog;
	}
	
	/**
	 * Used to get the tag by with to listen for the download progress from the event bus.
	 * @return The used tag.
	 */
	protected String getDownloadXMLTag() {
		// The same tag is passed to the downloader in downloadCompressedAppXml, which ties
		// progress events to this app's XML download.
		return "xml" + mContextProvider.getQMContext().getAppId();
	}
	
	protected AppXMLFileManipulator createFileManipulator() {
		return new AppXMLFileManipulator();
	}

	/**
	 * Manipulates the application XML file.
	 * 
	 */
	protected class AppXMLFileManipulator extends UpdateFileManipulatorBase {
		protected File targetFile;
		protected File tempFile;
		
		public File downloadCompressedAppXml(String urlToDownload, String compressedFileNamePreUnzip) {
			File compressedTargetFile = mFileManager.getFile(mContextProvider.getQMContext(), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, compressedFileNamePreUnzip);
			// The base method deletes any earlier copy, then downloads synchronously; it returns
			// null if the download throws NetworkManagerException.
			compressedTargetFile = downloadAndReplaceFile(mFileDownloader, compressedTargetFile, getDownloadXMLTag(), urlToDownload);
			if (compressedTargetFile != null && !compressedTargetFile.exists()) {
				QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).i(String.format("app XML download to %s not found", compressedTargetFile.getAbsolutePath()));
			}
			return compressedTargetFile;
		}
		
		public String unCompressAppXML(File compressedFile, String linkUrl) {
			String xmlFileAbsolutePath = null;
			targetFile = mFileManager.getFile(mContextProvider.getQMContext(), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, "application.xml");
			// The temporary name is the target name plus ".tmp", giving "application.xml.tmp".
			tempFile = mFileManager.getFile(mContextProvider.getQMContext(), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, targetFile.getName()+".tmp");
			try {
				// A stale temporary file from an earlier run is removed and an empty one is
				// created, so the decompressor writes into a fresh file.
				if(tempFile.exists()) {
					tempFile.delete();
				}
				tempFile.createNewFile();
				// A false result leaves the path null without starting an RPC entry; only an
				// exception starts one.
				boolean unzipSuccess = mFileManager.decompressToFile(mContextProvider.getQMContext(), compressedFile, tempFile);
				if (unzipSuccess) {
					xmlFileAbsolutePath = tempFile.getAbsolutePath();
				}
				
			} catch (Exception e) {
				QL.with(mContextProvider.getQMContext(), this).e("Could not uncompress file at " + compressedFile.getAbsolutePath(), e);
				// The entry is begun here but not sent; updateProject sends it with
				// logBuilder.log().
				logBuilder.begin()
					.systemCode(QMRPCLogBuilder.RPC_LOG_SYSTEM_KEYS.Unknown)
					.errorNumber("1")
					.logMessage("Could not uncompress application.xml file downloaded")
					.logDetails(String.format(LOG_STRING_FORMAT_APPLICATION_XML_DOWNLOAD, 
							mContextProvider.getQMContext().getAppId(),
							"Could not uncompress application.xml file downloaded at " + linkUrl));
			} finally {
				// The compressed file is deleted in every outcome, so callers must not use it
				// after this call.
				if (compressedFile != null) {
					compressedFile.delete();
				}
			}
			return xmlFileAbsolutePath;
		}
		
		@Override
		public void logReplaceFileError(String linkUrl, Exception e) {
			// Called by downloadAndReplaceFile when the download throws.
			QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).e("Error downloading application.xml from " + linkUrl, e);
		}
		
		/*
		 * The unzip process is different for the Application XML file. All we want
		 * to do is delete the old generated app XML file and move the unzipped file
		 * over to that filename. Log absolutely all errors and gracefully fail if needed.
		 */
		public void finalizeFiles() {
			boolean noErrorsDeletingFile = true;
			try {
				if(targetFile != null) {
					targetFile.delete();
				}
			} catch (Exception e) {
				// If deleting the old file throws, the rename below is skipped and the new XML
				// stays under the .tmp name.
				noErrorsDeletingFile = false;
				QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).e("Error deleting the old compressed app.xml file.", e);
			}
			
			try {
				if(tempFile != null && noErrorsDeletingFile) {
					// targetFile was set by the preceding unCompressAppXML call.
					tempFile.renameTo(targetFile);
				}
			} catch (Exception e) {
				QL.with(mContextProvider.getQMContext(), this).key(QL.LOG_KEY.DatabaseUpdate).e("Error renaming the new compressed app.xml file to the old deleted one.", e);
			}
		}
	}
	
}
