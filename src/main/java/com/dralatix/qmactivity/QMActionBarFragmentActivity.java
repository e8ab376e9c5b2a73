/*
 * Abstract base activity that connects a screen to its quick-event data. onCreate sets up
 * preferences, the analytics helper and an observer registry. onStart builds any missing update,
 * analytics, notifier, invalid-state and push receivers and registers them, and onStop unregisters
 * the same set. Screen-view and custom analytics share one naming rule: the intent override first,
 * then the component's analytics name, then an empty name. Subclasses supply bindContents and
 * styleViews, and refresh rebinds content. It also drives the action-bar loading indicator, copies
 * intent extras into saved state and shows an error dialog when a database parse failure event
 * arrives.
 */
package com.dralatix.qmactivity;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.dralatix.common.QMDialogAndRequestCodeKeys;
import com.dralatix.conference.analytics.QMAnalyticsHelper;
import com.dralatix.conference.analytics.eventReceiver.AnalyticsEventReceiver;
import com.dralatix.conference.pushmessaging.PushRegisterManager;
import com.dralatix.conference.pushmessaging.QMPushMessagingComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverBase;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverChecker;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverDBSwapListener;
import com.dralatix.core.conference.update.eventReceiver.DataUpdateEventReceiverSnackbarNotifier;
import com.dralatix.core.conference.update.eventReceiver.EventNotifierReceiverNotifier;
import com.dralatix.core.conference.update.eventReceiver.QMEventBusReceiverBase;
import com.dralatix.core.data.DatabaseManagerAccessor;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.events.OnDatabaseParseFailedEvent;
import com.dralatix.core.pattern.observer.ObservableSubject;
import com.dralatix.core.pattern.observer.ObserverableSubjectImpl;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.squareup.otto.Subscribe;

@SuppressWarnings("deprecation")
public abstract class QMActionBarFragmentActivity extends QMBaseActivity implements
        ObservableSubject, AlertDialogFragmentListener {

    protected QMAnalyticsHelper qmAnalyticsHelper;
    protected ObserverableSubjectImpl mObservable;
    protected QMSharedPreferenceManager mSharedPrefUtil;
    /**
     * Analytics name read from the launching intent's component_name_analytics_override extra;
     * when non-empty it takes precedence over the component's own analytics name in every report.
     */
    protected String qComponentAnalyticsNameOverride = null;
    private QMSharedPreferenceManagerAccessor mSharedPreferenceAccessor;
    private PushRegisterManager mPushRegisterManager;
    /**
     * The receivers below start null and are built once by initListeners, registered in onStart
     * and unregistered in onStop; any still null are skipped by the register and unregister
     * helpers.
     */
    private QMEventBusReceiverBase mEventNotifierReceiverBase;
    private QMEventBusReceiverBase mInvalidStateEventReceiver;
    private AnalyticsEventReceiver mAnalyticsEventReceiver;
    private DataUpdateEventReceiverBase mDataUpdateEventReceiverNotifier;
    private DataUpdateEventReceiverDBSwapListener mDataUpdateEventReceiverDBSwapListener;
    private DataUpdateEventReceiverBase mDataUpdateEventReceiverArchivedChecker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        databaseManagerAccessor = new DatabaseManagerAccessor(this);
        mSharedPreferenceAccessor = new QMSharedPreferenceManagerAccessor(this);
        mSharedPrefUtil = mSharedPreferenceAccessor.getSharedPreferenceManager();

        // Without extras the override stays null, so analytics fall back to the component name.
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            qComponentAnalyticsNameOverride = extra
                    .getString("component_name_analytics_override");
        }
        // Created here, so the ObservableSubject methods below can be used only after onCreate has
        // run.
        mObservable = new ObserverableSubjectImpl();

        // qmAnalyticsHelper is assigned only when a quick event is present; the reporting methods
        // below rely on it.
        if (qmQuickEvent != null) {
            QL.with(qmQuickEvent.getQMContext(), this).key(QL.LOG_KEY.Lifecycle).i("onCreate()");
            qmAnalyticsHelper = qmQuickEvent.getQMAnalyticsHelper();
        }
        mSharedPrefUtil = new QMSPManagerImpl(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Receivers must exist before they are registered, so initListeners runs first; because it
        // only fills null fields, later starts reuse the instances that onStop unregistered.
        initListeners();
        registerDBUpdateReceiver(qmQuickEvent, qmContext, localer, mDataUpdateEventReceiverNotifier, mDataUpdateEventReceiverArchivedChecker, mAnalyticsEventReceiver, mDataUpdateEventReceiverDBSwapListener);
        registerBusStops(mEventNotifierReceiverBase, mInvalidStateEventReceiver, mPushRegisterManager);

        // Reported on every start, so returning to this screen counts as another view.
        reportScreenIsActiveAnalytics(qmComponent, qComponentAnalyticsNameOverride, qmAnalyticsHelper);
        // On API 15 and below the indeterminate indicator is explicitly hidden at each start.
        if(Build.VERSION.SDK_INT <=Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
            setLoadingProgressBarVisible(false);
        }
        QL.with(qmQuickEvent.getQMContext(),this).key(QL.LOG_KEY.Lifecycle).i("onStart()");
        // Logs, under the navigation key, the intent and event that opened this screen.
        QL.with(qmQuickEvent.getQMContext(),this).key(QL.LOG_KEY.Navigation).i(QL.logActivity(getIntent(),getQMQuickEvent()));

        // Runs after registerBusStops has registered the push manager for bus events.
        registerGCMClient(qmQuickEvent, mPushRegisterManager);
    }

    /**
     * Each receiver is created at most once per activity instance; those that need data each get
     * their own QMDBContext, built at creation time from the event's app id and its selected
     * locale.
     */
    protected void initListeners(){
        if(mDataUpdateEventReceiverNotifier == null) {
            if(qmQuickEvent != null) {
                QMDBContext dbContext = new QMDBContext(qmQuickEvent.getAppId(), qmQuickEvent.getQMEventLocaleManager().getSelectedLocale());
                mDataUpdateEventReceiverNotifier = new DataUpdateEventReceiverSnackbarNotifier(this, this, getSupportFragmentManager(), dbContext, localer, qmQuickEvent.getStyleSheet());
            }
        }

        if(mDataUpdateEventReceiverArchivedChecker == null) {
            QMDBContext dbContext = new QMDBContext(qmQuickEvent.getAppId(), qmQuickEvent.getQMEventLocaleManager().getSelectedLocale());
            mDataUpdateEventReceiverArchivedChecker = new DataUpdateEventReceiverChecker(this, dbContext);
        }

        if(mAnalyticsEventReceiver == null) {
            mAnalyticsEventReceiver = new AnalyticsEventReceiver(qmContext);
        }

        if(mDataUpdateEventReceiverDBSwapListener == null) {
            if(qmQuickEvent != null) {
                QMDBContext dbContext = new QMDBContext(qmQuickEvent.getAppId(), qmQuickEvent.getQMEventLocaleManager().getSelectedLocale());
                mDataUpdateEventReceiverDBSwapListener = new DataUpdateEventReceiverDBSwapListener(this, this, dbContext);
            }
        }

        if(mEventNotifierReceiverBase == null) {
            if(qmQuickEvent != null) {
                mEventNotifierReceiverBase = new EventNotifierReceiverNotifier(this);
            }
        }

        if(mInvalidStateEventReceiver == null){
            if(qmQuickEvent != null){
                mInvalidStateEventReceiver = new QMInvalidStateEventListenerImpl(qmContext, this);
            }
        }

        if(mPushRegisterManager == null) {
            // Looks up the push component by its name among the event's components and hands it to
            // the new manager.
            QMPushMessagingComponent pushMessagingComponent = (QMPushMessagingComponent) qmQuickEvent.getQMComponentsByName().get(QMPushMessagingComponent.getComponentName());
            mPushRegisterManager = new PushRegisterManager(this, qmQuickEvent, pushMessagingComponent);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        QL.with(qmQuickEvent.getQMContext(),this).key(QL.LOG_KEY.Lifecycle).i("onRestart()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        QL.with(qmQuickEvent.getQMContext(),this).key(QL.LOG_KEY.Lifecycle).i("onResume()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        QL.with(qmQuickEvent.getQMContext(),this).key(QL.LOG_KEY.Lifecycle).i("onPause()");
    }

    protected abstract void bindContents();

    protected abstract void styleViews();

    /**
     * Registers each non-null receiver in turn; unregisterDBUpdateReceiver undoes the same four in
     * onStop.
     */
    protected void registerDBUpdateReceiver(QMQuickEvent qmQuickEvent, QMContext qmContext, Localer localer, DataUpdateEventReceiverBase eventReceiverNotifier, DataUpdateEventReceiverBase eventReceiverArchivedChecker, AnalyticsEventReceiver analyticsEventReceiver, DataUpdateEventReceiverDBSwapListener dbSwapListener) {
        if(eventReceiverNotifier != null) {
            eventReceiverNotifier.registerToListenForEvents();
        }

        if(eventReceiverArchivedChecker != null) {
            eventReceiverArchivedChecker.registerToListenForEvents();
        }

        if(analyticsEventReceiver != null) {
            analyticsEventReceiver.registerToListenForEvents();
        }

        if(dbSwapListener != null) {
            dbSwapListener.registerToListenForEvents();
        }
    }

    /**
     * The parameter order differs from registerDBUpdateReceiver, with the DB swap listener second,
     * so callers must pass arguments in this order.
     */
    protected void unregisterDBUpdateReceiver(DataUpdateEventReceiverBase eventNotifier, DataUpdateEventReceiverDBSwapListener dbSwapListener, DataUpdateEventReceiverBase eventReceiverArchivedChecker, AnalyticsEventReceiver analyticsEventReceiver) {
        if(eventNotifier != null) {
            eventNotifier.unregisterToListenForEvents();
        }

        if(dbSwapListener != null) {
            dbSwapListener.unregisterToListenForEvents();
        }

        if(eventReceiverArchivedChecker != null) {
            eventReceiverArchivedChecker.unregisterToListenForEvents();
        }

        if(analyticsEventReceiver != null) {
            analyticsEventReceiver.unregisterToListenForEvents();
        }
    }

    /**
     * This and the following register and unregister helpers accept null, so receivers that were
     * never built are simply skipped.
     */
    protected void registerEventNotifierReceiver(QMEventBusReceiverBase eventNotifierReceiverBase) {
        if(eventNotifierReceiverBase != null) {
            eventNotifierReceiverBase.registerToListenForEvents();
        }
    }

    protected void unregisterEventNotifierReceiver(QMEventBusReceiverBase eventNotifierReceiverBase) {
        if(eventNotifierReceiverBase != null) {
            eventNotifierReceiverBase.unregisterToListenForEvents();
        }
    }

    protected void registerInvalidStateEventReceiver(QMEventBusReceiverBase invalidStateEventReceiver) {
        if(invalidStateEventReceiver != null) {
            invalidStateEventReceiver.registerToListenForEvents();
        }
    }

    protected void unregisterInvalidStateEventReceiver(QMEventBusReceiverBase invalidStateEventReceiver) {
        if(invalidStateEventReceiver != null) {
            invalidStateEventReceiver.unregisterToListenForEvents();
        }
    }

    protected void registerPushRegisterEventReceiver(PushRegisterManager mPushRegisterManager) {
        if(mPushRegisterManager != null) {
            mPushRegisterManager.registerToListenForEvents();
        }
    }

    protected void unregisterPushRegisterEventReceiver(PushRegisterManager mPushRegisterManager){
        if(mPushRegisterManager != null){
            mPushRegisterManager.unregisterToListenForEvents();
        }
    }

    /**
     * A first back press (repeat count 0) is not handled here and falls through to the superclass.
     * The search key opens search and consumes the event. Every other key goes to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)) {

        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {

            ActivityUtility.showDebugMessage(this, "Search clicked");
            launchSearchView();
            handled = true;
        }
        return handled ? handled : super.onKeyDown(keyCode, event);
    }

    /**
     * Titles the screen from qmComponent and applies the background. The action bar is styled only
     * when it exists and is showing: it is tinted with the stylesheet's header colour and the up
     * affordance is enabled.
     */
    protected void setupActivity() {
        setTitle(qmComponent);
        setBackground();
        ActionBar ab = getSupportActionBar();
        if(ab != null && ab.isShowing()) {
            ab.setBackgroundDrawable(new ColorDrawable(styleSheet.getHeaderBarColor()));
            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void launchSearchView() {
        qmCommonActions.launchSearchView(this, qmQuickEvent);
    }

    /**
     * Subclasses return false to suppress the screen-view report made on each start.
     */
    public boolean shouldReportScreenIsActiveAnalytics() {
        return true;
    }

    /**
     * Final, so the naming rule applies to every screen. A non-empty override wins, otherwise the
     * component's analytics name is used, otherwise an empty name. For example, with override
     * "Agenda" and a component set, the report goes out under "Agenda" with getAnalyticsViewKey()
     * and getAnalyticsParams(). Only the empty-name branch uses the helper argument; the other
     * branches go through reportAnalyticsWithName and the qmAnalyticsHelper field.
     */
    public final void reportScreenIsActiveAnalytics(QMComponent component, String componentAnalyticsNameOverride, QMAnalyticsHelper helper) {
        // Params are fetched before the should-report check, so getAnalyticsParams runs even when
        // nothing is reported.
        String[] param = getAnalyticsParams();

        if (shouldReportScreenIsActiveAnalytics()) {
            if (!TextUtils.isEmpty(componentAnalyticsNameOverride)) {
                reportAnalyticsWithName(componentAnalyticsNameOverride, getAnalyticsViewKey(), param);
            } else if (component != null) {
                reportAnalyticsWithName(component.getAnalyticsName(), getAnalyticsViewKey(), param);
            } else {
                helper.reportAnalyticsByKey("", getAnalyticsViewKey(), param);
            }
        }
    }

    /**
     * Uses the same name precedence as the screen report but for arbitrary events, taking the
     * override and component from this activity's fields.
     */
    public void reportAnalytics(String event, String... param) {
        if (!TextUtils.isEmpty(qComponentAnalyticsNameOverride)) {
            reportAnalyticsWithName(qComponentAnalyticsNameOverride, event, param);
        } else if (qmComponent != null) {
            reportAnalyticsWithName(qmComponent.getAnalyticsName(), event, param);
        } else {
            qmAnalyticsHelper.reportAnalyticsByKey("", event, param);
        }
    }

    /**
     * Single point where named reports reach the helper; overriding it redirects the named
     * branches of both report methods.
     */
    public void reportAnalyticsWithName(String compName, String event,
                                        String... param) {
        qmAnalyticsHelper.reportAnalyticsByKey(compName, event, param);
    }

    /**
     * Default parameters are a single empty string rather than an empty array; subclasses override
     * this to supply screen-specific values.
     */
    public String[] getAnalyticsParams() {
        String[] param = new String[]{""};
        return param;
    }

    /**
     * View key sent with the screen-view report; subclasses override it for other screen types.
     */
    protected String getAnalyticsViewKey() {
        return "details:primary";
    }

    /**
     * By default every menu item is shown.
     */
    protected boolean getMenuItemIsVisible(int index) {
        return true;
    }

    @Override
    protected boolean shouldShowActionBar() {
        return true;
    }

    @Override
    protected boolean shouldRequestActionBarDeterminateProgressBar() {
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregisters exactly the receivers registered in onStart, so they receive no events while
        // the activity is stopped.
        unregisterDBUpdateReceiver(mDataUpdateEventReceiverNotifier, mDataUpdateEventReceiverDBSwapListener, mDataUpdateEventReceiverArchivedChecker, mAnalyticsEventReceiver);
        unregisterBusStops(mEventNotifierReceiverBase, mInvalidStateEventReceiver, mPushRegisterManager);
        qmCommonActions.resetApplicationStatus(this, qmQuickEvent);

    }

    @Override
    protected void onDestroy() {
        // Observers are removed before the superclass teardown, so registered handlers are no
        // longer held once the activity is destroyed.
        if (mObservable != null) {
            mObservable.removeAllObservers();
        }
        super.onDestroy();
        QL.with(qmQuickEvent.getQMContext(),this).key(QL.LOG_KEY.Lifecycle).i("onDestroy()");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the launching intent's extras into the saved state, so values such as the
        // analytics name override are also in the bundle handed back on recreation.
        if (getIntent().getExtras() != null) {
            outState.putAll(getIntent().getExtras());
        }
    }

    @Override
    public void setProgressBarStatus(int progress) {
        // Scales the caller's value by 100 before passing it to the support progress bar; for
        // example, progress 37 becomes 3700.
        int displayProgress = progress * 100;
        setSupportProgress(displayProgress);
    }

    /**
     * Holds the last visibility actually applied to the action-bar indicator; it stays false if
     * the action bar was never showing.
     */
    protected boolean isProgressBarIndeterminateVisible = false;

    @Override
    public boolean isLoadingProgressBarVisible() {
        return isProgressBarIndeterminateVisible;
    }

    @Override
    public void setLoadingProgressBarVisible(final boolean isVisible) {
        // Posted to the UI thread so that callers on any thread can toggle it; the options menu is
        // then invalidated so it is rebuilt for the new state.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(getSupportActionBar() != null){
                    setSupportProgressBarIndeterminateVisibility(isVisible);
                    supportInvalidateOptionsMenu();
                }
            }
        });

    }

    /**
     * The indicator and the cached flag change only while the action bar is showing; otherwise the
     * call does nothing, which keeps isLoadingProgressBarVisible in line with what is displayed.
     */
    @Override
    public void setSupportProgressBarIndeterminateVisibility(boolean visible) {
        ActionBar ab = getSupportActionBar();
        if(ab != null && ab.isShowing()) {
            super.setSupportProgressBarIndeterminateVisibility(visible);
            isProgressBarIndeterminateVisible = visible;
        }
    }

    @Override
    public void registerObserver(Object observerKey, Handler handler) {
        mObservable.registerObserver(observerKey, handler);
    }

    @Override
    public void unRegisterObserver(Object observerKey) {
        mObservable.unRegisterObserver(observerKey);
    }

    @Override
    public void notifyObservers() {
        mObservable.notifyObservers();
    }

    @Override
    public void notifyObservers(int messageKey, Object data) {
        mObservable.notifyObservers(messageKey, data);
    }

    /**
     * Refreshing means rebinding content through the subclass's bindContents.
     */
    @Override
    public void refresh() {
        bindContents();
    }

    /**
     * Groups the bus receivers: the event notifier, the invalid-state listener and the push
     * manager, each skipped when null.
     */
    protected void registerBusStops(QMEventBusReceiverBase eventNotifierReceiverBase, QMEventBusReceiverBase invalidStateEventListenerReceiver, PushRegisterManager pushRegisterManager) {
        registerEventNotifierReceiver(eventNotifierReceiverBase);
        registerInvalidStateEventReceiver(invalidStateEventListenerReceiver);
        registerPushRegisterEventReceiver(pushRegisterManager);
    }

    protected void unregisterBusStops(QMEventBusReceiverBase eventNotifierReceiverBase, QMEventBusReceiverBase invalidStateEventListenerReceiver, PushRegisterManager pushRegisterManager) {
        unregisterEventNotifierReceiver(eventNotifierReceiverBase);
        unregisterInvalidStateEventReceiver(invalidStateEventListenerReceiver);
        unregisterPushRegisterEventReceiver(pushRegisterManager);
    }

    /**
     * Registration is skipped when there is no quick event; the manager passed in is the one built
     * by initListeners.
     */
    private void registerGCMClient(QMQuickEvent qmQuickEvent, PushRegisterManager pushRegisterManager) {
        if(qmQuickEvent != null) {
            pushRegisterManager.register();
        }
    }


    /**
     * Resolves the stylesheet from the multi-event manager's current event rather than from the
     * qmQuickEvent field. When that lookup returns no event, a new default stylesheet is
     * initialised and returned on each call.
     */
    @Override
    public QMStyleSheet getStyleSheet() {
        QMMultiEventManager multiEventManager = getMultiEventManager();
        String currentEventId = multiEventManager.getCurrentQuickEventId();
        QMQuickEvent qmQuickEvent = multiEventManager.getQuickEvent(currentEventId);
        QMStyleSheet styleSheet;
        if (qmQuickEvent == null) {
            styleSheet = new QMStyleSheet();
            styleSheet.init();
        } else {
            styleSheet = qmQuickEvent.getStyleSheet();
        }
        return styleSheet;
    }

    /**
     * The dialog callbacks do nothing here; subclasses override them to handle their own dialog
     * ids.
     */
    @Override
    public void onPositiveButtonClicked(int dialogId, Bundle bundle) {

    }

    @Override
    public void onNegativeButtonClicked(int dialogId, Bundle bundle) {

    }

    /**
     * Injection goes to the quick event when there is one, otherwise to the superclass.
     */
    @Override
    public void inject(Object module) {
        if(qmQuickEvent == null){
            super.inject(module);
        }else {
            qmQuickEvent.inject(module);
        }
    }

    /**
     * Otto subscriber for database parse failures. The dialog carries the app id under
     * snapEventAppId and the event's message, and it is launched through runOnUiThread whichever
     * thread posted the event.
     */
    @Subscribe
    public void onDatabaseParsingFail(OnDatabaseParseFailedEvent event){
        Bundle bundle = new Bundle();
        bundle.putString("snapEventAppId", qmContext.getAppId());
        final QMEstabrookErrorDialogFragment errorDialogFragment = QMEstabrookErrorDialogFragment.newInstance(QMDialogAndRequestCodeKeys.ON_DATABASE_PARSE_FAILED_EVENT_DIALOG, bundle, event.message);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                launchDialog(errorDialogFragment, "InvalidState");
            }
        });
    }
}
