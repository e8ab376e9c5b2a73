/*
 * Configuration component registered under the name "Start" that decides which home screen
 * activity opens. getMainViewIntent returns the MainDrawerActivity intent when a developer setting
 * in shared preferences is on, or when the main home screen container is of type component or
 * none. Otherwise it returns the MainEventActivity intent. Both intents carry the bundle from
 * createBaseIntentBundle. setup must run before getMainViewIntent, because setup creates the
 * preference manager that method reads.
 */
package com.dralatix.conference.start;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.bannerads.QMBannerAdsComponent;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.pushmessaging.QMPushMessagingComponent;
import com.dralatix.conference.search.QMSearchComponent;
import com.dralatix.conference.settings.QMSettingsComponent;
import com.dralatix.conference.webview.QMWebViewComponent;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMHomeScreenContainer;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;

import java.util.HashSet;
import java.util.Set;

public class QMStartComponent extends QMComponentBase {

    /**
     * Used by setup and by other code that looks this component up by name.
     */
    public static final String getComponentName() {
        return "Start";
    }

    public QMStartComponent(Context context, QMQuickEvent qpConference, Injector injector) {
        super(context, qpConference, injector);
    }

    @Override
    public String getTitle() {
        // An empty title leaves nothing for an icon label to show for this component.
        return "";
    }

    @Override
    protected Set<String> getDependentComponentNames() {
        Set<String> dependentComponentNames = new HashSet<String>();
        dependentComponentNames.add(QMBannerAdsComponent.getComponentName());
        dependentComponentNames.add(QMLogonComponent.getComponentName());
        dependentComponentNames.add(QMPushMessagingComponent.getComponentName());
        dependentComponentNames.add(QMSearchComponent.getComponentName());
        dependentComponentNames.add(QMSettingsComponent.getComponentName());
        dependentComponentNames.add(QMWebViewComponent.getComponentName());
        return dependentComponentNames;
    }
    
    /**
     * Null until setup runs.
     */
    QMSharedPreferenceManager mSharedPreferenceManager;

    @Override
    public void setup(Context context) {
        setName(QMStartComponent.getComponentName());
        mSharedPreferenceManager = new QMSPManagerImpl(context);
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
    }

    @Override
    public void tearDown() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback callback) {
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject qpObjectBase) {
    	return getMainDrawerIntent(context);
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qpObjectBase) {
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
    	// The developer toggle defaults to false when the preference is missing.
    	boolean toggledSetting = mSharedPreferenceManager.getBooleanSharedPreferences("settingDev_showDrawerMainEvent", false);
    	
    	final boolean applicationXMLSetting = showDrawerMainEventActivity();
    	
    	
        // The toggle is checked first, so it forces the drawer even when the container type is
        // nineIcon. For example, toggle false with a component-type container still gives the
        // drawer, and toggle false with a nineIcon container gives MainEventActivity.
        if (toggledSetting) {
            return getMainDrawerIntent(context);
        }
        
        if (applicationXMLSetting) {
            return getMainDrawerIntent(context);
        }
        
        return getMain9IconIntent(context);
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }

    /**
     * Builds the intent for MainEventActivity with the base extras.
     */
    public Intent getMain9IconIntent(Context context) {
        Intent intent = new Intent(context, MainEventActivity.class);
        Bundle extras = createBaseIntentBundle();
        intent.putExtras(extras);
        return intent;
    }

    public Intent getMainDrawerIntent(Context context) {
        Intent intent = new Intent(context, MainDrawerActivity.class);
        Bundle extras = createBaseIntentBundle();
        intent.putExtras(extras);
        return intent;
    }

    @Override
    public String getAnalyticsName() {
        return "Home";
    }
    
    /**
     * Maps the main-position container type to a choice: nineIcon gives false, component and none
     * give true. A missing container, or any other type, also gives false and so leads to
     * MainEventActivity.
     */
    private boolean showDrawerMainEventActivity(){
        boolean response = false;
        final QMHomeScreenContainer homeScreenContainer = getQMQuickEvent().getHomeScreenContainerByPosition(QMHomeScreenContainer.HOME_SCREEN_CONTAINER_POSITION_TYPE.main);
        if(homeScreenContainer != null){
            if(homeScreenContainer.getContainerType().equals(QMHomeScreenContainer.HOME_SCREEN_CONTAINER_TYPE.nineIcon)){
            	response = false;
            }else if(homeScreenContainer.getContainerType().equals(QMHomeScreenContainer.HOME_SCREEN_CONTAINER_TYPE.component)){
            	response = true;
            }else if(homeScreenContainer.getContainerType().equals(QMHomeScreenContainer.HOME_SCREEN_CONTAINER_TYPE.none)){
            	response = true;
            }
        }else{
            response = false;
        }
        return response;
    }

}
