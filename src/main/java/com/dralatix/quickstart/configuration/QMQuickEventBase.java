/*
 * Holds one event app's configuration and builds, on demand, the services that depend on it. Setup
 * code fills the protected fields (app key, URLs, locales, component maps). The constructor layers
 * this event's Dagger modules over the caller's graph, and onPostSetup then creates the
 * downloader, injects the network helpers, and starts the launch listener and image context. Most
 * services are created on first request and cached, and they share one QMContext, locale manager
 * and database manager, so the DAOs all see the same database. tearDown stops the scheduler, the
 * listener and the components; reset also closes the event's databases, posts an exit event on the
 * bus and sends the analytics session.
 */
package com.dralatix.quickstart.configuration;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.dralatix.application.QMApplication;
import com.dralatix.conference.analytics.QMAnalyticsHelper;
import com.dralatix.conference.analytics.QMAnalyticsHelperImpl;
import com.dralatix.conference.analytics.dao.AnalyticsDAO;
import com.dralatix.conference.analytics.dao.AnalyticsDAOImpl;
import com.dralatix.conference.bannerads.QMBannerAdsComponent;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.core.user.QMUserManagerCore;
import com.dralatix.conference.literals.dao.LiteralDAO;
import com.dralatix.conference.literals.dao.LiteralDAOImpl;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.settings.QMSettingsComponent;
import com.dralatix.conference.start.QMStartComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.update.DataUpdateScheduler;
import com.dralatix.core.conference.update.DataUpdateSchedulerImpl;
import com.dralatix.core.conference.update.QMDataUpdateManager;
import com.dralatix.core.conference.update.QMDataUpdateManagerImpl;
import com.dralatix.core.conference.update.service.DataUpdateNetworkHelper;
import com.dralatix.core.conference.update.service.DataUpdateNetworkHelperImpl;
import com.dralatix.core.dagger.modules.AnalyticsDaggerModule;
import com.dralatix.core.dagger.modules.NetworkManagerModule;
import com.dralatix.core.dagger.modules.TrustedDomainBaseModule;
import com.dralatix.core.dagger.modules.TrustedDomainModule;
import com.dralatix.core.data.DatabaseManagerAccessor;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.data.dao.LastServerUpdateDAOImpl;
import com.dralatix.core.data.dao.QMEventSharedPreferences;
import com.dralatix.core.data.dao.SettingsDAOImpl;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.download.FileDownloader;
import com.dralatix.core.tools.download.FileDownloaderCore;
import com.dralatix.core.tools.qplog.QMRPCBatchLog;
import com.dralatix.core.tools.qplog.QMRPCLogBuilder;
import com.dralatix.core.tools.qplog.RPCLogNetworkHelper;
import com.dralatix.core.tools.qplog.RPCLogNetworkHelperImpl;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.event.OnQuickEventExitAndClearedEvent;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.quickstart.localization.LocalerCore;
import com.dralatix.utility.IOUtilityAdapter;
import com.dralatix.utility.IOUtilityImpl;
import com.dralatix.utility.picasso.QPicQMContext;
import com.dralatix.utility.picasso.QPicQMContextImpl;

import dagger.ObjectGraph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Declared abstract: getQMComponentFactory is not implemented here and comes from subclasses such
 * as QMQuickEventCoreImpl.
 */
public abstract class QMQuickEventBase implements QMQuickEvent {
    
    public static enum SNAPAPP_TYPE {multi, single};
    
    public static final String TAG = QMQuickEventBase.class.getName();
    
    /**
     * These four grid sizes are mutable statics, so a change made through any instance applies to
     * every event in the process.
     */
    public static int HOME_NUMBER_OF_COLUMNS = 3;
    public static int HOME_NUMBER_OF_ROWS = 3;
    public static int HOME_TABLET_NUMBER_OF_COLUMNS = 3;
    public static int HOME_TABLET_NUMBER_OF_ROWS = 3;
    public static final String DEFAULT_COLOR_MISSING = "#FF0000";
    
    /**
     * strType must not be null. Hyphens become underscores and spaces are dropped, so "single -
     * event" becomes "single _ event" and then "single_event".
     */
    public static String getSnapAppTypeByString(String strType){        
        return strType.replaceAll("-", "_").replaceAll(" ", "");
    }
    
    protected QMLayout layout;
    protected Hashtable<QMHomeScreenContainer.HOME_SCREEN_CONTAINER_POSITION_TYPE, QMHomeScreenContainer> homeScreenContainers;
    protected String singleEventAppId;
    protected String shortName;
    protected String eventDate;
    protected String eventLocation;
    protected String release;
    /**
     * Stays at -1 until configuration assigns a version; getVersion returns it unchanged.
     */
    protected float version = -1;
    protected String appKey;
    protected String baseUrl;
    protected String baseRESTUrl;
    protected String analyticsUrl;
    protected String timezone;
    protected String appType;
    protected String appLevel;
    /**
     * Stays at -1 until configuration assigns a level; getLogLevel returns it as is.
     */
    protected int logLevel = -1;
    protected long appXMLModTime = 0;
    protected boolean localeEnabled = true;
    /**
     * getSnapAppAvailableLocale matches the device language against the values of this map, never
     * its keys.
     */
    protected Map<String,String> languages = new HashMap<String,String>();
    protected Map<String,String> defaultLangauages = new HashMap<String,String>();
    protected long dbPollInterval = 1800;
    protected long dbUpdateThreshold = 50000;
    protected QMStartComponent qmStartComponent;
    protected QMUserManager qmUserManager;
    protected Localer localer;
    protected FileDownloader fileDownloader;
    protected QMEventSharedPreferences qmEventSharedPreferences;
    /**
     * Keyed URL overrides: "default" is the fallback key in getRPCUrl, and a non-empty
     * "analyticsURL" entry takes precedence over analyticsUrl.
     */
    protected Map<String, String> rpcUrls = new HashMap<String, String> ();
    private boolean isLoginConfigured = false;
    protected IOUtilityAdapter ioUtility = new IOUtilityImpl();
    protected String expiry;
    protected Map<String,HashMap<String,String>> analytics = new HashMap<String,HashMap<String,String>>();
    /**
     * The by-name, by-id and list views of the components are filled separately; nothing here
     * keeps them in step. List order decides getComponentFirstVisible, and tearDown walks only the
     * list.
     */
    protected Map<String, QMComponent> qpComponentsByName = new HashMap<String, QMComponent>();
    protected Map<String, QMComponent> qpComponentsById = new HashMap<String, QMComponent>();
    protected ArrayList<QMComponent> qpComponentsList = new ArrayList<QMComponent>();
    protected ArrayList<String> qpTrustedDomainList = new ArrayList<String>();
    /**
     * Null until onPostSetup runs, so getQPicContext returns null before then.
     */
    private QPicQMContext mQPic;
    
    private QMDatabaseManager mDatabaseManager;
    private AnalyticsDAO mAnalyticsDAO;
    private LastServerUpdateDAO mLastServerUpdateDAO;
    private LiteralDAO mLiteralDAO;
    private LocaleNetworkHelper mLocaleNetworkHelper;
    private QMDataUpdateManager mDataUpdateManager;
    private DataUpdateNetworkHelper mDataUpdateNetworkHelper;
    private DataUpdateScheduler mDataUpdateScheduler;
    private RPCLogNetworkHelper mRPCLogNetworkHelper;
    private QMLocaleManager QMLocaleManager;
    private QMContext qmContext;
    /**
     * The extended graph that inject() uses; it holds the modules from getInjectorModules on top
     * of the caller's graph.
     */
    private ObjectGraph mAppObjectGraph;
    private TrustedDomainModule mQPNetworkManagerModule;
    private QMAnalyticsHelper mQPAnalyticsHelper;
    
    /**
     * Created in onPostSetup and released and nulled in tearDown, so a second tearDown skips it.
     */
    private QMQuickEventLaunchListener mQuickEventLaunchListener;

    
    /**
     * getInjectorModules runs inside this constructor, before any subclass field initializers. An
     * override therefore sees subclass fields at their defaults, and the trusted-domain list it
     * receives is still the empty list from this class's initializer.
     */
    public QMQuickEventBase(ObjectGraph pObjectGraph){    
                        
        //set up the object graph
        mAppObjectGraph = pObjectGraph.plus(getInjectorModules().toArray());
    }
    
    /**
     * Must run after the configuration fields are set. getLocaleNetworkHelper does not inject on
     * creation, so this is where that helper gets its dependencies. The getters build both helpers
     * if they don't exist yet.
     */
    @Override
    public void onPostSetup(){     
        //set up the file downloader
        fileDownloader = new FileDownloaderCore(this,this);
        
        inject(getLocaleNetworkHelper());
        
        inject(getDataUpdateNetworkHelper());
        
        setupQuickEventLaunchListener();
        
        mQPic = new QPicQMContextImpl(this);
    }
    
    /**
     * Calling getDataUpdateScheduler creates a scheduler if none exists, just so it can be
     * stopped. Every component in the list gets tearDown on each call, including repeated calls.
     */
    @Override
    public void tearDown(){
        getDataUpdateScheduler().stopScheduler();

        if(mQuickEventLaunchListener != null){
            mQuickEventLaunchListener.tearDown();
            mQuickEventLaunchListener = null;
        }
        
        for (QMComponent component: getQMComponents()) {         
            component.tearDown();
        }
    }
    
    @Override
    public String getAppShortName() {
        return shortName;
    }

    @Override
    public float getVersion() {
        return version;
    }

    @Override
    public String getAppId() {
        return appKey;
    }

    @Override
    public String getAppType() {
        return appType;
    }
    
    public String getAppLevel(){
        return appLevel;
    }
    
    @Override
    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public String getBaseRESTUrl() {
        return baseRESTUrl;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so an absent or empty "analyticsURL" entry keeps
     * analyticsUrl. For example, with analyticsUrl "X" and rpcUrls {"analyticsURL":"Y"}, the
     * result is "Y".
     */
    @Override
    public String getAnalyticsUrl() {
        String returnUrl = analyticsUrl;
        String tempUrl = rpcUrls.get("analyticsURL");
        if(!TextUtils.isEmpty(rpcUrls.get("analyticsURL")))
            returnUrl = tempUrl;
        return returnUrl;
    }

    @Override
    public String getTimezone() {
        return timezone;
    }
    
    @Override
    public long getAppXmlModTime() {
        return appXMLModTime;
    }

    @Override
    public String getEventLocation() {
        return eventLocation;
    }

    @Override
    public String getEventDate() {
        return eventDate;
    }

    @Override
    public long getDatabasePollInterval() {
        return dbPollInterval;
    }

    @Override
    public long getDatabaseUpdateThreshold() {
        return dbUpdateThreshold;
    }

    /**
     * Looked up lazily and then cached. If no start component is registered, it stays null and the
     * map is searched again on the next call.
     */
    @Override
    public QMStartComponent getQMStartComponent() {
        if(qmStartComponent == null)
            qmStartComponent = (QMStartComponent) getQMComponentsByName().get(QMStartComponent.getComponentName());
        return qmStartComponent;
    }

    @Override
    public Map<String, QMComponent> getQMComponentsByName(){
        return qpComponentsByName;
    }
    
    @Override
    public Map<String, QMComponent> getQMComponentsById(){
        return qpComponentsById;
    }
    
    @Override
    public ArrayList<QMComponent> getQMComponents(){
        return qpComponentsList;
    }
    
    /**
     * Returns the first visible component in list order, or null if the list is empty or none is
     * visible.
     */
    @Override
    public QMComponent getComponentFirstVisible(){
        for(QMComponent component : qpComponentsList){
            if(component.isVisible())
                return component;
        }
        return null;
    }
    
    @Override
    public QMHomeScreenContainer getHomeScreenContainerByPosition(QMHomeScreenContainer.HOME_SCREEN_CONTAINER_POSITION_TYPE positionType){
        // Returns null when no containers map has been assigned, rather than failing.
        if(homeScreenContainers == null)
            return null;
        return homeScreenContainers.get(positionType);
    }
    
    @Override
    public QMLayout getLayout(){
        return layout;
    }
    
    /**
     * The base versions of getDefaultBackground, getSplash and getArtifactsFolder return null;
     * QMQuickEventCoreImpl overrides the background and splash.
     */
    @Override
    public Drawable getDefaultBackground() {
        return null;
    }
    
    @Override
    public Drawable getSplash(){
        return null;
    }
    
    @Override
    public String getArtifactsFolder() {
        return null;
    }
    
    /**
     * urlKey is ignored; every key resolves to the base URL.
     */
    @Override
    public String getRPCUrlBase(String urlKey){
        return getBaseUrl();
    }
    
    /**
     * An unknown key falls back to "default", and without a "default" entry baseUrl is used. For
     * example, with rpcUrls {"default":"B"} and appKey "A", getRPCUrl("foo") gives "B/A"; with
     * rpcUrls empty and baseUrl "C", it gives "C/A".
     */
    @Override
    public String getRPCUrl(String urlKey) {
        if(rpcUrls.get(urlKey) == null)
            urlKey = "default";
        
        if(rpcUrls.get(urlKey) != null)
            return rpcUrls.get(urlKey) + "/" + getAppId();
        else
            return getBaseUrl() + "/" + getAppId();
    }
    
    @Override
    public String getRESTUrl(){
        // The two parts are joined with no separator, so any slash must already end baseRESTUrl:
        // "R/" plus "A" gives "R/A".
        return getBaseRESTUrl() + getAppId();
    }
    
    @Override
    public String getQSAnalyticsUrlBase(){
        return getAnalyticsUrl();
    }
    
    @Override
    public String getAnalyticsUrlFull(){
        // Wraps the app id in slashes after the resolved analytics URL: base "Y" and app id "A"
        // give "Y/A/".
        return getAnalyticsUrl() + "/" + getAppId() + "/";
    }
    
    @Override
    public Map<String,HashMap<String,String>> getAnalytics(){
        return analytics;
    }
    
    /**
     * Expects a logon component to be registered. Returns true only when its logon type equals
     * EventLevel.
     */
    @Override
    public boolean isGlobalLogin() {
        QMLogonComponent loginComponent = (QMLogonComponent) getQMComponentsByName().get(QMLogonComponent.getComponentName());
        return loginComponent.getLogonType().equals(QMLogonComponent.LOGON_TYPE.EventLevel);
    }

    @Override
    public boolean isSettingsEnabled() {
        // Only presence matters: a registered settings component enables settings, whatever its
        // state.
        return qpComponentsByName.get(QMSettingsComponent.getComponentName()) != null;
    }
    
    protected void setupQuickEventLaunchListener(){
        mQuickEventLaunchListener = new QMQuickEventLaunchListener(this, this);
    }
    
    protected QMQuickEventLaunchListener getQuickEventLaunchListener(){
        return mQuickEventLaunchListener;
    }
        
    /**
     * Teardown comes first so that the scheduler and components stop before the databases close.
     * Asking for the locale creates the locale manager if needed. The databases are closed only
     * when both the app id and the locale are non-empty, but the exit event is posted either way.
     * The analytics session goes last, and the helper is created and injected if it doesn't exist
     * yet.
     */
    @Override
    public void reset(){
        tearDown();
        
        String appId = getAppId();
        String locale = getQMEventLocaleManager().getSelectedLocale();
        
        QMDBContext context = new QMDBContext(appId, locale);
        if(!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(locale)){
            getDatabaseManager().closeDBsForContext(context);
        }
        
        QMEventBus.getInstance().post(new OnQuickEventExitAndClearedEvent(appId));
        
        getQMAnalyticsHelper().sendAnalyticsSession();
    }
    
    @Override
    public String getSingleEventAppId(){
        return singleEventAppId;
    }
    
    @Override
    public boolean isLocaleEnabled(){
        return localeEnabled;
    }
    
    /**
     * Returns the first locale value that starts with the device language code. For example,
     * device "fr" and values {"en_US","fr_CA"} give "fr_CA". When several values match, HashMap
     * iteration order decides which one wins. Returns null if nothing matches or no locales are
     * configured.
     */
    @Override
    public String getSnapAppAvailableLocale(){
        if(getLocales().size() == 0)
            return null;
        
        String lang = Locale.getDefault().getLanguage();        
        ArrayList<String> locals = new ArrayList<String>();
        for(String langName : languages.keySet()){
            locals.add(languages.get(langName));
        }
        
        for(int i = 0;i < locals.size();i++){
            if(locals.get(i).startsWith(lang)){
                return locals.get(i);
            }
        }
        
        return null;
    }
    
    @Override
    public Map<String,String> getLocales(){
        return languages;
    }
    
    @Override
    public Map<String,String> getDefaultLocales(){
        return defaultLangauages;
    }
    
    @Override
    public void clearParsedXML() {
    }
    
    @Override
    public boolean isMessagingAvailable() {
        QMComponent component = qpComponentsByName.get(QMMessagingComponent.getComponentName());
        return component != null;
    }
    
    /**
     * Enabled only when a banner ads component is registered and its component id is neither null
     * nor empty.
     */
    @Override
    public boolean isBannerAdEnabled() {
        QMComponent component = qpComponentsByName.get(QMBannerAdsComponent.getComponentName());
        if(component == null){
            return false;
        }
        return !TextUtils.isEmpty(component.getComponentId());
    }
    
    /**
     * Built on first call from the shared QMContext. setQMUserManager replaces the cached
     * instance, and passing null makes the next call build a fresh one.
     */
    @Override
    public QMUserManager getQMUserManager(){
        if(qmUserManager == null){
            qmUserManager = new QMUserManagerCore(getQMContext(), this);
        }
        return qmUserManager;
    }
    
    @Override
    public void setQMUserManager(QMUserManager pQMUserManager){
        qmUserManager = pQMUserManager;
    }
    
    public void setIOUtility(IOUtilityAdapter ioUtility) {
        this.ioUtility = ioUtility;
    }
    
    @Override
    public Localer getLocaler() {
        // Built on first call from the shared context, locale manager and database manager.
        // setLocaler replaces it, and null brings back lazy creation.
        if(localer == null){
            localer = new LocalerCore(getQMContext(), getQMEventLocaleManager(), getDatabaseManager());
        }
        return localer;
    }

    @Override
    public void setLocaler(Localer localer) {
        this.localer = localer;
    }

    @Override
    public FileDownloader getFileDownloader() {
        return fileDownloader;
    }
    
    public void setFileDownloader(FileDownloader fileDownloader){
        this.fileDownloader = fileDownloader;
    }
    
    protected QMStyleSheet styleSheet;
    
    @Override
    public QMStyleSheet getStyleSheet() {
        // init() runs once, on creation; later calls return the same stylesheet.
        if(styleSheet == null){
            styleSheet = new QMStyleSheet();
            styleSheet.init();
        }
        return styleSheet;
    }
    
    @Override
    public QMLocaleManager getQMEventLocaleManager() {
        // The field shares its name with its type; it holds the single locale manager that the
        // DAOs, the Localer and reset all use.
        if(QMLocaleManager == null){
            QMLocaleManager = new QMLocaleManagerCore(getQMContext());
        }
        return QMLocaleManager;
    }
    
    @Override
    public QMContext getQMContext(){
        // Captures appKey on the first call only, so appKey must be set before any getter that
        // needs a context. A later change to appKey does not reach the cached context.
        if(qmContext == null){
            qmContext = new QMContext(appKey);
        }
        return qmContext;
    }
    
    @Override
    public QMLocaleAccessor getQMLocaleAccessor(){
        return getQMEventLocaleManager();
    }
    
    /**
     * Counts visible components in the list; the maps are not consulted.
     */
    @Override
    public int getVisibleComponentSize(){
        int size = 0;
        for(QMComponent component : getQMComponents()){
            if(component.isVisible())
                size++;
        }
        return size;
    }
    
    /**
     * This DAO and the two below it are each created once and share the same QMContext, locale
     * manager and database manager, so all of them work against this event's database.
     */
    @Override
    public AnalyticsDAO getAnalyticsDAO(){
        if(mAnalyticsDAO == null){
            mAnalyticsDAO = new AnalyticsDAOImpl(getQMContext(), getQMEventLocaleManager(), getDatabaseManager());
        }
        return mAnalyticsDAO;
    }
    
    @Override
    public LastServerUpdateDAO getLastServerUpdateDAO(){
        if(mLastServerUpdateDAO == null){
            mLastServerUpdateDAO = new LastServerUpdateDAOImpl(getQMContext(), getQMEventLocaleManager(), getDatabaseManager());
        }
        return mLastServerUpdateDAO;
    }
    
    @Override
    public LiteralDAO getLiteralDAO(){
        if(mLiteralDAO == null){
            mLiteralDAO = new LiteralDAOImpl(getQMContext(), getQMEventLocaleManager(), getDatabaseManager());
        }
        return mLiteralDAO;
    }
    
    /**
     * Unlike the data-update and RPC-log helpers, this one is not injected when created;
     * onPostSetup does that.
     */
    @Override
    public LocaleNetworkHelper getLocaleNetworkHelper(){
        if(mLocaleNetworkHelper == null){
            mLocaleNetworkHelper = new LocaleNetworkHelperImpl(this);
        }
        return mLocaleNetworkHelper;
    }
    
    @Override
    public DataUpdateNetworkHelper getDataUpdateNetworkHelper(){
        // Injected right after creation, so a helper returned by this getter already has its
        // dependencies.
        if(mDataUpdateNetworkHelper == null){
            mDataUpdateNetworkHelper = new DataUpdateNetworkHelperImpl(this);
            inject(mDataUpdateNetworkHelper);
        }
        return mDataUpdateNetworkHelper;
    }
    
    @Override
    public QMRPCLogBuilder getRPCLogBuilder(){
        // Only the network helper is cached. Each call returns a new QMRPCBatchLog bound to the
        // application context and that shared helper.
        if(mRPCLogNetworkHelper == null){
            mRPCLogNetworkHelper = new RPCLogNetworkHelperImpl(this, this);
            inject(mRPCLogNetworkHelper);
        }
        
        QMRPCLogBuilder logBuilder = new QMRPCBatchLog(QMApplication.context, mRPCLogNetworkHelper);
        return logBuilder;
    }
    
    @Override
    public DataUpdateScheduler getDataUpdateScheduler(){
        // Wraps the data update manager, creating it too if needed. tearDown may trigger this
        // creation just to stop the scheduler.
        if(mDataUpdateScheduler == null){
            mDataUpdateScheduler = new DataUpdateSchedulerImpl(getDataUpdateManager(), this);
        }
        return mDataUpdateScheduler;
    }
    
    @Override
    public QMDataUpdateManager getDataUpdateManager(){
        if(mDataUpdateManager == null){
            // This object is passed for all five constructor roles, because it implements each of
            // the interfaces the manager needs.
            mDataUpdateManager = new QMDataUpdateManagerImpl(this, this, this, this, this);
        }
        return mDataUpdateManager;
    }
    
    /********************************************************************************************************************
     *                          Objects graph
     ********************************************************************************************************************/
    
    @Override
    public ObjectGraph getObjectGraph() {
        return mAppObjectGraph;
    }
    
    /**
     * Uses the extended graph, so objects injected here can receive bindings from this event's
     * modules as well as the caller's.
     */
    @Override
    public void inject(Object objectGraphInjectable) {
        getObjectGraph().inject(objectGraphInjectable);
    }

    /**
     * Subclasses may override this to add modules, but it runs during construction. The trusted
     * domains are passed through getTrustedDomains, which returns this event's domain list.
     */
    protected List<Object> getInjectorModules(){
        ArrayList<Object> modules = new ArrayList<Object>();
        modules.add(new TrustedDomainBaseModule(getTrustedDomains()));
        modules.add(new NetworkManagerModule(this));
        modules.add(new AnalyticsDaggerModule());
        modules.add(new TrustedDomainModule());
        return modules;
    }
    
    @Override
    public QMAnalyticsHelper getQMAnalyticsHelper() {
        // Injected once, on creation; later calls return the same already-injected helper.
        if(mQPAnalyticsHelper == null){
            mQPAnalyticsHelper = new QMAnalyticsHelperImpl(this);
            
            //Inject into other dependencies
            inject(mQPAnalyticsHelper);
        }
        return mQPAnalyticsHelper;
    }
    
    /********************************************************************************************************************
     *                          Configuration
     ********************************************************************************************************************/
    
    @Override
    public List<String> getTrustedDomains() {
        // Returns the field itself, so callers that change the list change this event's domains.
        return qpTrustedDomainList;
    }

    /********************************************************************************************************************
     *                          Image caching
     ********************************************************************************************************************/
    @Override
    public QPicQMContext getQPicContext() {
        return mQPic;
    }
    
    
    /********************************************************************************************************************
     *                          Analytics logging
     ********************************************************************************************************************/
     /**
      * @return RPC logLevel 
      */
    @Override
    public int getLogLevel() {
         return logLevel;
    }
    
    /********************************************************************************************************************
     *                          SharedPreferences implementation delegation
     ********************************************************************************************************************/
    
    @Override
    public QMEventSharedPreferences getEventSharedPreferences() {
        // Event preferences are stored through a settings DAO in the event database, not in
        // Android SharedPreferences.
        if (qmEventSharedPreferences == null) {
            qmEventSharedPreferences = new SettingsDAOImpl(getQMContext(), getQMEventLocaleManager(), getDatabaseManager());
        }
        return qmEventSharedPreferences;
    }
    
    /********************************************************************************************************************
     *                          Database manager
     ********************************************************************************************************************/
    
    protected QMDatabaseManager getDatabaseManager(){
        // Obtained once through DatabaseManagerAccessor for this event, then shared by every DAO,
        // the Localer and reset.
        if(mDatabaseManager == null){
            DatabaseManagerAccessor databaseManagerAccessor = new DatabaseManagerAccessor(this);
            mDatabaseManager = databaseManagerAccessor.getDBManager();
        }
        return mDatabaseManager;
    }
    
}
