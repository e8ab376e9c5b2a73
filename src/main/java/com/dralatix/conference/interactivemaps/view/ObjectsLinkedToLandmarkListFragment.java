/*
 * Lists the exhibitors and events linked to one landmark, reusing the universal search list with
 * two sections. initData reads the landmark id from the arguments and resolves the maps,
 * exhibitors and events components and their DAOs. initializeSearchHelpers builds one helper per
 * section from those. initUI then builds the adapter from the helpers and fills section 0 with
 * exhibitor rows and section 1 with event rows, both from landmark queries. The options menu is
 * turned off and left empty.
 */
package com.dralatix.conference.interactivemaps.view;

import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAO;
import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.conference.interactivemaps.adapter.ObjectsLinkedToLandmarkWidgetListAdapter;
import com.dralatix.conference.search.SearchDaoHelper;
import com.dralatix.conference.search.view.UniversalSearchFragment;

import java.util.ArrayList;

public class ObjectsLinkedToLandmarkListFragment extends UniversalSearchFragment{
    private QMInteractiveMapsComponent mMappingComponent;
    private QMExhibitorsComponent mExhibitorsComponent;
    private QMEventsComponent mEventsComponent;
    
    private ExhibitorDAO mExhibitorDAO;
    private EventDAO mEventDAO;
    
    /**
     * Section positions in the adapter; they match the order in which initializeSearchHelpers adds
     * the exhibitor helper and then the event helper.
     */
    private static final int EXHIBITOR_INDEX = 0;
    private static final int EVENT_INDEX = 1;
    
    protected String mLandmarkId = "";
    
    private ObjectsLinkedToLandmarkWidgetListAdapter mAdapter;
    
    public static ObjectsLinkedToLandmarkListFragment newInstance(Bundle bundle){
        ObjectsLinkedToLandmarkListFragment frag = new ObjectsLinkedToLandmarkListFragment();
        frag.setArguments(bundle);
        return frag;
    }
    
    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // When the key is absent, mLandmarkId keeps its default and both landmark queries in
        // initUI run with it.
        if(bundle.containsKey("activeRecordObjectID")){
            mLandmarkId = bundle.getString("activeRecordObjectID");
        }
        setHasOptionsMenu(false);
        mMappingComponent = (QMInteractiveMapsComponent) qmComponent;
        mExhibitorsComponent = (QMExhibitorsComponent) qmComponent.getQMQuickEvent().getQMComponentsByName().get(QMExhibitorsComponent.getComponentName());
        mEventsComponent = (QMEventsComponent) qmComponent.getQMQuickEvent().getQMComponentsByName().get(QMEventsComponent.getComponentName());
        mExhibitorDAO = mExhibitorsComponent.getExhibitorDAO();
        mEventDAO = mEventsComponent.getEventDAO();
        // Called last so the components and DAOs above are already set for any base-class setup
        // that relies on them; initializeSearchHelpers reads them.
        super.initData();
    }

    @Override
    protected void initUI() {
        super.initUI();
        // mSearchDaoHelpers must already be built by initializeSearchHelpers at this point, since
        // the adapter is created from it.
        mAdapter = new ObjectsLinkedToLandmarkWidgetListAdapter(mContext, qmQuickEvent, styleSheet, mSearchDaoHelpers, mMappingComponent,
                mExhibitorsComponent, mEventsComponent);
        setListViewAdapter(mAdapter);
        mListView.setVisibility(View.VISIBLE);
        mListView.setOnHeaderClickListener(getOnHeaderClickListener(mAdapter));
        // Both queries use the same landmark id and landmark map and differ only in the component
        // name, which picks the object type.
        Cursor cursor = mMappingComponent.getLandmarkDAO().getNearbyObjectsToLandmark(QMExhibitorsComponent.getComponentName(), mLandmarkId, mMappingComponent.getLandmarkMap());
        mAdapter.setCursor(EXHIBITOR_INDEX, cursor);
        cursor = mMappingComponent.getLandmarkDAO().getNearbyObjectsToLandmark(QMEventsComponent.getComponentName(), mLandmarkId, mMappingComponent.getLandmarkMap());
        mAdapter.setCursor(EVENT_INDEX, cursor);
    }
 
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        
    }
    
    @Override
    protected void initializeSearchHelpers() {
        mSearchDaoHelpers = new ArrayList<SearchDaoHelper>();
        mSearchDaoHelpers.add(new SearchDaoHelper(mExhibitorDAO, mExhibitorsComponent.getTitle(), null, SearchDaoHelper.EXHIBITOR));
        mSearchDaoHelpers.add(new SearchDaoHelper(mEventDAO, mEventsComponent.getTitle(), null, SearchDaoHelper.EVENT));
    }
}
