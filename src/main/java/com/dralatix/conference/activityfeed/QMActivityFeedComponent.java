/*
 * Plugs the activity feed into the component framework. setup builds the DAO from the quick
 * event's context, locale manager and database manager. The view methods then give the screen
 * either an Intent for ActivityFeedFragmentActivity or a list fragment, both tagged with this
 * component's id and the event app id. Detail, search and refresh requests are accepted but
 * produce nothing, so callers must cope with null results.
 */
package com.dralatix.conference.activityfeed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.activityfeed.dao.ActivityFeedDAO;
import com.dralatix.conference.activityfeed.dao.ActivityFeedDAOImpl;
import com.dralatix.conference.activityfeed.view.ActivityFeedFragmentActivity;
import com.dralatix.conference.activityfeed.view.ActivityFeedListFragment;
import com.dralatix.conference.announcements.QMAnnouncementsComponent;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashSet;
import java.util.Set;

public class QMActivityFeedComponent extends QMComponentBase {
	
	/**
	 * Null until setup(Context) runs, so getActivityFeedDAO returns null if called before setup.
	 */
	private ActivityFeedDAO activityFeedDAO;

	public QMActivityFeedComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
		super(context,quickEvent,injector);
	}
	
	public ActivityFeedDAO getActivityFeedDAO() {
		return activityFeedDAO;
	}
	
	/**
	 * Static so the name can be read without an instance, the same way getDependentComponentNames
	 * reads the other components' names.
	 */
	public static String getComponentName(){
		return "ActivityFeed";
	}

	@Override
	public void setup(Context context) {
		activityFeedDAO = new ActivityFeedDAOImpl(getQMQuickEvent().getQMContext(),
				getQMQuickEvent().getQMEventLocaleManager(),
				getDatabaseManager());
	}

	
	@Override
	public void onPostSetup(Context context){
		super.onPostSetup(context);
	}
	
	@Override
	protected Set<String> getDependentComponentNames() {
		// A HashSet, so each of the four component names this one declares as dependencies appears
		// once, in no particular order.
		Set<String> dependentComponents = new HashSet<String>();
		
		dependentComponents.add(QMAnnouncementsComponent.getComponentName());
		dependentComponents.add(QMEventsComponent.getComponentName());
		dependentComponents.add(QMGalleryComponent.getComponentName());
		dependentComponents.add(QMTwitterComponent.getComponentName());

		return dependentComponents;
	}

	public void tearDown() {
	}

	@Override
	public void refresh() {
		// There is nothing to reload: both refresh overloads return at once, and the callback
		// overload never invokes the callback.
		return;
	}

	@Override
	public void refresh(QMCallback callback) {
		return;
	}
	
	@Override
	public Intent getDetailIntent(Context context, QMObject data){
		// The feed has no detail screen, so the request is only logged at debug level and null is
		// returned.
		QL.with(getQMQuickEvent().getQMContext(), this).d("No Detail for Activity feed");
		return null;
	}
	
	/**
	 * Behaves like getDetailIntent: it logs and returns null, so the caller gets no fragment.
	 */
	public QMFragment getDetailFragment(Context context, QMObject data) {
		QL.with(getQMQuickEvent().getQMContext(), this).d("No Detail for Activity feed");
		return null;
	}
	
	public Intent getMainViewIntent(Context context){
		Intent returnIntent = new Intent(context, ActivityFeedFragmentActivity.class);
		// getMainFragment writes the same two keys into the fragment arguments, so the activity
		// path and the fragment path must use matching key names.
		returnIntent.putExtra("component_id", getComponentId());
		returnIntent.putExtra("snapEventAppId",getQMQuickEvent().getAppId());
		return returnIntent; 
	}
	public QMFragment getMainFragment(Bundle args){
		if (args == null) {
			args = new Bundle();
		}

		// A caller-supplied Bundle is changed in place, so any existing component_id or
		// snapEventAppId entries in it are overwritten.
		args.putString("component_id", getComponentId());
		args.putString("snapEventAppId", getQMQuickEvent().getAppId());

		QMFragment frag = ActivityFeedListFragment.newInstance(args);

		return frag;
	}
	
	@Override
	public Intent getSearchIntent(Context context){
		QL.with(getQMQuickEvent().getQMContext(), this).d("No Search for Activity feed");
		return null;
	}
}
