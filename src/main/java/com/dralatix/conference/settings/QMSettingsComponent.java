/*
 * Component registered as "Settings" that opens the My Profile screen and hands profile save and
 * photo upload or removal to a network helper. It declares the attendees component as a
 * dependency. onPostSetup takes the attendee DAO from that component, builds
 * SettingsNetworkHelperImpl with the quick event, user manager and DAO, and injects it. The three
 * profile methods forward to that helper, so they need onPostSetup or setSettingsNetworkHelper to
 * have run first. Both the detail and main intents open MyProfileDetailsFragmentActivity.
 */
package com.dralatix.conference.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.likeminded.QMLikeMindedComponent;
import com.dralatix.conference.settings.service.SettingsNetworkHelper;
import com.dralatix.conference.settings.service.SettingsNetworkHelperImpl;
import com.dralatix.conference.settings.view.MyProfileViewFragmentHelper;
import com.dralatix.conference.settings.view.details.MyProfileDetailsFragment;
import com.dralatix.conference.settings.view.details.MyProfileDetailsFragmentActivity;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Settings component: opens the My Profile screen and lets the user save their profile
 * and upload or remove their profile photo.
 */

public class QMSettingsComponent extends QMComponentBase {

    /**
     * Null until onPostSetup or setSettingsNetworkHelper assigns it; saveMyProfile,
     * updateMyProfilePhoto and removeMyProfilePhoto all call through it.
     */
    private SettingsNetworkHelper mNetworkHelper;
    private AttendeeDAO mAttendeeDAO;

    public QMSettingsComponent(Context context, QMQuickEvent quickEvent,Injector injector) {
        super(context, quickEvent, injector);
    }

    public static String getComponentName() {
        return "Settings";
    }

    @Override
    public void setup(Context context) {}
    
    @Override
    public void onPostSetup(Context context){
        super.onPostSetup(context);
    	// Looks up the attendees component by name in the quick event's component map;
    	// getDependentComponentNames lists it as this component's dependency.
    	QMAttendeesComponent attendeesComponent = (QMAttendeesComponent)getQMQuickEvent().getQMComponentsByName().get(QMAttendeesComponent.getComponentName());
    	mAttendeeDAO = attendeesComponent.getQPAttendeeDAO();
        QMUserManager manager = getQMQuickEvent().getQMUserManager();
        mNetworkHelper = new SettingsNetworkHelperImpl(getQMQuickEvent(), manager, mAttendeeDAO);
        // The injector fills the helper's injected members after it is built, before any profile
        // call uses it.
        getInjector().inject(mNetworkHelper);
    }

    @Override
    public void tearDown() {

    }

    @Override
    protected Set<String> getDependentComponentNames() {
        // The set holds exactly one name, the attendees component's.
        Set<String> setOfDependentComponents = new HashSet<String>();
        setOfDependentComponents.add(QMAttendeesComponent.getComponentName());
        return setOfDependentComponents;
    }

    @Override
    public void refresh(){

    }

    @Override
    public void refresh(QMCallback callback){
    	
    }
    
    @Override
    public Intent getDetailIntent(Context context, QMObject obj){
        // obj is not used: every detail intent opens the same profile screen with the component
        // id, title and app id.
        return new Intent(context,MyProfileDetailsFragmentActivity.class). 
        		putExtra("component_id", getComponentId()).
        		putExtra("activity_title", getTitle()).
        		putExtra("snapEventAppId", getQMQuickEvent().getAppId());
    }
    
    @Override
    public QMFragment getDetailFragment(Context context, QMObject obj){
		// Only logs at debug level; null means there is no detail fragment.
		QL.with(getQMQuickEvent().getQMContext(), this).d("No Detail Fragment for Settings");
        return null;
    }
    

    @Override
    public Intent getMainViewIntent(Context context){
        Intent intent =  new Intent(context,MyProfileDetailsFragmentActivity.class).
        		putExtra("component_id", getComponentId()).
        		putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        String title = getTitle();
        // An empty title, or the placeholder text "***NO_KEY_DEFINED***", is replaced by the
        // localized My Profile title.
        if(TextUtility.isEmpty(title) || "***NO_KEY_DEFINED***".equals(title)){
            intent.putExtra("activity_title",getLocaler().getString(L.LABEL_MY_PROFILE_TITLE));
        }
        return intent;
    }
    
    @Override
    public QMFragment getMainFragment(Bundle extras){
        // A null bundle is replaced by a new one so the ids can be added; a bundle that is passed
        // in is changed in place.
        if (extras==null){
            extras = new Bundle();
        }
        extras.putString("component_id", getComponentId());
        extras.putString("snapEventAppId", getQMQuickEvent().getAppId());
        QMFragment frag = MyProfileDetailsFragment.newInstance(extras);
        return frag;
    }
    
    @Override
    public Intent getSearchIntent(Context context) {
    	QL.with(getQMQuickEvent().getQMContext(), this).d("No Search for Settings");
        return null;
    }
    
    public void saveMyProfile(QMCallback<Boolean> callback, Map<String, String> params, QMCallback<Integer> callbackUI){
        this.mNetworkHelper.saveMyProfile(callback, params, callbackUI);
    }

    public void updateMyProfilePhoto(QMCallback<String> callback, Context context, String url, byte[] image, Map<String,String> params, QMCallback<Integer> callbackUI){
        this.mNetworkHelper.uploadMyProfilePhoto(callback, context, url, image, params, callbackUI);
    }

    public void removeMyProfilePhoto(QMCallback<Boolean> callback, QMCallback<Integer> callbackUI){
        this.mNetworkHelper.removeMyProfilePhoto(callback, callbackUI);
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface(){
		// Both components come from the name map and are passed to the helper as found.
		QMLikeMindedComponent likeMindedComponent = (QMLikeMindedComponent)getQMQuickEvent().getQMComponentsByName().get(QMLikeMindedComponent.getComponentName());
    	
		QMAttendeesComponent attendeesComponent = (QMAttendeesComponent)getQMQuickEvent().getQMComponentsByName().get(QMAttendeesComponent.getComponentName());
		
		QMUserManager manager = getQMQuickEvent().getQMUserManager();
		
        return new MyProfileViewFragmentHelper(getQMQuickEvent(), attendeesComponent, likeMindedComponent, manager); 
    }

    /**
     * Replaces the helper; onPostSetup assigns the field without any check, so a helper set before
     * it runs is overwritten.
     */
    public void setSettingsNetworkHelper(SettingsNetworkHelper settingsHelper) {
        this.mNetworkHelper = settingsHelper;
    }
    
	public String getPhotoUploadURL() {	
		QMAttendeesComponent attendeeComp = (QMAttendeesComponent)getQMQuickEvent().getQMComponentsByName().get(QMAttendeesComponent.getComponentName());
		// Returns an empty string when no attendees component is registered.
		if(attendeeComp != null){
			return attendeeComp.getPhotoUploadURL();
		}else{
			return "";
		}
	}
	
}
