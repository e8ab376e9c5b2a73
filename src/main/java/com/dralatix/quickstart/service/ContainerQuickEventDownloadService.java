/*
 * Downloads a container quick event as an Android service. A caller invokes a public startDownload
 * method, which resolves a locale and download URL, marks the event in progress, and starts the
 * service with an intent carrying app id, URL, path, id, title, password and locale, then saves
 * the event record. The system then calls onStartCommand, which copies those extras into fields
 * and, if online, builds a ContainerQuickEventDownloader that either runs at once or is only added
 * to the static queue shared by all instances. The injected multiEventManager supplies the file
 * downloader and the database manager.
 */
package com.dralatix.quickstart.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.dralatix.core.QMContext;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.dagger.modules.MultiEventManagerModule;
import com.dralatix.core.data.DatabaseManagerAccessor;
import com.dralatix.core.data.dao.ContainerQuickEventDAO;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.download.FileDownloader;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMLocaleManagerCore;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.snap.ContainerLocaleManager;
import com.dralatix.snap.QuickEventDownloadStateManager;
import com.dralatix.snap.SnapUrlHelper;
import com.dralatix.utility.ActivityUtility;

import dagger.ObjectGraph;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.inject.Inject;

public class ContainerQuickEventDownloadService extends Service {

    public static final String SNAP_DOWNLOAD_STARTED = "com.dralatix.snap.snapEventDownloadStarted";
    public static final String SNAP_DOWNLOAD_PROGRESS = "com.dralatix.snap.snapEventDownloadProgress";
    public static final String SNAP_DOWNLOAD_CANCELED = "com.dralatix.snap.snapEventDownloadCanceled";
    public static final String SNAP_DOWNLOAD_FINISHED = "com.dralatix.snap.snapEventDownloadCompleted";
    public static final String SNAP_DOWNLOAD_FAILED = "com.dralatix.snap.snapEventDownloadFailed";
    public static final int NOTIFICATION_ID = 56789;
    /**
     * Every downloader receives this same file name.
     */
    private static final String filename = "test.zip";
    private int mServiceId = 0;
    private String mLocale = "";
    private String mAppId = "";
    private String mDownloadUrl = "";
    /**
     * Static and shared by all service instances; start uses it to decide whether a new downloader
     * runs now or is only enqueued.
     */
    public static Queue<ContainerQuickEventDownloader> queue = new ConcurrentLinkedQueue<ContainerQuickEventDownloader>();
    /**
     * Filled lazily by getDatabaseManager and then reused.
     */
    private QMDatabaseManager databaseManager;

    @Inject
    QMMultiEventManager multiEventManager;

    private ContainerQuickEventDownloader downloader;

    /**
     * Dagger builds a graph from MultiEventManagerModule and injects multiEventManager here, so it
     * is set before any startDownload or onStartCommand call.
     */
    public ContainerQuickEventDownloadService(){
        ObjectGraph objectGraph = ObjectGraph.create(new MultiEventManagerModule());
        objectGraph.inject(this);
    }

    /**
     * Start download service to download the event in the given locale
     * */
    public void startDownload(Context mContext,
                              ContainerQuickEventDAO containerQuickEventDAO,
                              MyContainerQuickEventDAO myContainerQuickEventDAO,
                              QMMyContainerQuickEvent quickEvent,
                              String locale,
                              String password) {
        // Unlike the container variant, the caller's locale is used as is, both for the URL and
        // for the intent.
        String downloadFrom = SnapUrlHelper.getInstance().getSnapEventDownloadUrl(quickEvent, false, locale, multiEventManager);
        startDownload(mContext, containerQuickEventDAO, myContainerQuickEventDAO, quickEvent.getAppId(), locale, downloadFrom, quickEvent.getId(), quickEvent.getName(), password);
    }
    
    /**
     * Start download service to download the container event in a locale matching the container's
     * */
    public void startDownload(Context mContext,
                              QMContainerQuickEvent quickEvent,
                              ContainerQuickEventDAO containerQuickEventDAO,
                              MyContainerQuickEventDAO myContainerQuickEventDAO, String password) {
        // The locale is picked from the event's available locales to match the locale currently
        // selected in the container event, and that suggested locale feeds both the URL and the
        // intent.
        QMQuickEvent containerEvent = multiEventManager.getContainerQuickEvent();
        String containerLocale = containerEvent.getQMEventLocaleManager().getSelectedLocale();
        String suggestedLocale = ContainerLocaleManager.getInstance().getSnapEventAvailableLocale(quickEvent.getLocales(), containerLocale);
        String downloadFrom = SnapUrlHelper.getInstance().getSnapEventDownloadUrl(quickEvent, false, suggestedLocale, multiEventManager);
        startDownload(mContext, containerQuickEventDAO, myContainerQuickEventDAO, quickEvent.getAppId(), suggestedLocale, downloadFrom, quickEvent.getId(), quickEvent.getName(), password);
    }
    
    @SuppressWarnings("deprecation")
    private void startDownload(Context mContext,
                               ContainerQuickEventDAO containerQuickEventDAO,
                               MyContainerQuickEventDAO myContainerQuickEventDAO,
                               String appId,
                               String locale,
                               String downloadFrom,
                               long id,
                               String quickEventTitle,
                               String password) {
        // A context keyed by the event's app id, so the locale, file and state managers below act
        // on that app id.
        QMContext qmContext = new QMContext(appId);
        QMLocaleManager localeManager = new QMLocaleManagerCore(qmContext);
        QMFileManager fileManager = new QMFileManagerCore(mContext);
        QuickEventDownloadStateManager downloadStateManager = new QuickEventDownloadStateManager(mContext);

        // Download target is the absolute path of the event's app-root storage folder.
        String downloadPath = fileManager.getFile(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, null).getAbsolutePath();
        // A non-null locale is stored as the selected one; otherwise a non-empty stored locale is
        // reused; otherwise en_US is stored but the intent carries an empty locale. For example,
        // null with stored fr_FR sends fr_FR, while null with nothing stored sends an empty
        // string.
        if (locale != null) {
            localeManager.setSelectedLocale(locale);
        }else if (!TextUtils.isEmpty(localeManager.getSelectedLocale())){
            locale = localeManager.getSelectedLocale();
        }else{
            localeManager.setSelectedLocale("en_US");
            locale = "";
        }
        // Marked in progress before the service is started, so the state is already set when
        // onStartCommand runs.
        downloadStateManager.markInProgress(qmContext);
        Intent service = new Intent(mContext, ContainerQuickEventDownloadService.class);
        // These extra names must match the ones onStartCommand reads; renaming one side alone
        // loses that value.
        service.putExtra("snapAppId", appId);
        service.putExtra("snapDownloadUrl", downloadFrom);
        service.putExtra("snapDownloadPath", downloadPath);
        service.putExtra("ID", id);
        service.putExtra("snapEventTitle", quickEventTitle);
        service.putExtra("p4ssw0rd", password);
        service.putExtra("snapEventLocale", locale);
        // startService returns at once; the download begins later in onStartCommand, not in this
        // call.
        mContext.startService(service);

        // After the service is started, the event row for this app id is loaded, saved through
        // saveToMySnapEvent, then invalidated.
        com.dralatix.core.data.model.QMContainerQuickEvent snapEvent = containerQuickEventDAO.init(appId);
        myContainerQuickEventDAO.saveToMySnapEvent(snapEvent);
        snapEvent.invalidate();
    }
    
    /**
     * Stops the service and cancels only the downloader this instance created in start; on an
     * instance that never ran start, only the stop takes effect.
     */
    public void cancelDownload(Context mContext){
        Intent service = new Intent(mContext, ContainerQuickEventDownloadService.class);
        mContext.stopService(service);
        if (null != downloader) {
            downloader.cancel(true);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind and drive the service through startService and
        // stopService instead.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Service id is this instance's hash code, so it is the same for every start command on
        // one instance.
        mServiceId = this.hashCode();
        mDownloadUrl = intent.getStringExtra("snapDownloadUrl");
        String downloadPath = intent.getStringExtra("snapDownloadPath");
        // -1 stands for a missing ID extra.
        long snapEvent_id = intent.getLongExtra("ID", -1);
        String password = intent.getStringExtra("p4ssw0rd");
        mAppId = intent.getStringExtra("snapAppId");
        String snapEventTitle = intent.getStringExtra("snapEventTitle");
        mLocale = intent.getStringExtra("snapEventLocale");
        // The file downloader comes from the container event, not from the event being downloaded.
        QMQuickEvent qpContainerQuickEvent = multiEventManager.getContainerQuickEvent();
        start(qpContainerQuickEvent.getFileDownloader(), downloadPath, password, snapEventTitle, snapEvent_id);

        // START_NOT_STICKY: if the process is killed, Android does not recreate the service to
        // resume this download.
        return Service.START_NOT_STICKY;
    }
    
    private void start(FileDownloader downloader, String downloadPath, String password, String snapEventTitle, long _id){
        // When offline, nothing is created or queued and the request is dropped without any
        // notice.
        if (ActivityUtility.isOnlineForAction(this)) {
            this.downloader = new ContainerQuickEventDownloader(this, downloader, mDownloadUrl, downloadPath,
                    filename, password, mAppId, snapEventTitle, _id, mLocale, getDatabaseManager());
            // The lock makes the empty check and the offer one step, so two starts cannot both see
            // an empty queue and both execute.
            synchronized(queue){
                // Only when nothing is queued does the new downloader execute at once; it stays in
                // the queue while running, so later ones are only enqueued here.
                if (queue.isEmpty()) {
                    queue.offer(this.downloader);
                    this.downloader.execute();
                }else{
                    queue.offer(this.downloader);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        this.stopSelf();
        super.onDestroy();
    }

    /**
     * Built on first use from the container event, used as the injector, then cached in
     * databaseManager.
     */
    private QMDatabaseManager getDatabaseManager(){
        if (databaseManager == null) {
            Injector eventInjector = multiEventManager.getContainerQuickEvent();
            DatabaseManagerAccessor databaseManagerAccessor = new DatabaseManagerAccessor(eventInjector);
            databaseManager = databaseManagerAccessor.getDBManager();
        }
        return databaseManager;
    }
}
