/*
 * Coordinates the speak-outs feature. setup builds the network helper, the speak-out and
 * flagged-content DAOs and the list provider, then registers on the event bus. From then on the
 * @Subscribe handlers receive submit, report and database-swap events until tearDown unregisters.
 * Refreshes and submissions go through the network helper, and their callbacks turn results into
 * update and toast events on the bus. Detail screens are delegated to the attendees component,
 * which is declared as a dependency. The shared-preferences manager is created only in
 * onPostSetup, so resetting the timestamp depends on that step having run.
 */
package com.dralatix.conference.speakouts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.myflaggedcontent.dao.MyFlaggedContentDAO;
import com.dralatix.conference.myflaggedcontent.dao.MyFlaggedContentDAOImpl;
import com.dralatix.conference.social.QMContentReporter;
import com.dralatix.conference.speakouts.dao.SpeakOutDAO;
import com.dralatix.conference.speakouts.dao.SpeakOutDAOImpl;
import com.dralatix.conference.speakouts.event.QMSpeakOutDidUpdateEvent;
import com.dralatix.conference.speakouts.event.QMSpeakOutReportEvent;
import com.dralatix.conference.speakouts.event.QMSpeakOutReportInsertedEvent;
import com.dralatix.conference.speakouts.event.QMSpeakOutToastEvent;
import com.dralatix.conference.speakouts.event.QMSpeakoutSubmitEvent;
import com.dralatix.conference.speakouts.model.QMSpeakOut;
import com.dralatix.conference.speakouts.service.SpeakOutsNetworkHelper;
import com.dralatix.conference.speakouts.service.SpeakOutsNetworkHelperImpl;
import com.dralatix.conference.speakouts.view.SpeakOutsListFragment;
import com.dralatix.conference.speakouts.view.details.SpeakOutPostActivity;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.events.OnDatabaseSwapCompleteEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.squareup.otto.Subscribe;

import java.util.HashSet;
import java.util.Set;

public class QMSpeakoutsComponent extends QMComponentBase implements QMContentReporter {

    private SpeakoutsStandardListProvider mListProvider;

    private SpeakOutsNetworkHelper mNetworkHelper;
    private SpeakOutDAO mSpeakOutDAO;
    
    //hold sharedPerferences
    private QMSharedPreferenceManager qmSharedPref;
    
	/**
	 * Both values go unchanged into every refresh call as the limit and timestamp arguments;
	 * nothing in this class reassigns them.
	 */
	private int refreshLimits =50;
	private int refreshTimeStamp = 0;
    private MyFlaggedContentDAO mMyFlaggedContentDAO;
    
    
    public QMSpeakoutsComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
        super(context, qmQuickEvent, injector);

    }

    public static String getComponentName() {
        return "Speakouts";
    }

    @Override
    public void setup(Context context) {
        // Registering on the bus comes last, after the DAOs and helper exist, because the
        // subscribed handlers use mSpeakOutDAO, mMyFlaggedContentDAO and mNetworkHelper.
        mNetworkHelper = new SpeakOutsNetworkHelperImpl(getQMQuickEvent(), context);
        getInjector().inject(mNetworkHelper);
        mSpeakOutDAO = new SpeakOutDAOImpl(getQMQuickEvent().getQMContext(),
							                getQMQuickEvent().getQMEventLocaleManager(),
							                getDatabaseManager());
        mMyFlaggedContentDAO = new MyFlaggedContentDAOImpl(getQMQuickEvent().getQMContext(),
                getQMQuickEvent().getQMEventLocaleManager(),
                getDatabaseManager());
        mListProvider = new SpeakoutsStandardListProvider(this, getLocaler());
        
        QMEventBus.getInstance().register(this);
    }

    
	public void onPostSetup(Context context) {

		super.onPostSetup(context);

		qmSharedPref = new QMSPManagerImpl(context);
		
	}

	@Override
	public void tearDown() {
		QMEventBus.getInstance().unregister(this);
	}
    
    /**
     * Names the attendees component, whose detail intent and attendee DAO this feature relies on.
     */
    protected Set<String> getDependentComponentNames() {
        Set<String> setOfDependentComponents = new HashSet<String>();
        setOfDependentComponents.add(QMAttendeesComponent.getComponentName());
        return setOfDependentComponents;
    }

    public void refresh() {
        refresh(null);
    }

    /**
     * The fetch starts from empty strings for its two text arguments; the wrapped callback posts
     * the update event even when callback is null.
     */
    public void refresh(QMCallback callback) {
    	mNetworkHelper.getSpeakOuts(getRefreshCallback(callback), "", "", refreshTimeStamp, refreshLimits);
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {
        // A speak-out has no detail screen of its own; the attendee detail intent is returned, and
        // the cast assumes the attendees component is registered.
        QMAttendeesComponent attendeesComponent = (QMAttendeesComponent) getQMQuickEvent()
                .getQMComponentsByName().get(QMAttendeesComponent.getComponentName());
        return attendeesComponent.getDetailIntent(context, qmObject);
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        // Always null after logging a warning, so callers must use getDetailIntent.
        QL.with(getQMQuickEvent().getQMContext(), this).w("Detail fragment for SpeakOut is currently unsupported. Please use getDetailIntent() instead");
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, QMStandardListFragmentActivity.class);

        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());

        return intent;
    }

    /**
     * Use this instead of getMainViewIntent for fragments
     */
    @Override
    public QMFragment getMainFragment(Bundle bundle) {

        // A caller's bundle is modified in place: component id and app id are added to it before
        // the fragment is created.
        if(bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("component_id", getComponentId());
        bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());

        QMFragment frag = SpeakOutsListFragment.newInstance(bundle);
        return frag;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        // Always null; search is not offered for speak-outs.
        QL.with(getQMQuickEvent().getQMContext(), this).d("Search fragment for SpeakOut is currently unsupported. Please use getDetailIntent() instead");
        return null;
    }

    /**
     * Intent for the screen that posts a new speak out.
     */
    public Intent getSubmitSpeakoutIntent(Context context) {
        
        Intent intent = new Intent(context, SpeakOutPostActivity.class);

        intent.putExtra("component_id", getComponentId());
        intent.putExtra("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());

        return intent;
    }
    
	/**
	 * Every result first posts a QMSpeakOutDidUpdateEvent whose updateSuccess equals success, then
	 * forwards the same arguments to the UI callback if one was given; e.g. a failed fetch posts
	 * updateSuccess=false, then calls uiUpdateCallback.done(false, ex).
	 */
	private QMCallback<Boolean> getRefreshCallback(final QMCallback<Boolean> uiUpdateCallback){
		
		return new QMCallback<Boolean>(){

			@Override
			public void done(Boolean success, Exception ex) {
			
			    if(success){
			    	
			        QMSpeakOutDidUpdateEvent event = new QMSpeakOutDidUpdateEvent();
			        event.updateSuccess = true;
			        QMEventBus.getInstance().post(event);
			        
			    }else{
			    	
			        QMSpeakOutDidUpdateEvent event = new QMSpeakOutDidUpdateEvent();
			        event.updateSuccess = false;
			        QMEventBus.getInstance().post(event);
			        
			    }

                if (uiUpdateCallback != null) {
                	uiUpdateCallback.done(success, ex);
                }
			}
			
		};
		
	}
    
    public void submitSpeakOut(QMCallback<Boolean> callback, String speakOutContent) {
    	
        // A null callback means the submission came from the bus (see onSpeakoutActivityComplete),
        // so the toast-posting callback is used to report the outcome.
        if(callback == null){
            callback = getSubmitSpeakOutCallBack();
        }
        mNetworkHelper.submitSpeakOut(callback, speakOutContent, "", "");
        
    }

    public QMStandardListProvider getListFragmentInterface() {
        return mListProvider;
    }

    public SpeakOutDAO getSpeakOutDAO() {
        return mSpeakOutDAO;
    }

    public void setSpeakOutDAO(SpeakOutDAO speakOutDAO) {
        mSpeakOutDAO = speakOutDAO;
    }

    @Override
    public void report(String contentId, QMCallback<String> callback) {
        mNetworkHelper.reportPost(contentId, callback);
    }
    
    protected void setNetworkHelper(SpeakOutsNetworkHelper networkHelper){
    	mNetworkHelper = networkHelper;
    }
    
	/**
	 * After a database swap, the stored last-update timestamp is removed and all speak-out rows
	 * are deleted; a failed delete is only logged.
	 */
	@Subscribe
	public void onDatabaseSwapCompleteEvent(OnDatabaseSwapCompleteEvent onSwapEvent) {
		resetLastUpdateTimestamp();
		//Clear previous database records
		if (!resetUserInfoDBData()) {
			QL.with(onSwapEvent.qmContext, this).e("Unable to delete DB records!");
		}
    }
    
    @Subscribe
    public void onSpeakoutActivityComplete(QMSpeakoutSubmitEvent event) {
        // Submits the message carried by the event with the default toast callback.
        submitSpeakOut(null, event.getMessage());
    	
    }
    
    /**
     * Maps a submit result to a localization key name for a toast.
     */
    private QMCallback<Boolean> getSubmitSpeakOutCallBack(){
    	
    	return new QMCallback<Boolean>(){

			@Override
			public void done(Boolean success, Exception ex) {
				
				if(success){

					postToastEvent(L.ALERT_SPEAKOUT_POST_MESSAGE.name());
					
				}else{
					
					// Failure handling: the exception message is read as an L constant name. For
					// "ALERT_MESSAGE_CACHED" the toast says the post was cached. A message naming
					// no constant makes valueOf throw IllegalArgumentException, which is swallowed
					// and leaves key null, so it falls through to ALERT_WIFI like any other
					// failure.
					L key = null;
					try {
						key = L.valueOf(ex.getMessage());
					} catch (IllegalArgumentException e) { }
					
					if(key != null && L.ALERT_MESSAGE_CACHED.equals(key)){
						
						postToastEvent(L.ALERT_MESSAGE_CACHED.name());
						
					}else{

						postToastEvent(L.ALERT_WIFI.name());
						
					}
					
				}
				
			}
    		
    	};
    	
    }
    
	/**
	 * Posts the given string as is; the callers in this class pass L key names, not translated
	 * text.
	 */
	public void postToastEvent(String text){
		
        QMSpeakOutToastEvent event = new QMSpeakOutToastEvent(text);
        QMEventBus.getInstance().post(event);
    	
    }
    
	public void resetLastUpdateTimestamp(){
		// Depends on onPostSetup having created qmSharedPref.
		qmSharedPref.removeKey("speakoutLastpUpdateTimeStamp");
	}
    
	/**
	 * Returns the DAO's deleteAll result; the swap handler logs when it is false.
	 */
	public boolean resetUserInfoDBData() {
		return mSpeakOutDAO.deleteAll();
		
	}

    public MyFlaggedContentDAO getMyFlaggedContentDAO() {
        return mMyFlaggedContentDAO;
    }

    @Subscribe
    public void onSpeakOutsReportEvent(QMSpeakOutReportEvent event){
        
        // The reported speak-out is loaded by id and stored as flagged content under "SpeakOuts"
        // with its author's attendee id. The inserted event is posted only when insertIfNotExist
        // returns true.
        QMSpeakOut speakOut = mSpeakOutDAO.init(event.mSpeakOutId);
        if (mMyFlaggedContentDAO.insertIfNotExist(speakOut.getAttendeeId(), "SpeakOuts", speakOut)) {
            QMSpeakOutReportInsertedEvent reportEvent = new QMSpeakOutReportInsertedEvent();
            QMEventBus.getInstance().post(reportEvent);
        }
        
    }

}
