/*
 * Describes one parsed event configuration. QMMultiEventManagerImpl caches objects of this type by
 * app id, returns one as the current event, and asks them for locale managers. Besides its own
 * getters for timezone, locales, URLs, style, layout and components, it extends several provider
 * interfaces and Injector. One object therefore serves as context, DAO, network, data-update,
 * analytics and logger-level source, and also as a dependency injector. Components are exposed as
 * an ordered list and as maps by id and by name.
 */
package com.dralatix.quickstart.configuration;

import android.graphics.drawable.Drawable;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.start.QMStartComponent;
import com.dralatix.core.configuration.QMComponentFactory;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.tools.log.QMLoggerLevelProvider;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.event.QMAnalyticsHelperProvider;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.picasso.QPicQMContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public interface QMQuickEvent extends QMContextProvider, BasicDAOProvider, QMBasicNetworkHelperProvider, QMDataUpdateHelperProvider, QMAnalyticsHelperProvider, QMLoggerLevelProvider, Injector {

    public static final String RPC_URL_ANALYTICS = "analyticsURL";

    public boolean isMessagingAvailable();

    public String getTimezone();

    public float getVersion();

    public String getEventLocation();

    public String getEventDate();

    public Map<String, String> getLocales();

    public void setLocaler(Localer localer);

    public Localer getLocaler();

    public boolean isLocaleEnabled();

    public Map<String, String> getDefaultLocales();

    public String getSnapAppAvailableLocale();

    public QMUserManager getQMUserManager();

    public void setQMUserManager(QMUserManager userManager);

    /**
     * When this returns null, QMMultiEventManagerImpl.getQMLocaleManager falls back to creating a
     * QMLocaleManagerCore for the app id.
     */
    public QMLocaleManager getQMEventLocaleManager();

    public Drawable getSplash();

    public String getBaseUrl();

    public Map<String, HashMap<String, String>> getAnalytics();

    /**
     * @return The QuickStart analytics URL base.
     */
    public String getQSAnalyticsUrlBase();

    /**
     * @return The RPC complete analytics URL.
     */
    public String getAnalyticsUrlFull();

    public String getAnalyticsUrl();

    public QPicQMContext getQPicContext();

    /**
     * Return the Style Sheet for the Snap App
     */
    public QMStyleSheet getStyleSheet();

    public QMLayout getLayout();

    /**
     * @return The start component
     */
    public QMStartComponent getQMStartComponent();

    /**
     * Return the Module Config for the Snap App
     */
    public ArrayList<QMComponent> getQMComponents();

    /**
     * Return the Module Config for the Snap App By Id
     */
    public Map<String, QMComponent> getQMComponentsById();

    public Map<String, QMComponent> getQMComponentsByName();

    public int getVisibleComponentSize();

    public QMComponentFactory getQMComponentFactory();

    /**
     * Return the earliest Module that is set to visible
     */
    public QMComponent getComponentFirstVisible();

    /**
     * The manager uses this value as its cache key and rejects events where it is null or empty.
     */
    public String getAppId();

    public String getBaseRESTUrl();

    public String getRESTUrl();

    public String getSingleEventAppId();

    public String getArtifactsFolder();

    public String getRPCUrl(String rpcName);

    public String getRPCUrlBase(String rpcName);

    public boolean isSettingsEnabled();

    public long getDatabasePollInterval();

    public long getDatabaseUpdateThreshold();

    public long getAppXmlModTime();

    public void onPostSetup();

    public void reset();

    public QMHomeScreenContainer getHomeScreenContainerByPosition(QMHomeScreenContainer.HOME_SCREEN_CONTAINER_POSITION_TYPE position);

    public Drawable getDefaultBackground();

    public String getAppType();

    public String getAppShortName();

    /**
     * Cleans up memory and set nulls to help gc.
     */
    public void tearDown();

    /**
     * This is a separate operation from tearDown, which the manager's reset calls on each cached
     * event before dropping it.
     */
    public void clearParsedXML();

    public boolean isBannerAdEnabled();

    public boolean isGlobalLogin();
}
