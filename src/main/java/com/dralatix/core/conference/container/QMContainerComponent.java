/*
 * Lists and switches between the events held in a container app. setup injects the component and
 * creates shared-preference storage. onPostSetup then builds the two event DAOs, the network
 * helper and the analytics helper from the current quick event, so the network and DAO methods
 * need onPostSetup to have run first. getMainViewIntent picks a start screen only while no event
 * is selected. setAsCurrentQuickEvent closes the previous event's databases, ends the analytics
 * session, flags the splash and records the new event id.
 */
package com.dralatix.core.conference.container;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.conference.analytics.QMAnalyticsHelper;
import com.dralatix.conference.analytics.QMAnalyticsHelperImpl;
import com.dralatix.core.conference.container.service.ContainerNetworkHelper;
import com.dralatix.core.conference.container.service.ContainerNetworkHelperImpl;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.data.dao.ContainerQuickEventDAO;
import com.dralatix.core.data.dao.ContainerQuickEventDAOImpl;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.data.dao.MyContainerQuickEventDAOImpl;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.snap.ContainerMainFragmentActivity;
import com.dralatix.snap.SingleEventFragmentActivity;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

import javax.inject.Inject;

public class QMContainerComponent extends QMComponentBase {

    /**
     * These collaborators are null until they are assigned: the preference manager in setup, and
     * the rest in onPostSetup.
     */
    protected MyContainerQuickEventDAO mMyContainerQuickEventDAO;
    protected ContainerQuickEventDAO mContainerQuickEventDAO;
    protected ContainerNetworkHelper mContainerNetworkHelper;
    protected QMAnalyticsHelper mQPAnalyticsHelper;
    protected QMSharedPreferenceManager mQPSharedPreferenceManager;

    public static final String ANALYTICS_CONTAINER_COMPONENT_NAME = "SnapApp";

    /**
     * The title is a single space rather than an empty string.
     */
    static final String TITLE = " ";

    /**
     * Filled by the injector during setup. getMainViewIntent and setAsCurrentQuickEvent read the
     * current event id from it.
     */
    @Inject
    QMMultiEventManager mMultiEventManager;

    public QMContainerComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
        super(context, quickEvent, injector);
    }

    public static String getComponentName(){
        return "Container";
    }

    @Override
    public String getTitle() {return TITLE;}

    @Override
    public void setup(Context context) {
        // Injection must come first, since mMultiEventManager is only set here and later steps
        // read it.
        getInjector().inject(this);
        mQPSharedPreferenceManager = new QMSPManagerImpl(context);
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);

        // Both DAOs are built against the same quick-event context, locale manager and database
        // manager.
        mContainerQuickEventDAO = new ContainerQuickEventDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mMyContainerQuickEventDAO = new MyContainerQuickEventDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        // The network helper receives the event DAO so its callbacks can clear and look up cached
        // events. It then has its networkManager injected before any request is made.
        mContainerNetworkHelper = new ContainerNetworkHelperImpl(getQMQuickEvent(), mContainerQuickEventDAO);
        getInjector().inject(mContainerNetworkHelper);
        // createAnalyticsHelper is overridable. Its result is injected right away because
        // stopAnalyticsSession uses it.
        mQPAnalyticsHelper = createAnalyticsHelper();
        getInjector().inject(mQPAnalyticsHelper);
    }

    @Override
    public void refresh(){}

    @Override
    public void refresh(QMCallback callback){}

    @Override
    public void tearDown() {
    }

   @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject object) {
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Bundle extras = new Bundle();
        extras.putString("snapEventAppId", getQMQuickEvent().getAppId());
        extras.putString("component_id", getComponentId());
        Intent intent = null;
        // An intent is built only when no current event id is set; with an event already selected,
        // the method returns null. Container-enabled apps open the multi-event screen, and others
        // open the single-event screen, both carrying this event's app id and the component id.
        if(TextUtility.isEmpty(mMultiEventManager.getCurrentQuickEventId())){
            if (mMultiEventManager.getContainerQuickEvent().isContainerEnabled()) {
                intent = new Intent(context, ContainerMainFragmentActivity.class);
                intent.putExtras(extras);
            } else {
                intent = new Intent(context, SingleEventFragmentActivity.class);
                intent.putExtras(extras);
            }
        }
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle args) {
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }

    /**
     * These four calls delegate to the network helper, so they need onPostSetup to have run.
     * Results arrive through the given callback.
     */
    public void getEvents(QMCallback<ArrayList<QMContainerQuickEvent>> qmCallback, String... appIds) {
        mContainerNetworkHelper.getEvents(qmCallback, appIds);
    }

    public void getEventSynopsis(QMCallback<QMContainerQuickEvent> qmCallback, String key) {
        mContainerNetworkHelper.getEventSynopsis(qmCallback, key);
    }

    public void getEventInfo(QMCallback<QMContainerQuickEvent> qmCallback, String serverUrl) {
        mContainerNetworkHelper.getEventInfo(qmCallback, serverUrl);
    }

    public void verifyEventPassword(QMCallback<Boolean> qmCallback, String appId, String password) {
        mContainerNetworkHelper.verifyEventPassword(qmCallback, appId, password);
    }

    public ContainerQuickEventDAO getSnapEventDAO() {
        return mContainerQuickEventDAO;
    }

    public MyContainerQuickEventDAO getMySnapEventDAO() {
        return mMyContainerQuickEventDAO;
    }

    /**
     * Order matters here: the previous event's databases are closed while its id is still current,
     * and only then is the new id stored. For example, switching from event "A" to "B" resets
     * notifications, then closes A's databases for A's selected locale and clears the current
     * event. After that it sends the analytics session, sets the splash flag, and finally sets "B"
     * as current.
     */
    public void setAsCurrentQuickEvent(QMMyContainerQuickEvent mySnapEvent) {
        resetNotifications();
        String previousQuickEventAppId = getMultiEventManager().getCurrentQuickEventId();
        if (!TextUtils.isEmpty(previousQuickEventAppId)) {
            // close DBs of previous QuickEvent
            QMLocaleManager localeManager = getMultiEventManager().getQMLocaleManager(previousQuickEventAppId);
            String previousQuickEventLocaleSelected = localeManager.getSelectedLocale();
            // The databases to close are identified by the previous app id together with the
            // locale selected for it.
            QMDBContext dbContext = new QMDBContext(previousQuickEventAppId, previousQuickEventLocaleSelected);
            getQPDatabaseManager().closeDBsForContext(dbContext);
            getMultiEventManager().resetCurrentSnapEvent();
        }

        stopAnalyticsSession();

        // flag QuickEvent for download splash
        mQPSharedPreferenceManager.putBooleanSharedPreferences("shouldShowSnapSplash", true);

        // set the currently selected QuickEvent
        getMultiEventManager().setCurrentQuickEventId(mySnapEvent.getAppId());
    }

    /**
     * Does nothing here; subclasses can override it to clear notifications when the event changes.
     */
    protected void resetNotifications() {
    }

    protected QMMultiEventManager getMultiEventManager() {
        return mMultiEventManager;
    }

    protected QMDatabaseManager getQPDatabaseManager() {
        return getDatabaseManager();
    }

    /**
     * Sends the current analytics session through the helper and always reports true.
     */
    protected boolean stopAnalyticsSession() {
        mQPAnalyticsHelper.sendAnalyticsSession();
        return true;
    }

    protected QMAnalyticsHelper createAnalyticsHelper() {
        return new QMAnalyticsHelperImpl(getQMQuickEvent());
    }

}
