/*
 * Searches exhibitors and events limited to objects near landmarks on one interactive map.
 * initData looks up the configured components by name and works out which map is meant. It takes
 * the map from the "map_record_ID" argument, or uses the first listed map when that argument is
 * absent. initializeSearchHelpers then builds one SearchDaoHelper per available category. Each
 * helper's loader query asks the landmark DAO registered under that category's component name for
 * nearby objects matching the current query on mMapId. initUI hands the same helper list and map
 * id to the expandable list adapter.
 */
package com.dralatix.conference.interactivemaps.view.search;

import android.os.Bundle;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.dao.EventDAOImpl;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAO;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAOImpl;
import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.conference.interactivemaps.adapter.LandmarkSearchExpandableWidgetListAdapter;
import com.dralatix.conference.interactivemaps.dao.MapDAO;
import com.dralatix.conference.interactivemaps.model.QMMap;
import com.dralatix.conference.search.SearchDaoHelper;
import com.dralatix.conference.search.view.UniversalSearchFragment;
import com.dralatix.conference.tracks.QMTracksComponent;
import com.dralatix.core.loader.QMCustomLoaderQuery;
import com.dralatix.quickstart.configuration.QMComponent;

import java.util.ArrayList;
import java.util.Map;

public class LandmarkSearchFragment extends UniversalSearchFragment {
	
	private QMInteractiveMapsComponent mMappingComponent;
	/**
	 * Map id that every search helper and the adapter filter by; initData sets it, and it stays
	 * null if the fragment has no arguments.
	 */
	private String mMapId;
	private QMEventsComponent mEventsComponent;
	private QMExhibitorsComponent mExhibitorsComponent;
	private QMTracksComponent mTracksComponent;

	public LandmarkSearchFragment() {}
	
	public static LandmarkSearchFragment newInstance(Bundle arguments) {
		// A null argument bundle is swapped for an empty one, so getArguments() is non-null in
		// initData and the map id is always resolved.
		Bundle bundle = arguments!=null?arguments:new Bundle();
		LandmarkSearchFragment frag = new LandmarkSearchFragment();
		frag.setArguments(bundle);
		return frag;
	}
	
	@Override
	protected void initUI() {		
		super.initUI();
		// The adapter gets both mSearchDaoHelpers and mMapId, so it shows the same categories, on
		// the same map, that the loader queries search.
		mAdapter = new LandmarkSearchExpandableWidgetListAdapter(mContext, qmQuickEvent, styleSheet, mSearchDaoHelpers, mMapId);
		setListViewAdapter(mAdapter);
		mListView.setOnHeaderClickListener(getOnHeaderClickListener(mAdapter));
	}
	
	@Override
	protected void initData() {
		
		// Map.get returns null for any component not in the event's configuration, so each of
		// these fields can be null.
		Map<String, QMComponent> componentMap = getQMQuickEvent().getQMComponentsByName();
		mEventsComponent = (QMEventsComponent) componentMap.get(QMEventsComponent.getComponentName());
		mExhibitorsComponent = (QMExhibitorsComponent) componentMap.get(QMExhibitorsComponent.getComponentName());
		mMappingComponent = (QMInteractiveMapsComponent) componentMap.get(QMInteractiveMapsComponent.getComponentName());
	    mTracksComponent = (QMTracksComponent) componentMap.get(QMTracksComponent.getComponentName());
		
		if(getArguments()!=null) {
			
			// -1 marks "no record id passed"; for example, an intent with no extras yields -1 and
			// falls through to the first listed map.
			long id = getArguments().getLong("map_record_ID", -1);
			MapDAO mapDAO = mMappingComponent.getMapDAO();
			if(id==-1) {
				// The QMMap is built from the DAO's listing data only to read its id, and is
				// invalidated straight after.
				QMMap map = mapDAO.init(mapDAO.getListingData());
				mMapId = map.getMapId();
				map.invalidate();
			} else {
				mMapId = mapDAO.getMapIdByRecordId(id);
			}
			
		}
		// Called last, so the component fields and mMapId are already set for whatever the
		// superclass setup reaches.
		super.initData();
	}
	
	@Override
	protected void initializeSearchHelpers() {
		
		// Rebuilt from scratch each call; the exhibitor helper, when present, is always added
		// before the event helper.
		mSearchDaoHelpers = new ArrayList<SearchDaoHelper>();
		
		if(mExhibitorsComponent!=null&&mExhibitorsComponent.isPubliclyAvailable()) {
			ExhibitorDAO exhibitorDAO = new ExhibitorDAOImpl(qmQuickEvent.getQMContext(), qmQuickEvent.getQMLocaleAccessor(), getDatabaseManager());
			mSearchDaoHelpers.add(new SearchDaoHelper(exhibitorDAO, 
					getQMComponentByName(QMExhibitorsComponent.getComponentName()).getTitle(), 
					new QMCustomLoaderQuery() {
		            	@Override
		            	public Object getLoaderContents() {
		            		// Runs when the loader fires, so it reads the current query text and
		            		// mMapId at that moment, not when the helper was built.
		            		return ((mMappingComponent.getLandmarkMap().get(QMExhibitorsComponent.getComponentName()))).getNearbyObjectsToLandmarkFilteredBy(query, mMapId);
		            	}
		            }, SearchDaoHelper.EXHIBITOR));
		}
		
		// Event search depends on both the events and tracks components, as decided by
		// isEventSearchAvailable.
		if(isEventSearchAvailable(mEventsComponent, mTracksComponent)) {
			EventDAO eventDAO = new EventDAOImpl(qmQuickEvent.getQMContext(), qmQuickEvent.getQMLocaleAccessor(), getDatabaseManager(), getQMQuickEvent());
			mSearchDaoHelpers.add(new SearchDaoHelper(eventDAO, 
					getQMComponentByName(QMEventsComponent.getComponentName()).getTitle(), 
					new QMCustomLoaderQuery() {
		            	@Override
		            	public Object getLoaderContents() {
		            		return ((mMappingComponent.getLandmarkMap().get(QMEventsComponent.getComponentName()))).getNearbyObjectsToLandmarkFilteredBy(query, mMapId);
		            	}
		            }, SearchDaoHelper.EVENT));
		}	
	}
	

}
