/*
 * Acts as a process-wide manager that parses the container event and per-app quick events from XML
 * and caches them. Loaded events live in an in-memory map keyed by app id. The current event id
 * and the container app id are persisted in shared preferences, so they outlive the cache.
 * loadQuickEvents loads the container first, then the requested app if it differs, and
 * loadQuickEvent registers each parsed event through setQuickEvent. At construction the instance
 * subscribes to the event bus, and it clears the current id when an exit event arrives.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.application.QMApplication;
import com.dralatix.core.QMContext;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.event.OnQuickEventExitAndClearedEvent;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

public class QMMultiEventManagerImpl implements QMMultiEventDeepManager {

    /**
     * Created on the first getInstance call and then returned for every later call.
     */
    private static QMMultiEventManager singleton;
    protected QMContainerQuickEvent containerQuickEvent;
    /**
     * Keyed by app id and filled only through setQuickEvent. A later event with the same app id
     * replaces the earlier one without tearDown being called.
     */
    protected Map<String, QMQuickEvent> snapEventsMapById = new HashMap<String, QMQuickEvent>();
    private MyContainerQuickEventDAO mMyContainerQuickEventDAO;
    private String appPkgName;
    private String containerAppId;
    /**
     * A single preferences store holds both the "snapEventAppId" and the "containerAppId" keys.
     */
    private QMSharedPreferenceManager qpSharedPrefUtil = new QMSPManagerImpl(QMApplication.context);

    private QMMultiEventManagerImpl() {
        // Registering here lets onQuickEventExitAndReset receive bus events for as long as the
        // singleton lives.
        QMEventBus.getInstance().register(this);
    }

    public static QMMultiEventManager getInstance() {

        if (singleton == null) {
            singleton = new QMMultiEventManagerImpl();
        }
        return singleton;
    }

    @Override
    public boolean isInSnapEvent() {
        String snapEventAppId = getCurrentQuickEventId();
        // This is true whenever a non-empty id is stored, even if that event is not loaded in the
        // map.
        return !TextUtility.isEmpty(snapEventAppId);
    }

    @Override
    public void resetCurrentSnapEvent() {
        qpSharedPrefUtil.removeKey("snapEventAppId");
    }

    @Override
    public String getCurrentQuickEventId() {
        return qpSharedPrefUtil.getStringSharedPreferences("snapEventAppId", "");
    }

    @Override
    public QMQuickEvent getCurrentQuickEvent() {
        // Returns null when an id is stored but its event is not in the map, for example in a new
        // process before any load.
        return snapEventsMapById.get(getCurrentQuickEventId());
    }

    @Override
    public void setCurrentQuickEventId(String appId) {
        qpSharedPrefUtil.putStringSharedPreferences("snapEventAppId", appId);
    }

    @Override
    public QMQuickEvent getQuickEvent(String appId) {
        return snapEventsMapById.get(appId);
    }

    @Override
    public void setQuickEvent(QMQuickEvent qmSnapEvent) throws IllegalArgumentException {
        // Rejects events that are null or have an empty app id, because that id is the map key.
        if (qmSnapEvent == null || TextUtils.isEmpty(qmSnapEvent.getAppId())) {
            throw new IllegalArgumentException("QuickEvent was not initialized properly");
        }
        snapEventsMapById.put(qmSnapEvent.getAppId(), qmSnapEvent);

    }

    @Override
    public void removeQuickEvent(String appId) {
        snapEventsMapById.remove(appId);
    }

    @Override
    public boolean isQuickEventLoaded(String appId) {

        // An empty id or "Default" stands for the container. It resolves to the container app id
        // only while a container event is in memory; otherwise the result is false.
        if (TextUtils.isEmpty(appId) || appId.equals("Default")) {
            if (getContainerQuickEvent() != null) {
                appId = getContainerAppId();
            } else {
                appId = "";
            }
        }
        return !TextUtils.isEmpty(appId) && getQuickEvent(appId) != null;
    }

    @Override
    public QMContainerQuickEvent getContainerQuickEvent() {
        return containerQuickEvent;
    }

    @Override
    public void setContainerQuickEvent(QMContainerQuickEvent qmContainerQuickEvent) {
        containerQuickEvent = qmContainerQuickEvent;
        // Persisting the id lets getContainerAppId recover it when the field is empty. The
        // argument must not be null, since its app id is read here.
        qpSharedPrefUtil.putStringSharedPreferences("containerAppId", qmContainerQuickEvent.getAppId());
        containerAppId = qmContainerQuickEvent.getAppId();
    }

    @Override
    public String getContainerAppId() {
        // Reads from preferences only when the field is null or empty, and returns "" if nothing
        // was ever stored.
        if (TextUtils.isEmpty(containerAppId)) {
            containerAppId = qpSharedPrefUtil.getStringSharedPreferences("containerAppId", "");
        }
        return containerAppId;
    }

    @Override
    public QMLocaleManager getQMLocaleManager(String appId) {
        QMQuickEvent qmQuickEvent = getQuickEvent(appId);
        QMLocaleManager qmLocaleManager = null;
        if (qmQuickEvent != null) {
            qmLocaleManager = qmQuickEvent.getQMEventLocaleManager();
        }

        // A fresh QMLocaleManagerCore still works here, because its state lives in shared
        // preferences keyed by app id. It therefore sees the same selection as any other instance
        // for that id.
        if (qmLocaleManager == null) {
            // No locale manager from a loaded event, so create one for this app id
            QMContext qmContext = new QMContext(appId);
            qmLocaleManager = new QMLocaleManagerCore(qmContext);
        }
        return qmLocaleManager;
    }

    @Override
    public boolean loadQuickEvents(Context context, String appId) {
        //do things needed after data loads - such as parse XMLs
        QMQuickEvent qpContainerQuickEvent = this.loadContainerQuickEvent(context);
        boolean errorLoadingCurrentQuickEvent = false;
        // The second load runs only when a container loaded and appId is non-empty and differs
        // from the container's id. For example, passing the container's own id returns true after
        // the container load alone.
        if (qpContainerQuickEvent != null && !qpContainerQuickEvent.getAppId().equals(appId) && !TextUtils.isEmpty(appId)) {
            QMContext qmContext = new QMContext(appId);
            QMQuickEvent qmQuickEvent = loadQuickEvent(context, qmContext);
            if (qmQuickEvent == null) {
                errorLoadingCurrentQuickEvent = true;
            }
        }
        // True only when a container is available and any extra event load that was attempted
        // returned an event.
        return qpContainerQuickEvent != null && !errorLoadingCurrentQuickEvent;
    }

    @Override
    public QMContainerQuickEvent loadContainerQuickEvent(Context context) {
        // The container is parsed with a context whose app id is null.
        QMContext qmContext = new QMContext(null);
        QMApplication app = (QMApplication) context.getApplicationContext();
        QMGlobalsXMLParser xmlParser = initXMLParser(context, qmContext, app);

        QMContainerQuickEvent result = null;
        try {
            result = xmlParser.parseContainerQuickEvent(context, app.getObjectGraph(), this);
        } catch (Exception e) {
            // Parse errors are logged and swallowed, which leaves result null.
            Log.e(QL.LOG_KEY.XML.name(), "Error in parsing the container xml", e);
        }

        // Only a newly parsed, different object replaces the cache. On failure the previously
        // cached container is still returned, or null if none was cached.
        if (result != null && result != getContainerQuickEvent()) {
            setContainerQuickEvent(result);
        }
        return getContainerQuickEvent();
    }

    @Override
    public QMQuickEvent loadQuickEvent(Context context, QMContext qmContext) {
        QMQuickEvent result = null;
        // An empty app id returns null without any parsing.
        if (!TextUtils.isEmpty(qmContext.getAppId())) {
            QMApplication app = (QMApplication) context.getApplicationContext();
            QMGlobalsXMLParser xmlParser = initXMLParser(context, qmContext, app);
            try {
                result = xmlParser.parseConferenceQuickEvent(context, app.getObjectGraph(), this, qmContext.getAppId());
            } catch (Exception e) {
                Log.e(QL.LOG_KEY.XML.name(), "Error in parsing the conference xml", e);
            }
            if (result != null) {
                try {
                    setQuickEvent(result);
                } catch (IllegalArgumentException iae) {
                    // An event whose app id is empty is rejected by setQuickEvent, so it is not
                    // cached and the load reports null.
                    result = null;
                }
            }
        }
        return result;
    }

    /**
     * Both load methods build their parser here, passing the QMApplication as the Injector.
     */
    QMGlobalsXMLParser initXMLParser(Context context, QMContext qmContext, Injector injector) {
        return new QMGlobalsXMLParser(context, qmContext, injector);
    }

    @Subscribe
    public void onQuickEventExitAndReset(OnQuickEventExitAndClearedEvent onQuickEventExitAndClearedEvent) {
        // Only the current-event id is cleared; loaded events stay cached.
        resetCurrentSnapEvent();
    }

    @Override
    public void reset() {
        // Clears both persisted keys and all in-memory state. Every cached event is torn down
        // before the map is emptied.
        resetCurrentSnapEvent();
        qpSharedPrefUtil.removeKey("containerAppId");
        for (QMQuickEvent qmQuickEvent : snapEventsMapById.values()) {
            qmQuickEvent.tearDown();
        }
        snapEventsMapById.clear();
        containerAppId = null;
        containerQuickEvent = null;
    }
}
