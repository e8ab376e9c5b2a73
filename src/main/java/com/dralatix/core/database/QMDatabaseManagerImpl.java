/*
 * Opens and caches per-context databases, attaches the conference and user-info databases to each
 * other, closes them, swaps in a new database file and removes files on app upgrade. Open
 * instances live in mDatabases under a key built from the context and name, and mAttachedDatabases
 * records which connections already have their partner attached. Entries are dropped from that
 * record when databases are detached or reopened. Opening goes through getQMDatabase, which loads
 * the SQLCipher native libraries first. Dagger injection of the encryption helper and event
 * manager happens once in the constructor. The helper's encryption code is used both to attach
 * databases and to reopen them.
 */
package com.dralatix.core.database;

import android.content.Context;
import android.os.AsyncTask;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.dagger.modules.DatabaseEncryptionDaggerModule;
import com.dralatix.core.dagger.modules.MultiEventManagerModule;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.data.dao.LastServerUpdateDAOImpl;
import com.dralatix.core.database.events.OnDatabaseSwapCompleteEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.upgrade.AppUpgradeStatus;
import com.dralatix.core.upgrade.AppUpgradeType;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import dagger.ObjectGraph;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.inject.Inject;

import net.sqlcipher.database.SQLiteDatabase;

public class QMDatabaseManagerImpl implements QMDatabaseManager {

    protected static final String TAG = "QPDatabaseManager";

    /**
     * Shared instance created lazily by getInstance and dropped by clearInstance.
     */
    private static QMDatabaseManagerImpl sInstance;

    /**
     * Each detach statement runs on the partner connection: this one on the user-info database,
     * the next one on the conference database.
     */
    public static final String SQL_DETACH_CONFERENCEDB = "detach database ConferenceDB";
    public static final String SQL_DETACH_USERINFODB = "detach database UserInfoDB";
    /**
     * Static, so once the native libraries have loaded, later instances skip loading them.
     */
    private static boolean SQL_CIPHER_LIBS_LOADED = false;

    protected Context mContext;
    /**
     * Cache of open databases keyed by getDatabaseKey; entries are removed on close and replaced
     * when a closed instance is reopened.
     */
    protected Hashtable<String,QMDatabase> mDatabases = new Hashtable<String,QMDatabase>();
    /**
     * True for a key once the partner database has been attached to that connection. A missing or
     * false entry makes getQPDatabaseWithAttachedDB run the attach again. The map also serves as
     * the lock for attaching and detaching.
     */
    protected Hashtable<String,Boolean> mAttachedDatabases = new Hashtable<String,Boolean>();
    private QMDatabaseFileManager mDatabaseFileManager;
    protected QMSwapDatabaseIndicator qpSwapDatabaseIndicator;

    @Inject QMDatabaseEncryptionHelper encryptionHelper;
    @Inject QMMultiEventManager multiEventManager;
    private ObjectGraph objectGraph;

    /**
     * The context passed on the first call is kept, and later contexts are ignored until
     * clearInstance resets the instance.
     */
    public static QMDatabaseManagerImpl getInstance(Context context) {
        if (sInstance == null)
            sInstance = new QMDatabaseManagerImpl(context);
        return sInstance;
    }

    public static void clearInstance() {
        sInstance = null;
    }

    /**
     * Returns the live cache itself, so changes made by callers affect the manager.
     */
    public Hashtable<String,QMDatabase> getDatabases(){
    	return mDatabases;
    }
    
    /**
     * The file manager must exist before initInjectable, because that method injects into it as
     * well as into this object.
     */
    protected QMDatabaseManagerImpl(Context context) {
        mDatabaseFileManager = new QMDatabaseFileManager(context);
        qpSwapDatabaseIndicator = new QMSwapDatabaseIndicatorCore(context);
        mContext = context;
        initInjectable();
    }

    /**
     * A file manager set here replaces the one built in the constructor and is not injected by
     * this class.
     */
    public void setDatabaseFileManager(QMDatabaseFileManager databaseFileManager) {
        mDatabaseFileManager = databaseFileManager;
    }

    @Override
    public QMDatabase getQMDatabase(QMDBContext dbContext, String dbName) {
        String dbKey = getDatabaseKey(dbContext, dbName);
        QMDatabase database = mDatabases.get(dbKey);
        if(database != null){
            if(!database.isOpen()){
            	try {
            		boolean isEncryptionEnabled = isEncryptionEnabled();
                    String dbPath = mDatabaseFileManager.getDBPath(dbContext, dbName);
                    loadSQLCipherLibs(mContext);
                    database = getQPDatabase(dbContext, dbName, dbPath, isEncryptionEnabled);
                    initializeDb(database);
                    mDatabases.put(dbKey, database);
                    mAttachedDatabases.remove(dbKey);
            	} catch(Exception e) {
            		QL.with(dbContext, this).d("---Unable to open database: " + dbName, e);
            	}
            }
            
       } else {
            database = createQPDatabase(dbContext, dbName, dbKey);
       }
       return database;
    }

    @Override
    public QMDatabase getQPDatabase(QMDBContext dbContext, String dbName, File dbPath) {
        QMDatabase database = null;
        try {
    		boolean isEncryptionEnabled = isEncryptionEnabled();
    		database = getQPDatabase(dbContext, dbName, dbPath.getAbsolutePath(), isEncryptionEnabled);
            database.initDb();
    	} catch(Exception e) {
    		QL.with(dbContext, this).d("---Unable to open database: " + dbName, e);
    	}
       return database;
    }

    @Override
    public String getQPDatabaseFileName(QMDBContext dbContext, String dbName) {
        File dbFile = getQMDatabaseFile(dbContext, dbName);
        return dbFile.getName();
    }

    File getQMDatabaseFile(QMDBContext dbContext, String dbName) {
        String filePath = mDatabaseFileManager.getDBPath(dbContext, dbName);
        File dbFile = new File(filePath);
        return dbFile;
    }

    @Override
    public QMDatabase getQPDatabaseWithAttachedDB(QMDBContext dbContext, String dbName) {
        QMDatabase defaultDB = getQMDatabase(dbContext, dbName);

        synchronized(mAttachedDatabases) { // Sync block must be guaranteed for entire block to avoid Async issues
            String dbKey = QMDatabaseUtility.getDatabaseKey(dbContext, dbName);
            // A missing key and a false value both mean the partner is not yet attached.
            if(!mAttachedDatabases.containsKey(dbKey) || !mAttachedDatabases.get(dbKey)){

                defaultDB.execSQL(getAttachDBSQL(mContext, dbContext, dbName));
                mDatabases.put(dbKey, defaultDB);
                mAttachedDatabases.put(dbKey, true);
            }
            return defaultDB;
        }

    }

    /**
     * Has the file manager make the file available before opening it, then caches the new instance
     * under the given key.
     */
    protected QMDatabase createQPDatabase(QMDBContext dbContext, String dbName, String dbKey){
        //Ensure DB file exists
        mDatabaseFileManager.ensureDatabaseAvailability(dbContext, dbName);

        String dbPath = mDatabaseFileManager.getDBPath(dbContext, dbName);

        boolean isEncryptionEnabled = isEncryptionEnabled();
        loadSQLCipherLibs(mContext);
        QMDatabase database = getQPDatabase(dbContext, dbName, dbPath, isEncryptionEnabled);

        initializeDb(database);
        mDatabases.put(dbKey, database);
        return database;
    }

    /**
     * Read from the boolean resource on each call and passed to every QMDatabase this class
     * constructs.
     */
    boolean isEncryptionEnabled() {
        return mContext.getResources().getBoolean(R.bool.enableEncryption);
    }

    void initializeDb(QMDatabase database) {
        database.initDb();
    }

    @Override
    public void swapDatabase(QMDBContext dbContext) {
        swapDatabase(dbContext, CONFERENCE_DB_ALIAS);

    }

    /**
     * Does nothing unless the swap indicator reports a swap for this context. On success, every
     * database for the context is closed so that no connection keeps the old file. Then dbName is
     * reopened on the new file, the vintage timestamp is saved if positive, the indicator is
     * cleared and a swap-complete event is posted. On failure only the indicator is cleared.
     */
    public void swapDatabase(QMDBContext dbContext, String dbName) {

        if (qpSwapDatabaseIndicator.isSwapDBAvailable(dbContext)) {

            boolean swapSuccess = mDatabaseFileManager.swapDatabase(dbContext, dbName);

            if (swapSuccess) {
                // Swap Success
                // Close all DBs, so they get newly opened with the new DBFile because DB has been swaped..
                QL.with(dbContext, this).key(QL.LOG_KEY.DatabaseUpdate).i("DB Swap success, closing all DBs for appId and reconnecting to the new DB.");
                closeDBsForContext(dbContext);
                getQMDatabase(dbContext, dbName);

                // Update DBUpdateTimeStamp if available
                long newVintageTimestamp = qpSwapDatabaseIndicator.getSwapDBNewVintageTimestamp(dbContext);
                QL.with(dbContext, this).key(QL.LOG_KEY.DatabaseUpdate).key(QL.LOG_KEY.DatabaseSwap)
                        .i(String.format("New DB vintage timestamp found [appId=%s, vintageTimestamp=%s]",dbContext.getAppId() , newVintageTimestamp));
                // A timestamp of 0 or below is logged but not saved.
                if (newVintageTimestamp > 0) {
                    saveNewVintageTimestamp(dbContext, newVintageTimestamp);
                    QL.with(dbContext, this).key(QL.LOG_KEY.DatabaseUpdate).key(QL.LOG_KEY.DatabaseSwap)
                            .i(String.format("New DB vintage timestamp saved [appId=%s, vintageTimestamp=%s]",dbContext.getAppId() , newVintageTimestamp));
                }

                // Clear Indicator
                qpSwapDatabaseIndicator.unmarkSwapDBNewVintageTimestamp(dbContext);
                QL.with(dbContext, this).key(QL.LOG_KEY.DatabaseUpdate).key(QL.LOG_KEY.DatabaseSwap).w(
                                "Swap DB process complete. DB File and Timestamp have been updated.");

                postSwapCompleteEvent(dbContext, dbName);
            } else {
                // Swap failed, clear the indicator
                qpSwapDatabaseIndicator.unmarkSwapDBNewVintageTimestamp(dbContext);
                QL.with(dbContext, this).i("Failed to swap. For this reason, data will reset and nothing would have changed. This could have been possible because of a corrupt database or download.");
            }

        }
    }

    @Override
    public void closeDBsForContextInBackground(QMDBContext dbContext) {
        // Runs closeDBsForContext on an AsyncTask worker thread and returns at once; each call
        // builds a new task because an AsyncTask can execute only once.
        getCloseDBsForAppIdAsyncTask(dbContext).execute();
    }

    private AsyncTask<Void,Void,Void> getCloseDBsForAppIdAsyncTask(final QMDBContext dbContext){
        return new AsyncTask<Void, Void, Void>(){
            @Override
            protected Void doInBackground(Void... voids) {
                closeDBsForContext(dbContext);
                return null;
            }

        };
    }

    @Override
    public void closeDBsForContext(QMDBContext dbContext) {
        // All three names are tried, and names with no cached instance are skipped.
        String [] snapAppDBArray = {SNAP_APP_DB_ALIAS, CONFERENCE_DB_ALIAS, USER_DB_ALIAS};

        ArrayList<String> snapAppDBs = new ArrayList<String>(Arrays.asList(snapAppDBArray));

        // Detaching comes before closing so each connection is still usable for the detach SQL.
        detachDatabases(dbContext);

        for( String dbName : snapAppDBs){
            String key = getDatabaseKey(dbContext, dbName);
            QMDatabase currentDB = mDatabases.get(key);
            if (currentDB!=null) {
                currentDB.close();
                mDatabases.remove(key);
            }

        }
    }

    /**
     * For each attached key, the conference connection drops the attached user-info database and
     * the user-info connection drops the conference database. A connection that is closed is first
     * reopened read-write with the encryption code. Only those two keys are removed from the
     * attached record, and they are removed even when detaching throws; other keys stay. Removal
     * waits until after the loop so the key set is not changed while it is iterated.
     */
    protected void detachDatabases(QMDBContext dbContext) {
        String code = encryptionHelper.retrieveEncryptionCode(mContext);
        String conferenceDBKey = QMDatabaseUtility.getDatabaseKey(dbContext, CONFERENCE_DB_ALIAS);
        String userInfoDBKey = QMDatabaseUtility.getDatabaseKey(dbContext, USER_DB_ALIAS);
        ArrayList<String> listOfDBKeysDetachedAndToBeRemoved = new ArrayList<String>();
        synchronized(mAttachedDatabases) {
        for(String dbKey : mAttachedDatabases.keySet()){

            try{
                IDatabaseWrapper db = mDatabases.get(dbKey).getDb();
                if(db != null){
                    if(dbKey.equals(conferenceDBKey)){
                        if(!db.isOpen()){
                            db = db.open(mContext, mDatabaseFileManager.getDBPath(dbContext,CONFERENCE_DB_ALIAS), code, SQLiteDatabase.OPEN_READWRITE);
                        }
                        db.execSQL(SQL_DETACH_USERINFODB);
                        listOfDBKeysDetachedAndToBeRemoved.add(conferenceDBKey);
                    }else if(dbKey.equals(userInfoDBKey)){
                        if(!db.isOpen()){
                            db = db.open(mContext, mDatabaseFileManager.getDBPath(dbContext,USER_DB_ALIAS), code, SQLiteDatabase.OPEN_READWRITE);
                        }
                        db.execSQL(SQL_DETACH_CONFERENCEDB);
                        listOfDBKeysDetachedAndToBeRemoved.add(userInfoDBKey);
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
                if(dbKey.equals(conferenceDBKey) || dbKey.equals(userInfoDBKey)){
                    listOfDBKeysDetachedAndToBeRemoved.add(dbKey);
                }
            }

        }
        for(String dbKey : listOfDBKeysDetachedAndToBeRemoved) {
            mAttachedDatabases.remove(dbKey);
        }
        }
    }

    protected String getAttachDBSQL(Context context, QMDBContext dbContext, String dbName) {
        String key = encryptionHelper.retrieveEncryptionCode(context);
        // For ConferenceDB this attaches the user-info path as UserInfoDB, and for SnapAppDB or
        // UserInfoDB it attaches the conference path as ConferenceDB. In both cases the encryption
        // code is the key of the attached file.
        return dbName.equals(CONFERENCE_DB_ALIAS) ? "attach database '" + mDatabaseFileManager.getDBPath(dbContext, USER_DB_ALIAS) + "' as " + USER_DB_ALIAS + " KEY '" + key + "';" :
                "attach database '" + mDatabaseFileManager.getDBPath(dbContext, CONFERENCE_DB_ALIAS) + "' as " + CONFERENCE_DB_ALIAS + " KEY '" + key + "';";
    }

    @Override
    public File getTemporaryDatabaseFile(QMDBContext dbContext, String dbName) {
        return mDatabaseFileManager.getTemporaryDBFile(dbContext, dbName);
    }

    @Override
    public boolean onUpgrade(AppUpgradeStatus appUpgradeStatus, QMDBContext containerQMDBContext, List<QMContext> listOfContexts, QMMultiEventManager multiEventManager) {

        QMContainerQuickEvent containerEvent = multiEventManager.getContainerQuickEvent();
        LastServerUpdateDAO lastServerUpdateDAO = getLastServerUpdateDAO(containerEvent.getQMContext() ,containerEvent.getQMLocaleAccessor());
        lastServerUpdateDAO.clearTable();

        closeDBsForContext(containerQMDBContext);
        boolean isSuccess = true;
        if(appUpgradeStatus.getUpgradeType().equals(AppUpgradeType.patch)){
            isSuccess &= mDatabaseFileManager.keepOnlyDBFiles(containerQMDBContext, QMDatabaseManager.SNAP_APP_DB_ALIAS,QMDatabaseManager.USER_DB_ALIAS);
            if (isSuccess){
                for (QMContext quickEventQMContext : listOfContexts) {
                    QMDBContext quickEventQMDbContext = new QMDBContext(quickEventQMContext.getAppId(),"");
                    isSuccess &= mDatabaseFileManager.keepOnlyDBFiles(quickEventQMDbContext, QMDatabaseManager.USER_DB_ALIAS);
                }
            }
        } else {
            File containerDBDir = mDatabaseFileManager.getDBDir(containerQMDBContext);
            isSuccess &= deleteDir(containerDBDir);
            for (QMContext quickEventQMContext : listOfContexts) {
                File quickeventDBDir = mDatabaseFileManager.getDBDir(quickEventQMContext);
                isSuccess &= deleteDir(quickeventDBDir);
            }
        }

        if (isSuccess) {
            encryptionHelper.onUpgrade(mContext, appUpgradeStatus, containerQMDBContext, listOfContexts);
        }
        return isSuccess;

    }

    @Override
    public boolean doesDatabaseExist(QMDBContext dbContext, String dbName) {
        File dbFile = mDatabaseFileManager.getDBFile(dbContext, dbName);
        return dbFile.exists();
    }

    /**
     * Posted on the shared event bus with the context and database name, after the new file has
     * been opened.
     */
    protected void postSwapCompleteEvent(QMDBContext dbContext, String dbName) {
        OnDatabaseSwapCompleteEvent event = new OnDatabaseSwapCompleteEvent(dbContext, dbName);
        QMEventBus.getInstance().post(event);
    }

    /**
     * Uses the injected multi-event manager to find the locale accessor for the context's app id,
     * then stores the timestamp as the dbUpdate entry for the context's locale.
     */
    protected void saveNewVintageTimestamp(QMDBContext dbContext, long newVintageTimestamp) {
        QMLocaleAccessor localeAccessor = multiEventManager.getQMLocaleManager(dbContext.getAppId());
        LastServerUpdateDAO lastServerUpdateDAO = new LastServerUpdateDAOImpl(dbContext, localeAccessor, this);
        lastServerUpdateDAO.setLastServerUpdate(null, LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.dbUpdate.name(), dbContext.getLocale(), newVintageTimestamp);
    }

    private void initInjectable() {

        if (this.objectGraph == null) {
            this.objectGraph = ObjectGraph.create(DatabaseEncryptionDaggerModule.class, MultiEventManagerModule.class);

            this.objectGraph.inject(this);
            this.objectGraph.inject(mDatabaseFileManager);
        }
    }

    /**
     * Must run before a SQLCipher database is opened; the flag is set only after loadLibs returns,
     * so a load that throws is attempted again on the next call.
     */
    protected void loadSQLCipherLibs(Context context) {
        if (!SQL_CIPHER_LIBS_LOADED) {
            SQLiteDatabase.loadLibs(context);
        }
        SQL_CIPHER_LIBS_LOADED = true;
    }

    /**
     * Deletes children depth-first, since a directory must be empty before it can be deleted. The
     * result reflects only whether the top-level file is gone, so a path that never existed gives
     * true.
     */
    private boolean deleteDir(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        file.delete();
        return !file.exists();
    }

    /**
     * Factory kept separate so subclasses can supply another DAO.
     */
    protected LastServerUpdateDAO getLastServerUpdateDAO(QMContext qmContext, QMLocaleAccessor localeAccessor){
        return new LastServerUpdateDAOImpl(qmContext, localeAccessor, this);
    }

    /**
     * Override point for how cache keys are built; by default it uses the same key as the attach
     * and detach code.
     */
    protected String getDatabaseKey(QMDBContext dbContext, String dbName){
        return QMDatabaseUtility.getDatabaseKey(dbContext, dbName);
    }

    /**
     * Single place where QMDatabase instances are built, each with a new SQLCipher wrapper, so
     * subclasses can override construction.
     */
    protected QMDatabase getQPDatabase(QMDBContext dbContext, String dbName, String dbPath, boolean isEncryptionEnabled){
        return new QMDatabase(mContext, dbContext, dbName, dbPath, isEncryptionEnabled, new SQLCipherDatabaseWrapper());
    }

}
