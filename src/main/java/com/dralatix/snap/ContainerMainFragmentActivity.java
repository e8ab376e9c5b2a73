/*
 * Drives the container home screen, which holds the user's downloaded events, a find-events panel,
 * a language picker and a header with refresh and language buttons. On creation it either picks
 * the container language itself or shows the picker, based on connectivity, the number of locales
 * and a shared-preference flag. Language downloads, event downloads and data updates report back
 * through inner event-bus receivers and a download receiver helper. Each language receiver drops
 * events for other database contexts, updates a blocking overlay and unregisters itself once the
 * update ends. Work that commits fragments checks mCanPerformFragmentTransactions, which is true
 * only between onResume and onPause, and mHasLanguageDownloadCompleted carries unfinished language
 * cleanup over to the next resume.
 */
package com.dralatix.snap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dralatix.app3914.R;
import com.dralatix.conference.analytics.eventReceiver.AnalyticsEventReceiver;
import com.dralatix.conference.languages.AvailableLanguagesListFragment;
import com.dralatix.conference.languages.data.QMLocale;
import com.dralatix.conference.pushmessaging.PushRegisterManager;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventBusReceiverBase;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverBase;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverDBSwapListener;
import com.dralatix.core.conference.update.eventReceiver.QMEventBusReceiverBase;
import com.dralatix.core.conference.update.events.OnDataUpdateCancelledEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateCompleteEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateFailedEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateNotFoundEvent;
import com.dralatix.core.conference.update.events.OnDataUpdateProgressUpdateEvent;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.data.dao.ContainerQuickEventDAO;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.upgrade.AppUpgradeInfoAccessor;
import com.dralatix.core.upgrade.AppUpgradeStatus;
import com.dralatix.core.upgrade.AppUpgradeType;
import com.dralatix.developer.QMDeveloperSettingsFragmentActivity;
import com.dralatix.qmactivity.AlertDialogFragmentListener;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmactivity.QMProgressDialogFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.qrcode.IntentIntegrator;
import com.dralatix.qrcode.IntentResult;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMLocaleManagerCore;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.quickstart.service.ContainerQuickEventDownloadService;
import com.dralatix.quickstart.service.OnDownloadReceiver;
import com.dralatix.quickstart.service.SnapDownloadReceiverHelper;
import com.dralatix.ui.UiBlockerFragment;
import com.dralatix.utility.ActivityUtility;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * The activity is the listener for the my-events and find-events fragments, SnapFactory lookup
 * results, both language pickers, the download receiver and alert dialogs, so all of those
 * callbacks arrive in this class.
 */
public class ContainerMainFragmentActivity extends QMToolbarFragmentActivity
        implements
        ContainerMyQuickEventsFragment.QuickEventActionListener,
        ContainerFindEventsFragment.SnapEventDownloadListener,
        SnapFactory.SnapFactoryGetSnapInfoCallback,
        AvailableLanguagesListFragment.OnLocaleSelectedListener,
        OnDownloadReceiver,
        AvailableLanguagesListFragment.OnContainerLangNameSelectedListener,
        AlertDialogFragmentListener {

    /**
     * Ids passed to QMAlertDialogFragment.newInstance for the download-error,
     * language-change-error and app-upgrade alerts.
     */
    static final int DIALOG_SNAP_DOWNLOAD_ERROR = 234;
    static final int DIALOG_LANGUAGE_CHANGE_ERROR = 235;
    static final int DIALOG_UPGRADE_MESSAGE = 236;
    
    private QMContainerComponent mQPContainerComponent;
    
    private ContainerQuickEventDAO mQuickEventDAO;
    private MyContainerQuickEventDAO mMyContainerQuickEventDAO;
    private QuickEventDownloadStateManager mDownloadStateManager;
    
    private SnapFactory mFactory;
    private ContainerQuickEventDownloadService mQuickEventDownloadService;

    private ContainerMyQuickEventsFragment mMyQuickEventsFragment;
    private ContainerFindEventsFragment mFindEventsFragment;
    /**
     * Created lazily once in registerDBUpdateReceiver, using the locale selected at that moment,
     * then registered and unregistered again each time the base class registers or unregisters its
     * bus receivers.
     */
    private ContainerDataUpdateEventReceiver mContainerDataUpdateReceiverHelper;
    private AvailableLanguagesListFragment mAvailableLanguagesFragment;
    /**
     * Holds at most one receiver. A new language choice unregisters the old one before replacing
     * it, and a receiver clears this field itself when it unregisters while it is still the
     * current one.
     */
    private ContainerLanguageSwitchDownloadEventReceiver mContainerLanguageSwitchDownloadEventReceiver;
    /**
     * Same lifecycle as the container receiver above, but used for a single event's language
     * download that was started from the event language picker.
     */
    private QuickEventLanguageSwitchDownloadEventReceiver mQuickEventLanguageSwitchDownloadEventReceiver;
    /**
     * Overlay returned by UiBlockerFragment.block while a language download runs. The progress
     * handlers of both language receivers forward progress to it, and it is removed through
     * UiBlockerFragment.unblock.
     */
    private UiBlockerFragment mBlockerFragment;

    private RelativeLayout mHeaderLayout;
    private ImageView mHeaderImageView;
    private ImageView mLangSettingBtn;
    private ImageView mRefreshBtn;
    private Context mContext;
    
    @Inject
    QMMultiEventManager multiEventManager;
    @Inject
    AppUpgradeInfoAccessor mAppUpgradeInfoAccessor;
    
    /**
     * Indeterminate progress shown while a pin or QR lookup runs. getInfoDidFinish and
     * getInfoDidFailWithMessage dismiss it only if it is still showing.
     */
    private ProgressDialog dialog;

    /**
     * Written by onActivityResult and handled in onResume, which clears it so that one scan is
     * processed only once.
     */
    String mScannedQRCodeContents;
    /**
     * Counts back presses in a row on the home list. Every path in onKeyDown that returns false
     * resets it to 0, so any other key, or a repeated back event, starts the count over.
     */
    private int backCounter = 0;
    /**
     * True only between onResume and onPause. Callbacks that arrive off-screen skip fragment
     * commits and dialogs, because committing after the state is saved would throw.
     */
    private boolean mCanPerformFragmentTransactions = false;
    /**
     * Set when a language download ends. If it ended while the activity was paused, the next
     * onResume runs removeLanguageFragment, which finishes the cleanup and sets the flag back to
     * false.
     */
    private boolean mHasLanguageDownloadCompleted = false;
    private long lastTime;
    /**
     * Hold threshold in milliseconds for the hidden long press on the header. lastTime stores the
     * moment of ACTION_DOWN.
     */
    private int longClickDuration = 3000;
    private SnapDownloadReceiverHelper mSnapDownloadReceiverHelper;
    private Toolbar mToolbar;

    /**
     * Order matters here: the layout must be set before setupActivity and bindContents look up
     * views, and bindContents attaches listeners to the buttons that setupActivity assigned.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inject(this);
        setContentView(R.layout.container_main);

        setupActivity();
        bindContents();
        styleViews();
        
        // The toolbar stays hidden on the home list. showContainerFindFragment shows it while the
        // find panel is open, and popSnapFileEventsFragment hides it again.
        mToolbar = (Toolbar) findViewById(R.id.toolbar);    
        if(mToolbar!=null){
            mToolbar.setVisibility(View.GONE);
        }
        
        mContext = this;
        mQuickEventDownloadService = new ContainerQuickEventDownloadService();
        // The factory shows the event dialogs and builds the lookup callbacks used by addEvent and
        // handleQRCodeScannedUrl. This activity is passed in as its info callback.
        mFactory = new SnapFactory(this, mMyContainerQuickEventDAO, null, this, null);
        // Registered here and unregistered in onDestroy. It routes download broadcasts to the
        // onDownload* methods below.
        mSnapDownloadReceiverHelper = new SnapDownloadReceiverHelper(this);
        mSnapDownloadReceiverHelper.register(this);
        // Only the first run does anything here, because every branch sets
        // applicationHasShownEnterpriseLocale to true. Online, there are three cases: a single
        // locale is applied without asking; several locales with no known language show the
        // picker; several locales with a known language apply that language. Offline, the first
        // default locale is applied. Once the flag is true, none of the branches runs.
        if(ActivityUtility.isOnline(mContext)) {

            // The language picked on the start's language screen wins over the device language.
            String lang = mSharedPrefUtil.getBooleanSharedPreferences("containerHasShownLanguageStartupEvent", false)
                    ? getQMQuickEvent().getQMEventLocaleManager().getSelectedLocale()
                    : getQMQuickEvent().getSnapAppAvailableLocale();

            // A single locale takes this branch even when lang is known. Example: one entry in
            // getLocales() means its value is applied, and the picker never appears.
            if(getQMQuickEvent().getLocales().size() == 1 && !mSharedPrefUtil.getBooleanSharedPreferences(
                    "applicationHasShownEnterpriseLocale", false)) {
                // getLocales() holds exactly one entry here, and its value is the locale string
                // that gets applied.
                String locale = getQMQuickEvent().getLocales().entrySet().iterator().next().getValue();
                onContainerLangNameSelected(locale);
                // onContainerLangNameSelected has already registered the receiver for this
                // locale's database context, so triggering the update only now means no progress
                // or completion event can be missed.
                qmQuickEvent.getDataUpdateManager().triggerUpdate(locale);
                mSharedPrefUtil.putBooleanSharedPreferences(
                        "applicationHasShownEnterpriseLocale", true);
            } else if(!getQMQuickEvent().getLocales().isEmpty() && lang == null &&
                    !mSharedPrefUtil.getBooleanSharedPreferences(
                            "applicationHasShownEnterpriseLocale", false)) {
                // The container picker goes into setting_language_fragment under the tag and
                // back-stack name "language". The language receivers and the header button remove
                // it by that name with popBackStack(..., POP_BACK_STACK_INCLUSIVE).
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                
                mAvailableLanguagesFragment = new AvailableLanguagesListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("activityArgument", "container");
                mAvailableLanguagesFragment.setArguments(bundle);

                ft.add(R.id.setting_language_fragment, mAvailableLanguagesFragment, "language");
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.addToBackStack("language");
    
                ft.commitAllowingStateLoss();
                // The flag is set as soon as the picker is shown, before the user chooses, so the
                // picker is not shown automatically on later launches.
                mSharedPrefUtil.putBooleanSharedPreferences(
                        "applicationHasShownEnterpriseLocale", true);
            } else if(!getQMQuickEvent().getLocales().isEmpty() &&
                    !mSharedPrefUtil.getBooleanSharedPreferences(
                            "applicationHasShownEnterpriseLocale", false)) {
                // lang cannot be null here, because the previous branch took every case with a
                // null lang.
                onContainerLangNameSelected(lang);
                qmQuickEvent.getDataUpdateManager().triggerUpdate(lang);
                mSharedPrefUtil.putBooleanSharedPreferences(
                        "applicationHasShownEnterpriseLocale", true);
            } 
        } else {
            // Offline, the locale list from the server is not consulted, and the first entry of
            // the default locales is applied. This is the same register-then-trigger sequence as
            // in the online branches.
            if(!mSharedPrefUtil.getBooleanSharedPreferences("applicationHasShownEnterpriseLocale",
                    false)) {
                String locale = getQMQuickEvent().getDefaultLocales().entrySet().iterator().next().getValue();
                onContainerLangNameSelected(locale);
                qmQuickEvent.getDataUpdateManager().triggerUpdate(locale);
                mSharedPrefUtil.putBooleanSharedPreferences(
                        "applicationHasShownEnterpriseLocale", true);
            }
        } 
    }
    
    /**
     * Points the database manager back at the container app and its selected locale on every
     * start. The event language receiver swaps to an event's database before launching it, so this
     * switch is what makes the container list read its own data again after the user returns.
     */
    @Override
    public void onStart() {
        super.onStart();
        String locale = qmQuickEvent.getQMEventLocaleManager().getSelectedLocale();
        QMDBContext dbContext = new QMDBContext(qmQuickEvent.getAppId(), locale);
        QMDatabaseManager dbManager = getDatabaseManager();
        dbManager.swapDatabase(dbContext);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Refresh runs before transactions are re-enabled. Deferred language cleanup and QR
        // handling then run, and both may commit fragments or show dialogs.
        refreshMyEventsFragmentContents();
        mCanPerformFragmentTransactions = true;
        if (mHasLanguageDownloadCompleted) {
            removeLanguageFragment();
        }
        
        // onActivityResult runs before onResume, so the scan result is held until now, when the
        // activity is able to show the lookup progress and any error dialogs.
        if (!TextUtils.isEmpty(mScannedQRCodeContents)) {
            handleQRCodeScannedUrl(mScannedQRCodeContents);
            mScannedQRCodeContents = null;
        }
    }
    
    /**
     * Cleared right after pausing, so that callbacks coming from the bus or the download receiver
     * stop committing fragments before the state is saved.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mCanPerformFragmentTransactions = false;
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        // The component is cast to QMContainerComponent, so a different component type throws
        // ClassCastException here. Both DAOs and the event lookups come from it.
        mQPContainerComponent = (QMContainerComponent) qmComponent;
        mQuickEventDAO = mQPContainerComponent.getSnapEventDAO();
        mMyContainerQuickEventDAO = mQPContainerComponent.getMySnapEventDAO();
        mDownloadStateManager = new QuickEventDownloadStateManager(this);
        mHeaderLayout = (RelativeLayout) findViewById(R.id.snap_header_layout);
        mHeaderImageView = (ImageView) findViewById(R.id.snap_header);   
        mLangSettingBtn = (ImageView) findViewById(R.id.snap_lang_setting);
        mLangSettingBtn.setOnClickListener(launchLanguageSetting());
        mRefreshBtn = (ImageView) findViewById(R.id.snap_db_refresh);
        // The my-events fragment comes from the layout and is used without null checks throughout,
        // so container_main has to declare event_fragment.
        mMyQuickEventsFragment = (ContainerMyQuickEventsFragment) getSupportFragmentManager().findFragmentById(R.id.event_fragment); 
        qComponentAnalyticsNameOverride = "SnapApp";
    }

    @Override
    protected void styleViews() {
    }
    
    @Override
    protected void bindContents() {
        // The refresh button disables itself when an update starts.
        // ContainerDataUpdateEventReceiver enables it again when it sees a complete, failed or
        // not-found event.
        mRefreshBtn.setOnClickListener(new View.OnClickListener() {
    
            @Override
            public void onClick(View v) {
                if(ActivityUtility.isOnline(ContainerMainFragmentActivity.this)) {
                    qmQuickEvent.getDataUpdateManager().triggerUpdate();
                    setRefreshActionActive(false);
                } else
                    ActivityUtility.showMissingInternetToast(ContainerMainFragmentActivity.this);
            }
        });

        // Holding the header longer than longClickDuration opens the developer settings
        mHeaderImageView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for ACTION_DOWN keeps the gesture coming to this listener, and
                // ACTION_UP returns false. Example: DOWN at 1000 ms and UP at 4500 ms gives 3500 >
                // 3000, so developer settings open. UP at 3900 ms gives 2900, and an exact 3000
                // does not pass the strict comparison.
                boolean hasBeenConsumed = true;
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                    lastTime = System.currentTimeMillis();
                else if(event.getAction() == MotionEvent.ACTION_UP) {
                    if((System.currentTimeMillis()-lastTime) > longClickDuration){
                        Bundle args = new Bundle();
                        args.putString("snapEventAppId", qmQuickEvent.getAppId());
                        Intent intent = new Intent(mContext, QMDeveloperSettingsFragmentActivity.class);
                        intent.putExtras(args);
                        mContext.startActivity(intent);
                    }
                    hasBeenConsumed = false;
                } else {
                    hasBeenConsumed = true;
                }
                return hasBeenConsumed;
            }
        });
    }

    /**
     * The receiver keeps the database context it was built with on first registration. Its
     * handlers do not filter on that context, and only the refresh-button check in
     * onDataUpdateCompleteEvent compares app ids.
     */
    @Override
    protected void registerDBUpdateReceiver(QMQuickEvent quickEvent, QMContext qmContext, Localer localer,
            DataUpdateEventReceiverBase eventReceiverNotifier,
            DataUpdateEventReceiverBase eventReceiverArchivedChecker, AnalyticsEventReceiver analyticsReceiver,
            DataUpdateEventReceiverDBSwapListener eventDBSwapListener) {
        super.registerDBUpdateReceiver(quickEvent, qmContext, localer, eventReceiverNotifier,
                eventReceiverArchivedChecker, analyticsReceiver, eventDBSwapListener);
        if (mContainerDataUpdateReceiverHelper == null) {
            QMDBContext dbContext = new QMDBContext(qmQuickEvent.getAppId(), qmQuickEvent.getQMEventLocaleManager()
                    .getSelectedLocale());
            mContainerDataUpdateReceiverHelper = new ContainerDataUpdateEventReceiver(dbContext);
        }
        mContainerDataUpdateReceiverHelper.registerToListenForEvents();

    }

    /**
     * Mirrors registerDBUpdateReceiver: the receiver stops listening together with the base class
     * receivers, but the object is kept for the next registration.
     */
    @Override
    protected void unregisterBusStops(QMEventBusReceiverBase eventNotifierReceiverBase,
            QMEventBusReceiverBase invalidStateEventReceiver, PushRegisterManager pushRegisterManager) {
        super.unregisterBusStops(eventNotifierReceiverBase, invalidStateEventReceiver, pushRegisterManager);
        if (mContainerDataUpdateReceiverHelper != null) {
            mContainerDataUpdateReceiverHelper.unregisterToListenForEvents();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results for the scanner request code are parsed. The contents are stored
        // and not acted on here; onResume passes them to handleQRCodeScannedUrl.
        if (resultCode == Activity.RESULT_OK && requestCode == com.google.zxing.integration.android.IntentIntegrator.REQUEST_CODE) {
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (scanResult != null) {
                QL.with(qmContext, this).d("Scanned contents: " + scanResult.getContents());
                mScannedQRCodeContents = scanResult.getContents();
            }
        }
    }
    
    /**
     * Example: the first back press on the home list shows the exit toast and sets backCounter to
     * 1. The second sets it to 2, resets it to 0 and moves the task to the back. While the find
     * panel is open, back closes the panel instead and leaves the counter as it is.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When a language picker is on screen it is removed, and control falls through to the
            // reset and return false, which leaves the key to the default handling.
            if(mAvailableLanguagesFragment!=null && mAvailableLanguagesFragment.isAdded()) {
                hideLanguageSelection();
            } else if (event.getRepeatCount() == 0) {
                if(mFindEventsFragment != null && mFindEventsFragment.isAdded())
                    popSnapFileEventsFragment();
                else if(++backCounter == 2) {
                    backCounter = 0;
                    moveTaskToBack(true);
                }else
                    ActivityUtility.showShortToastMessage(this, localer.getContainerString(
                            L.ALERT_APP_EXIT_MESSAGE, getString(R.string.ALERT_APP_EXIT_MESSAGE)));
                return true;
            }
        }
        
        backCounter = 0;
        return false;
    }
    
    private void handleQRCodeScannedUrl(String url) {
        if(ActivityUtility.isOnline(this)) {
            // The suffix of the lookup URL is built from the container event's record, which is
            // released with invalidate as soon as the suffix exists. Every DAO record in this
            // class is invalidated after use in the same way.
            QMContainerQuickEvent snapEvent = mQuickEventDAO.init(qmComponent.getQMQuickEvent().getAppId());
            String snapUrl = SnapUrlHelper.getInstance().getSnapEventDownloadUrl(snapEvent, true, "", multiEventManager);
            snapEvent.invalidate();
            // The scanned text is used as the base of the request, and the snap URL suffix is
            // appended to it unchanged.
            String fullUrl = url + snapUrl;
            dialog = new ProgressDialog(this);
            dialog.setMessage(localer.getContainerString(L.SNAP_LOOKING_FOR_EVENT, 
                    getString(R.string.SNAP_LOOKING_FOR_EVENT)));
            dialog.setIndeterminate(true);
            dialog.show();
            // The callback is tagged qrscan. When the lookup fails, getInfoDidFailWithMessage
            // matches that tag through the bundle's "category" value and shows the invalid-QR
            // message instead of the invalid-id one.
            mQPContainerComponent.getEventInfo(mFactory.getSnapEventSynopsisCallback(
                    SnapFactory.SNAP_GET_INFO_TARGET.qrscan), fullUrl);    
        } else {
            ActivityUtility.showMissingInternetToast(this);
        }
    }

    /**
     * An empty appId does nothing at all. An appId already in the fragment's mDownloading map
     * skips the checks and the download, but still closes the find panel and refreshes the list.
     */
    @Override
    public void downloadSnapEvent(String appId, String password) {
        if(!TextUtils.isEmpty(appId)) {
            // mDownloading is a static map on ContainerMyQuickEventsFragment keyed by app id, so
            // the check covers downloads started from any instance of that fragment.
            boolean isDownloadingAlready = ContainerMyQuickEventsFragment.mDownloading.containsKey(appId);
            if(!isDownloadingAlready) {
                QMContainerQuickEvent sEvent = mQuickEventDAO.init(appId);
                new QMContext(appId);

                // A locked event with no password shows the lock dialog and returns early. That
                // skips closing the find panel and the list refresh.
                if(SnapEventStatusUtil.getInstance().isLocked(sEvent.getStatus()) && TextUtils.isEmpty(password)) {
                    mFactory.showEventLockDialog(appId);
                    sEvent.invalidate();
                    return;
                }
                else if(!SnapEventStatusUtil.getInstance().isEnabledOnThisPlatform(sEvent.getPlatforms())) {
                    mFactory.showErrorDialog(localer.getContainerString(
                            L.ALERT_SNAPAPP_PLATFORM_NOT_AVAILABLE_TITLE, 
                            getString(R.string.ALERT_SNAPAPP_PLATFORM_NOT_AVAILABLE_TITLE)), 
                            localer.getContainerString(
                            L.ALERT_SNAPAPP_PLATFORM_NOT_AVAILABLE_MESSAGE, 
                            getString(R.string.ALERT_SNAPAPP_PLATFORM_NOT_AVAILABLE_MESSAGE)));      
                    sEvent.invalidate();
                    return;
                }
                
                // Offline, only the toast appears. The record is still invalidated, and the panel
                // and list steps below still run.
                if(ActivityUtility.isOnline(this)) {
                    mQuickEventDownloadService.startDownload(this, sEvent, mQuickEventDAO, mMyContainerQuickEventDAO, password);                    
                    mMyQuickEventsFragment.updateMyEventProgress(-1/*downloading state*/,sEvent.getAppId());
                } else
                    ActivityUtility.showMissingInternetToast(this);
                sEvent.invalidate();
            }
            // The find panel is closed after a download starts, so the user sees the list row with
            // its progress.
            if(mFindEventsFragment != null && mFindEventsFragment.isAdded())
                popSnapFileEventsFragment();
            refreshMyEventsFragmentContents();
        }
    }
    
    /**
     * The event pin is checked through the container component. The result returns through the
     * synopsis-tagged callback to getInfoDidFinish, or to getInfoDidFailWithMessage, which shows
     * the invalid-event-id message.
     */
    public void addEvent(String pin) {
        if(ActivityUtility.isOnline(this)) {
            mQPContainerComponent.getEventSynopsis(mFactory.getSnapEventSynopsisCallback(
                    SnapFactory.SNAP_GET_INFO_TARGET.synopsis), pin);
            dialog = new ProgressDialog(this);
            dialog.setMessage(localer.getContainerString(L.ALERT_VERIFYING_EVENT_ID, 
                    getString(R.string.ALERT_VERIFYING_EVENT_ID)));
            dialog.setIndeterminate(true);
            dialog.show();
        } else
            ActivityUtility.showMissingInternetToast(this);
    }
    
    
    
    /**
     * Progress is forwarded unchanged: 0 to 100 comes from the download broadcasts, 100 is sent on
     * finish, and -1 marks a download that has just started.
     */
    private void notifySnapEventDownloadProgress(int progress, String appId){
        mMyQuickEventsFragment.updateMyEventProgress(progress, appId);
    }

    /**
     * Runs after a container language download completes or fails. Any upgrade type other than
     * none shows the same title and message with a single OK button.
     */
    private void checkAndShowUpgradePopup() {
        // Showing a DialogFragment commits a transaction, so while paused the popup is skipped,
        // not queued.
        if (mCanPerformFragmentTransactions) {
            AppUpgradeStatus upgradeStatus = mAppUpgradeInfoAccessor.getMostRecentUpgradeStatus();
            
            String okayButtonText = localer.getContainerString(L.BUTTON_OK, getString(R.string.BUTTON_OK));
            String dialogTitle = localer.getContainerString(L.LABEL_APP_UPDATE_TITLE,
                    getString(R.string.LABEL_APP_UPDATE_TITLE));
            
            QMAlertDialogFragment updateAlertDialog = null;
            if(!AppUpgradeType.none.equals(upgradeStatus.getUpgradeType())) {
                String dialogMessage = localer.getContainerString(L.LABEL_APP_UPDATE_MESSAGE,
                        getString(R.string.LABEL_APP_UPDATE_MESSAGE));

                updateAlertDialog = QMAlertDialogFragment.newInstance(
                        DIALOG_UPGRADE_MESSAGE, null, dialogTitle,
                        dialogMessage, okayButtonText, null);
            }
            
            if (updateAlertDialog != null) {
                updateAlertDialog.show(getSupportFragmentManager(), QMAlertDialogFragment.TAG);
            }
        }
    }    

    /**
     * Every download, language and update callback ends here to redraw the list from the DAO.
     */
    public void refreshMyEventsFragmentContents() {
        mMyQuickEventsFragment.refresh();
    }

    /**
     * All three receivers are unregistered before super.onDestroy, so no broadcast or bus event
     * reaches a destroyed activity.
     */
    @Override
    public void onDestroy() {
        if (mSnapDownloadReceiverHelper != null) {
            mSnapDownloadReceiverHelper.unregisterReceiver();
        }
        if (mContainerLanguageSwitchDownloadEventReceiver != null) {
            mContainerLanguageSwitchDownloadEventReceiver.unregisterToListenForEvents();
        }
        if (mQuickEventLanguageSwitchDownloadEventReceiver != null) {
            mQuickEventLanguageSwitchDownloadEventReceiver.unregisterToListenForEvents();
        }
        super.onDestroy();
    }

    
    @Override
    public void onContainerSearchClicked() {
        showContainerFindFragment();
    }

    /**
     * Each call adds a new find fragment over R.id.content, with a back-stack entry named by its
     * TAG, and hides the my-events view. mFindEventsFragment tracks the most recent one for the
     * isAdded checks in onKeyDown and downloadSnapEvent.
     */
    private void showContainerFindFragment(){
        ContainerFindEventsFragment frag = new ContainerFindEventsFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.content, frag)
        .addToBackStack(ContainerFindEventsFragment.TAG).commit();
        mFindEventsFragment = frag;
        View myQuickEventsView = findViewById(R.id.event_fragment);
        myQuickEventsView.setVisibility(View.GONE);

        // Without a toolbar in the layout, the header stays visible and only the fragment swap
        // happens.
        if(mToolbar!=null){
            mToolbar.setBackgroundColor(getQMQuickEvent().getStyleSheet().getHeaderBarColor());
            mToolbar.setNavigationOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    popSnapFileEventsFragment();
                }
            });
            mToolbar.setTitle(localer.getContainerString(L.LABEL_SNAP_FIND_EVENTS, 
                    getString(R.string.LABEL_SNAP_FIND_EVENTS)));
            mToolbar.setVisibility(View.VISIBLE);
            mHeaderLayout.setVisibility(View.GONE);
        }
    }
    
    private void popSnapFileEventsFragment(){
        // Inclusive pop by name removes the find fragment's entry and any entries above it. The
        // my-events view is then made visible again.
        getSupportFragmentManager().popBackStack(ContainerFindEventsFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);  
        View myQuickEventsView = findViewById(R.id.event_fragment);
        myQuickEventsView.setVisibility(View.VISIBLE);
        
        if(mToolbar!=null){
            mToolbar.setVisibility(View.GONE);
            mHeaderLayout.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void onContainerEventIdClicked() {

    }

    /**
     * The event record is loaded on a background thread in LaunchQuickEventAsyncTask. Its
     * onPostExecute removes this progress dialog by TAG and continues in launchQuickEvent.
     */
    @Override
    public void onMyQuickEventLaunch(QMMyContainerQuickEvent myEvent) {
        QMProgressDialogFragment dialogFragment = QMProgressDialogFragment.newInstance(
                localer.getContainerString(L.ALERT_LOADING_MESSAGE, getString(R.string.ALERT_LOADING_MESSAGE)), false);
        dialogFragment.show(getSupportFragmentManager(), QMProgressDialogFragment.TAG);
        LaunchQuickEventAsyncTask initTask = new LaunchQuickEventAsyncTask(myEvent.getObjectId());
        initTask.execute();
    }
    
    /**
     * Launches the event, or shows the language selection first when no locale is available for it.
     * 
     * @param myQuickEvent {@link QMMyContainerQuickEvent}
     */
    private void launchQuickEvent(QMMyContainerQuickEvent myQuickEvent) {
        // Each event has its own locale manager, taken from multiEventManager by app id.
        QMLocaleManager localeManager = multiEventManager.getQMLocaleManager(myQuickEvent.getAppId());
        String locale = localeManager.getSelectedLocale();
        
        boolean isLocaleSelected = true;
        // The event counts as having a language if one is already selected, or if
        // ContainerLocaleManager finds a match for the system locale among the event's locales.
        // Only when both fail is the picker shown.
        if(TextUtils.isEmpty(locale) && ContainerLocaleManager.getInstance().getSnapEventAvailableLocale(
                myQuickEvent.getLocales(), QMLocale.getSystemLocale()) == null) {
            isLocaleSelected = false;
        }
        
        if (isLocaleSelected) {
            mMyQuickEventsFragment.launchEvent(myQuickEvent);
        } else {
            // The current id is stored so that onLocaleListLoaded can launch the event if the
            // picker finds no locales. hideLanguageSelection resets it when the picker is closed.
            multiEventManager.setCurrentQuickEventId(myQuickEvent.getAppId());
            showLanguageSelection(myQuickEvent.getAppId());
        }
    }
    
    /**
     * The download service is cancelled first. The String overload of onDownloadCanceled then
     * removes the partial event, because the Intent overload does nothing.
     */
    @Override
    public void onShouldCancelQuickEventDownload(QMMyContainerQuickEvent myEvent) {
        mQuickEventDownloadService.cancelDownload(this);
        onDownloadCanceled(myEvent.getAppId());
    }

    private void showLanguageSelection(String appId) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        
        // Any existing "language" fragment is removed in the same transaction, so at most one
        // picker carries that tag.
        Fragment prev = fm.findFragmentByTag("language");
        if (prev != null) {
            ft.remove(prev);
        }
        
        // This picker is built for one event and fills R.id.content. The user's choice comes back
        // through onLocaleSelected with this appId.
        mAvailableLanguagesFragment = AvailableLanguagesListFragment.newInstance(appId);

        ft.add(R.id.content, mAvailableLanguagesFragment, "language");
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.addToBackStack("language");

        ft.commitAllowingStateLoss();
    }
    
    /**
     * Does nothing if no fragment is tagged "language". The fragment is removed by a plain
     * transaction, not by popping its back-stack entry.
     */
    private void hideLanguageSelection() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment prev = fm.findFragmentByTag("language");
        if (prev != null) {
            // Forget the event that was waiting for a language choice.
            multiEventManager.resetCurrentSnapEvent();

            FragmentTransaction ft = fm.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.remove(prev);
            ft.commitAllowingStateLoss();            
        }
    }
    
    @Override
    public void getInfoDidFinish(final QMContainerQuickEvent event, final Bundle bundle) {
        // Lookup callbacks are posted to the UI thread because they dismiss the dialog and open
        // dialogs.
        runOnUiThread(new Runnable() {
            public void run() {
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
                
                // A lookup counts as successful only if the event record is now present in the
                // local table under the returned object id. If it is missing, the download-fail
                // error is shown.
                ContainerQuickEventDAO quickEventDAO = mQPContainerComponent.getSnapEventDAO();
                QMContainerQuickEvent newlyInsertedSnapEvent = quickEventDAO.init(event.getObjectId());
                boolean newQuickEventExists = newlyInsertedSnapEvent.exists();
                newlyInsertedSnapEvent.invalidate();
                
                if(!newQuickEventExists){
                    QL.with(qmContext, this).d("No QuickEvent found. Failed to save" + event.toString());
                    mFactory.showErrorDialog(localer.getContainerString(
                            L.ALERT_ERROR_TITLE, getString(R.string.ALERT_ERROR_TITLE)), 
                            localer.getContainerString(L.ALERT_SNAPAPP_EVENT_DOWNLOAD_FAIL_MESSAGE, 
                            getString(R.string.ALERT_SNAPAPP_EVENT_DOWNLOAD_FAIL_MESSAGE)));
                } else {
                    QMMyContainerQuickEvent myEvent = mMyContainerQuickEventDAO.init(event.getAppId());
                    // An event already in My Events, matched by app id, gets the already-existing
                    // message with its name. Otherwise the factory shows the event details.
                    if (myEvent.exists()) {
                        mFactory.showErrorDialog(localer.getContainerString(
                                L.ALERT_EXISTING_EVENT, getString(R.string.ALERT_EXISTING_EVENT)), 
                                localer.getContainerString(L.ALERT_EVENT_EXISTING_MESSAGE, 
                                getString(R.string.ALERT_EVENT_EXISTING_MESSAGE), 
                                event.getName()));
                    } else {
                        mFactory.showEventInfo(event.getAppId());
                    }
                    myEvent.invalidate();
                }
            }
        });

    }

    @Override
    public void getInfoDidFailWithMessage(final String error, final Bundle bundle) {

        runOnUiThread(new Runnable() {
            public void run() {
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
                // A null bundle, or any category other than qrscan, falls to the invalid-event-id
                // message.
                if (bundle != null && SnapFactory.SNAP_GET_INFO_TARGET.qrscan.name().equals(bundle.getString("category"))) {
                    mFactory.showErrorDialog(localer.getContainerString(
                            L.LABEL_INVALID_QR, getString(R.string.LABEL_INVALID_QR)), 
                            localer.getContainerString(L.LABEL_INVALID_QR_MSG, 
                            getString(R.string.LABEL_INVALID_QR_MSG)));
                } else {
                   mFactory.showErrorDialog(localer.getContainerString(
                           L.ALERT_EVENT_ID_INVALID_TITLE,
                            getString(R.string.ALERT_EVENT_ID_INVALID_TITLE)), 
                            localer.getContainerString(L.ALERT_EVENT_ID_INVALID_MESSAGE, 
                            getString(R.string.ALERT_EVENT_ID_INVALID_MESSAGE))); 
                }
            }
        });
    }
    
    @Override
    public void onLocaleSelected(String appId, QMLocale locale) {
        
        // The receiver only reacts to events whose context equals this app id and locale, so
        // updates for other events or languages pass through it.
        QMDBContext dbContext = new QMDBContext(appId, locale.getLocale());
        
        if (mQuickEventLanguageSwitchDownloadEventReceiver != null) {
            mQuickEventLanguageSwitchDownloadEventReceiver.unregisterToListenForEvents();
        }
        // The receiver is registered before the blocker goes up, so progress from the download
        // reaches the overlay from the start.
        mQuickEventLanguageSwitchDownloadEventReceiver = new QuickEventLanguageSwitchDownloadEventReceiver(dbContext);
        mQuickEventLanguageSwitchDownloadEventReceiver.registerToListenForEvents();
        // The overlay covers R.id.content and is not cancellable by the user. It is removed by the
        // receiver's completion handler through removeLanguageFragment, or on failure or cancel
        // through unblockUIBlocker.
        mBlockerFragment = UiBlockerFragment.block(getSupportFragmentManager(), R.id.content, false, 
                localer.getContainerString(L.ALERT_SETTING_LANGUAGE, 
                       getString(R.string.ALERT_SETTING_LANGUAGE)));
        setHeaderButtonsVisible(false);
    }

    @Override
    public void onLocaleListLoaded(String appId, ArrayList<QMLocale> locales) {
        // With no locales to choose from, launch the current event directly.
        if((locales == null || locales.isEmpty()) && mMyQuickEventsFragment != null) {
            // The id is the one stored by launchQuickEvent before it opened the picker.
            mMyQuickEventsFragment.launchEvent(multiEventManager.getCurrentQuickEventId());
        }
    }
    
    @Override
    public void onDownloadFinished(final Intent intent) {
        runOnUiThread(new Runnable() {
            public void run() {
                // The download broadcasts carry the app id under "snapAppId". getExtras() is used
                // without a null check, so each broadcast has to include extras.
                final String appId = intent.getExtras().getString("snapAppId");
                notifySnapEventDownloadProgress(100, appId);
                refreshMyEventsFragmentContents();
                QMContainerQuickEvent event = mQuickEventDAO.init(appId);
                // Success analytics are sent only if the container's record of the event exists.
                if (event.exists()) {
                    reportAnalytics("success:primary", appId);
                }
                event.invalidate();
            }
        });
    }

    @Override
    public void onDownloadStarted(Intent intent) {
    }

    @Override
    public void onDownloadCanceled(Intent intent) { }

    /**
     * Removes the local copy of a cancelled download. The record is inactivated, then its files
     * are deleted.
     */
    protected void onDownloadCanceled(String appId) {
        QMMyContainerQuickEvent mySnapEvent = mMyContainerQuickEventDAO.init(appId);
        if (mySnapEvent.exists()) {
            // An exception from inActivate is printed and swallowed, so file deletion and the list
            // refresh still run.
            try {
                mySnapEvent.inActivate();
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            QuickEventFileManager quickEventFileManager = new QuickEventFileManager(this, this);
            quickEventFileManager.deleteContents(mySnapEvent.getAppId());
        }
        mySnapEvent.invalidate();
        refreshMyEventsFragmentContents();
    }

    @Override
    public void onDownloadFailed(Intent intent) {  
        // Nothing is shown or refreshed once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        
        // The error dialog appears only while resumed, but the list refresh below runs either way.
        if (mCanPerformFragmentTransactions) {
            String message = localer.getContainerString(L.ALERT_EVENT_INSTALL_ERROR, 
                    getString(R.string.ALERT_EVENT_INSTALL_ERROR));
            String positiveButton = localer.getContainerString(L.BUTTON_OK, getString(R.string.BUTTON_OK));
    
            QMAlertDialogFragment dialogFrag = QMAlertDialogFragment.newInstance(DIALOG_SNAP_DOWNLOAD_ERROR,
                    null, null, message, positiveButton, null);
            dialogFrag.show(getSupportFragmentManager(), QMAlertDialogFragment.TAG);
        }
        
        refreshMyEventsFragmentContents();
    }

    /**
     * Progress arrives under "SnapAppDownloadProgress" and is posted to the UI thread before it
     * updates the list row.
     */
    @Override
    public void onDownloadProgressChange(final Intent intent) {
        runOnUiThread(new Runnable() {
            public void run() {
                notifySnapEventDownloadProgress(
                        intent.getExtras().getInt("SnapAppDownloadProgress"),
                        intent.getExtras().getString("snapAppId"));
            }
        });
    }
    
    /**
     * Posted through runOnUiThread so that bus handlers on other threads can call it. From the UI
     * thread it runs at once.
     */
    private void setRefreshActionActive(final boolean isActive) {
        runOnUiThread(new Runnable() {
            public void run() {
                mRefreshBtn.setEnabled(isActive);
            }
        });
    }
    
    /**
     * Acts as a toggle: if a "language" fragment exists, its back-stack entry is popped; otherwise
     * the container picker is added the same way onCreate adds it.
     */
    private View.OnClickListener launchLanguageSetting() {
        return new View.OnClickListener() {
    
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                
                Fragment prev = fm.findFragmentByTag("language");
                if (prev != null) {
                    fm.popBackStack("language", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else {
                    mAvailableLanguagesFragment = new AvailableLanguagesListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("activityArgument", "container");
                    mAvailableLanguagesFragment.setArguments(bundle);
    
                    ft.add(R.id.setting_language_fragment, mAvailableLanguagesFragment, "language");
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    ft.addToBackStack("language");
    
                    ft.commitAllowingStateLoss();
                }
            }
        };
    }
  
    /**
     * Used by the failure and cancel paths. It removes the overlay and shows the header buttons on
     * the UI thread.
     */
    private void unblockUIBlocker() {
        runOnUiThread(new Runnable() {
            public void run() {
                FragmentManager fm = getSupportFragmentManager();
                UiBlockerFragment.unblock(fm);
                setHeaderButtonsVisible(true);
            }
        });
    }
    
    @Override
    public void onContainerLangNameSelected(String locale) {
        // Keep the chosen locale as a candidate until its data has been downloaded.
        QMLocaleManager localeManager = qmQuickEvent.getQMEventLocaleManager();
        localeManager.setCandidateLocale(locale);

        // The database context pairs the container app id with the new locale. Only update events
        // for exactly that pair reach the receiver's handlers.
        QMDBContext dbContext = new QMDBContext(qmQuickEvent.getAppId(), locale);

        // A previous container language receiver is unregistered first, so if the user switches
        // language twice, only the latest choice's events are handled.
        if (mContainerLanguageSwitchDownloadEventReceiver != null) {
            mContainerLanguageSwitchDownloadEventReceiver.unregisterToListenForEvents();
        }
        mContainerLanguageSwitchDownloadEventReceiver = new ContainerLanguageSwitchDownloadEventReceiver(dbContext);
        mContainerLanguageSwitchDownloadEventReceiver.registerToListenForEvents();
        // This overlay covers setting_language_fragment, the area that holds the container picker,
        // not the whole content.
        mBlockerFragment = UiBlockerFragment.block(getSupportFragmentManager(), R.id.setting_language_fragment,
                false, localer.getContainerString(L.ALERT_SETTING_LANGUAGE,
                getString(R.string.ALERT_SETTING_LANGUAGE)));
        setHeaderButtonsVisible(false);
    }
    
    /**
     * Called from onResume and from the event language receiver. It does nothing unless a language
     * download has ended.
     */
    private void removeLanguageFragment() {
        if(mHasLanguageDownloadCompleted) {
            FragmentManager fm = getSupportFragmentManager();
            UiBlockerFragment.unblock(fm);

            // The picker is popped only if it is present and visible. The flag is always reset
            // afterwards, and the header buttons are shown again.
            if(fm.findFragmentByTag("language")!=null && fm.findFragmentByTag("language").isVisible()) {
                fm.popBackStack("language", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            mHasLanguageDownloadCompleted = false;
            setHeaderButtonsVisible(true);
        }
    }

    @Override
    public void onPositiveButtonClicked(int dialogId, Bundle data) { }

    @Override
    public void onNegativeButtonClicked(int dialogId, Bundle data) { }

    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
        return false;
    }
    
    /**
     * Hidden from the moment a language download blocks the UI until one of the receivers or
     * removeLanguageFragment ends it.
     */
    private void setHeaderButtonsVisible(boolean isVisible) {
        mRefreshBtn.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mLangSettingBtn.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
    
    /**
     * Follows a container language download. Every handler calls super first, then ignores events
     * whose context differs from the one this receiver was built with.
     */
    class ContainerLanguageSwitchDownloadEventReceiver extends DataUpdateEventBusReceiverBase {
        public ContainerLanguageSwitchDownloadEventReceiver(QMDBContext dbContext) {
            super(dbContext);
        }

        @Override
        public void unregisterToListenForEvents() {
            super.unregisterToListenForEvents();
            // Checks identity first, so that an older receiver unregistering late cannot clear a
            // newer one.
            if (mContainerLanguageSwitchDownloadEventReceiver == this) {
                mContainerLanguageSwitchDownloadEventReceiver = null;
            }
        }

        @Override
        @Subscribe
        public void onDataUpdateProgressEvent(final OnDataUpdateProgressUpdateEvent event) {
            super.onDataUpdateProgressEvent(event);
            
            // Progress for other contexts is ignored. The overlay is updated on the UI thread only
            // if it exists.
            if (!getDBContext().equals(event.qmContext)) {
                return;
            }
            runOnUiThread(new Runnable() {
                public void run() {
                    if (mBlockerFragment != null) {
                        mBlockerFragment.updateProgress(event.progress);
                    }
                }
            });
        }

        @Override
        @Subscribe
        public void onDataUpdateCompleteEvent(final OnDataUpdateCompleteEvent event) {
            super.onDataUpdateCompleteEvent(event);
            
            if (!getDBContext().equals(event.qmContext)) {
                return;
            }
            
            runOnUiThread(new Runnable() {
                public void run() {
                    // Only now does the locale move from candidate to selected, after its data has
                    // arrived.
                    qmQuickEvent.getQMEventLocaleManager().setSelectedLocale(event.qmContext.getLocale());
                    
                    // While resumed, the overlay and picker are removed at once. Otherwise the
                    // flag below lets onResume do it through removeLanguageFragment.
                    if (mCanPerformFragmentTransactions) {
                        FragmentManager fm = getSupportFragmentManager();
                        UiBlockerFragment.unblock(fm);
                        fm.popBackStack("language", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                    mHasLanguageDownloadCompleted = true;
                    
                    String locale = qmQuickEvent.getQMEventLocaleManager().getSelectedLocale();
                    // The container database is swapped to the new locale before the list is
                    // rebound, so the list reads the downloaded language.
                    QMDBContext dbContext = new QMDBContext(qmQuickEvent.getAppId(), locale);
                    QMDatabaseManager dbManager = getDatabaseManager();
                    dbManager.swapDatabase(dbContext);
                    mMyQuickEventsFragment.bindContents();
                    mMyQuickEventsFragment.refresh();
                    checkAndShowUpgradePopup();
                    setHeaderButtonsVisible(true);
                }
            });
            // Runs on the bus thread right after the work is posted, so later events for the same
            // context are no longer handled.
            unregisterToListenForEvents();
        }

        @Override
        @Subscribe
        public void onDataUpdateFailedEvent(final OnDataUpdateFailedEvent event) {
            super.onDataUpdateFailedEvent(event);
            
            if (!getDBContext().equals(event.qmContext)) {
                return;
            }
            
            runOnUiThread(new Runnable() {
                public void run() {
                    if (mCanPerformFragmentTransactions) {
                        FragmentManager fm = getSupportFragmentManager();
                        UiBlockerFragment.unblock(fm);
                        fm.popBackStack("language", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                    mHasLanguageDownloadCompleted = true;
                    // The selected locale stays unchanged on failure, and only an error dialog is
                    // shown.
                    String alertMessage = localer.getContainerString(L.ALERT_LANGUAGE_SELECT_ERROR ,getString(R.string.ALERT_LANGUAGE_SELECT_ERROR));
                    String buttonText = localer.getContainerString(L.BUTTON_OK, getString(R.string.BUTTON_OK));

                    QMAlertDialogFragment dialogFragment = QMAlertDialogFragment.newInstance(DIALOG_LANGUAGE_CHANGE_ERROR, 
                            null, null, alertMessage, buttonText, null);
                    dialogFragment.show(getSupportFragmentManager(), QMAlertDialogFragment.TAG);
                    checkAndShowUpgradePopup();
                    setHeaderButtonsVisible(true);
                }
            });
            unregisterToListenForEvents();
        }

        @Override
        @Subscribe
        public void onDataUpdateCancelledEvent(final OnDataUpdateCancelledEvent event) {
            super.onDataUpdateCancelledEvent(event);
            
            if (!getDBContext().equals(event.qmContext)) {
                return;
            }
            
            // Cancel does not post through runOnUiThread unless it is resumed. If paused, the set
            // flag leaves overlay removal and header buttons to onResume.
            if (mCanPerformFragmentTransactions) {
                unblockUIBlocker();
            }
            mHasLanguageDownloadCompleted = true;
            unregisterToListenForEvents();
        }

        @Override
        @Subscribe
        public void onDataUpdateNotFoundEvent(final OnDataUpdateNotFoundEvent event) {
            super.onDataUpdateNotFoundEvent(event);
            
            if (!getDBContext().equals(event.qmContext)) {
                return;
            }
            runOnUiThread(new Runnable() {
                public void run() {
                    // Not found is treated like completion without the database swap: the locale
                    // is selected and the list is rebound against the current database.
                    qmQuickEvent.getQMEventLocaleManager().setSelectedLocale(event.qmContext.getLocale());
                    
                    if (mCanPerformFragmentTransactions) {
                        FragmentManager fm = getSupportFragmentManager();
                        UiBlockerFragment.unblock(fm);
                        fm.popBackStack("language", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                    mHasLanguageDownloadCompleted = true;
                    mMyQuickEventsFragment.bindContents();
                    mMyQuickEventsFragment.refresh();
                    checkAndShowUpgradePopup();
                    setHeaderButtonsVisible(true);
                }
            });
            unregisterToListenForEvents();
        }
    }
    
    /**
     * Follows one event's language download, started from the event language picker. On completion
     * it saves the locale in that event's own locale manager and opens the event.
     */
    class QuickEventLanguageSwitchDownloadEventReceiver extends DataUpdateEventBusReceiverBase {

        public QuickEventLanguageSwitchDownloadEventReceiver(QMDBContext dbContext) {
            super(dbContext);
        }

        @Override
        public void unregisterToListenForEvents() {
            super.unregisterToListenForEvents();
            // Clears the field only if this receiver is still the current one.
            if (mQuickEventLanguageSwitchDownloadEventReceiver == this) {
                mQuickEventLanguageSwitchDownloadEventReceiver = null;
            }
        }
        
        @Override
        @Subscribe
        public void onDataUpdateProgressEvent(final OnDataUpdateProgressUpdateEvent event) {
            super.onDataUpdateProgressEvent(event);
            
            if (!getDBContext().equals(event.qmContext)) {
                return;
            }
            
            runOnUiThread(new Runnable() {
                public void run() {
                    if (mBlockerFragment != null) {
                        mBlockerFragment.updateProgress(event.progress);
                    }
                }
            });
        }

        @Override
        @Subscribe
        public void onDataUpdateCompleteEvent(final OnDataUpdateCompleteEvent event) {
            super.onDataUpdateCompleteEvent(event);
            
            if (!getDBContext().equals(event.qmContext)) {
                return;
            }
            runOnUiThread(new Runnable() {
                public void run() {
                    // The locale is stored in a locale manager built for the event's context, not
                    // for the container.
                    QMLocaleManager localeManager = new QMLocaleManagerCore(event.qmContext);
                    localeManager.setSelectedLocale(event.qmContext.getLocale());
                    
                    // The flag is set first, because removeLanguageFragment does nothing without
                    // it. While paused, the cleanup waits for onResume.
                    mHasLanguageDownloadCompleted = true;
                    if (mCanPerformFragmentTransactions) {
                        removeLanguageFragment();
                    }
    
                    // The database is swapped to this event's context before launch. onStart swaps
                    // back to the container database when the activity starts again.
                    QMDatabaseManager dbManager = getDatabaseManager();
                    dbManager.swapDatabase(getDBContext());
                    
                    String appId = getDBContext().getAppId();
                    mMyQuickEventsFragment.launchEvent(appId);
                }
            });
            unregisterToListenForEvents();
        }

        /**
         * Failure and cancel only remove the overlay and stop listening. The event is not
         * launched, and no message is shown.
         */
        @Override
        @Subscribe
        public void onDataUpdateFailedEvent(final OnDataUpdateFailedEvent event) {
            super.onDataUpdateFailedEvent(event);
            
            if (!getDBContext().equals(event.qmContext)) {
                return;
            }
            unblockUIBlocker();
            unregisterToListenForEvents();
            setHeaderButtonsVisible(true);
        }

        @Override
        @Subscribe
        public void onDataUpdateCancelledEvent(final OnDataUpdateCancelledEvent event) {
            super.onDataUpdateCancelledEvent(event);
            
            if (!getDBContext().equals(event.qmContext)) {
                return;
            }

            unblockUIBlocker();
            unregisterToListenForEvents();
            setHeaderButtonsVisible(true);
        }
    }
    
    /**
     * Tracks general data updates started by the refresh button. It re-enables that button and
     * refreshes the list.
     */
    class ContainerDataUpdateEventReceiver extends DataUpdateEventBusReceiverBase {

        public ContainerDataUpdateEventReceiver(QMDBContext dbContext) {
            super(dbContext);
        }
        
        @Override
        @Subscribe
        public void onDataUpdateCompleteEvent(final OnDataUpdateCompleteEvent event) {
            super.onDataUpdateCompleteEvent(event);
            runOnUiThread(new Runnable() {
                public void run() {
                    // On completion the refresh button is re-enabled only when the update belongs
                    // to the container app. The list refreshes for every completed update.
                    if (multiEventManager.getContainerQuickEvent().getAppId().equals(event.qmContext.getAppId())) {
                        setRefreshActionActive(true);
                    }
                    
                    refreshMyEventsFragmentContents();
                }
            });
        }

        /**
         * Failure and not found re-enable the button for any app's update.
         */
        @Override
        @Subscribe
        public void onDataUpdateFailedEvent(OnDataUpdateFailedEvent event) {
            super.onDataUpdateFailedEvent(event);
            runOnUiThread(new Runnable() {
                public void run() {
                    setRefreshActionActive(true);
                }
            });
        }

        @Override
        @Subscribe
        public void onDataUpdateNotFoundEvent(OnDataUpdateNotFoundEvent event) {
            super.onDataUpdateNotFoundEvent(event);
            runOnUiThread(new Runnable() {
                public void run() {
                    setRefreshActionActive(true);
                }
            });
        }
    }
    
    /**
     * The constructor runs on the UI thread and loads the record there. doInBackground only makes
     * it current and loads the event configuration.
     */
    private class LaunchQuickEventAsyncTask extends AsyncTask<Void, Void, Void> {
        
        private QMMyContainerQuickEvent myEvent;
        
        public LaunchQuickEventAsyncTask(String myQuickEventId) {
            this.myEvent = mMyContainerQuickEventDAO.init(myQuickEventId);
        }
        
        @Override
        protected Void doInBackground(Void... params) {
            mQPContainerComponent.setAsCurrentQuickEvent(this.myEvent);
            multiEventManager.loadQuickEvents(ContainerMainFragmentActivity.this, this.myEvent.getAppId());
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            // The progress dialog from onMyQuickEventLaunch is looked up by TAG and removed, with
            // state loss allowed because the task may finish after onPause.
            Fragment frag = getSupportFragmentManager().findFragmentByTag(QMProgressDialogFragment.TAG);
            if (frag != null) {
                getSupportFragmentManager().beginTransaction().remove(frag).commitAllowingStateLoss();
            }
            launchQuickEvent(this.myEvent);
            
            // The record is released only after launchQuickEvent returns, so that method has to
            // finish using it synchronously.
            this.myEvent.invalidate();
        }
    }
}
