/*
 * Declares the contract for a manager that holds one container event and any number of quick
 * events keyed by id. It also tracks which event is current, supplies a locale manager per app id,
 * and loads the container and individual events using an Android Context. The implementation in
 * this document keeps the current id in shared preferences and the loaded events in memory.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;

import com.dralatix.core.QMContext;

public interface QMMultiEventManager {

    public boolean isInSnapEvent();

    public void resetCurrentSnapEvent();

    public String getCurrentQuickEventId();

    public void setCurrentQuickEventId(String currentQuickEventId);

    public QMQuickEvent getCurrentQuickEvent();

    public QMQuickEvent getQuickEvent(String eventId);

    public void setQuickEvent(QMQuickEvent qmQuickEvent) throws IllegalArgumentException;

    public void removeQuickEvent(String appId);

    public boolean isQuickEventLoaded(String eventId);

    public QMContainerQuickEvent getContainerQuickEvent();

    public void setContainerQuickEvent(QMContainerQuickEvent qmContainerQuickEvent);

    public String getContainerAppId();

    public QMLocaleManager getQMLocaleManager(String appId);

    public boolean loadQuickEvents(Context context, String appId);

    public QMContainerQuickEvent loadContainerQuickEvent(Context context);

    public QMQuickEvent loadQuickEvent(Context context, QMContext qmContext);

}
