/*
 * Handles taps on the objects listed as linked to a landmark. The tapped row's component name
 * decides whether the exhibitor component or the event component builds the detail intent. A
 * bundle carrying the component id, row id, localized details title and app id is attached before
 * the screen starts. The components are supplied by the caller and held for the adapter's
 * lifetime.
 */
package com.dralatix.conference.interactivemaps.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.conference.search.SearchDaoHelper;
import com.dralatix.conference.search.adapter.UniversalSearchExpandableWidgetListAdapter;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import java.util.ArrayList;

public class ObjectsLinkedToLandmarkWidgetListAdapter extends
        UniversalSearchExpandableWidgetListAdapter {
    
    /**
     * Components whose detail intents are chosen per tap by component name.
     */
    private QMEventsComponent mEventsComponent;
    private QMExhibitorsComponent mExhibitorsComponent;
    private QMInteractiveMapsComponent mInteractiveMapsComponent;
    
    public ObjectsLinkedToLandmarkWidgetListAdapter(Context context, QMQuickEvent event,
            QMStyleSheet qmStyleSheet,
            ArrayList<SearchDaoHelper> searchDaoHelper, QMInteractiveMapsComponent interactiveMapsComponent, QMExhibitorsComponent exhibitorsComponent, QMEventsComponent eventsComponent) {
        super(context, event, qmStyleSheet, searchDaoHelper);
        
        mInteractiveMapsComponent = interactiveMapsComponent;
        mExhibitorsComponent = exhibitorsComponent;
        mEventsComponent = eventsComponent;
        
    }
    
    /**
     * Packs the extras a detail screen reads: component_id, ID, activity_title and snapEventAppId.
     * Being protected, it can be overridden by a subclass to change the extras.
     */
    protected Bundle createBundle(String componentId, long id,
            String activityTitle, String snapEventAppId) {
        Bundle bundle = new Bundle();
        bundle.putString("component_id", componentId);
        bundle.putLong("ID", id);
        bundle.putString("activity_title", activityTitle);
        bundle.putString("snapEventAppId", snapEventAppId);
        return bundle;
    }
    
    @Override
    public QMWidgetAction<QMObject> getItemClickListener(
            final QMObject detailObject, final String componentName) {
                
        return new QMWidgetAction<QMObject>(mContext, detailObject) {
            
            @Override
            public void click(View view, QMObject data) {
                
                // The component is looked up by the row's component name only to read its id for
                // the bundle.
                QMComponent qMComponent = mQMQuickEvent
                        .getQMComponentsByName().get(componentName);
                String componentId = qMComponent.getComponentId();
                // The bundle is built before it is known whether any component will handle the
                // tap.
                final Bundle bundle = createBundle(
                        componentId, data.getId(), mQMQuickEvent.getLocaler().getString(
                                L.LABEL_DETAILS), mQMQuickEvent.getAppId());
                Intent myIntent = null;
                
                // Only exhibitor and event rows open a screen. For any other component name,
                // myIntent stays null and the tap does nothing.
                if(componentName.equals(QMExhibitorsComponent.getComponentName())){
                    myIntent = mExhibitorsComponent.getDetailIntent(mContext, null);
                }
                else if(componentName.equals(QMEventsComponent.getComponentName())){
                    myIntent = mEventsComponent.getDetailIntent(mContext, null);
                }
                
                if (myIntent != null) {
                    myIntent.putExtras(bundle);
                    mContext.startActivity(myIntent);
                }
            }
            
        };
    }
    
}
