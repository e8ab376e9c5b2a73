/*
 * Handles taps on search results shown for one map. The tapped object's first landmark is looked
 * up, first as an event and then as an exhibitor, and the interactive maps component is asked for
 * an intent that opens the map at that landmark. When an intent comes back, it is titled with the
 * map's name and then started. Each model object loaded along the way is invalidated once it is no
 * longer needed.
 */
package com.dralatix.conference.interactivemaps.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.conference.interactivemaps.dao.LandmarkDAO;
import com.dralatix.conference.interactivemaps.dao.MapDAO;
import com.dralatix.conference.interactivemaps.model.QMLandmark;
import com.dralatix.conference.interactivemaps.model.QMMap;
import com.dralatix.conference.search.SearchDaoHelper;
import com.dralatix.conference.search.adapter.UniversalSearchExpandableWidgetListAdapter;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

public class LandmarkSearchExpandableWidgetListAdapter extends
        UniversalSearchExpandableWidgetListAdapter {
    
    /**
     * Map to open on a tap; also used to load the map whose name becomes the activity title.
     */
    private String mMapId;
    
    public LandmarkSearchExpandableWidgetListAdapter(Context context, QMQuickEvent event,
            QMStyleSheet qmStyleSheet,
            ArrayList<SearchDaoHelper> searchDaoHelper, String mapId) {
        super(context, event, qmStyleSheet, searchDaoHelper);
        mMapId = mapId;
                
    }
    
    @Override
    public QMWidgetAction<QMObject> getItemClickListener(
            final QMObject detailObject, final String componentName) {
                
        return new QMWidgetAction<QMObject>(mContext, detailObject) {
            
            @Override
            public void click(View view, QMObject data) {
                // The interactive maps component is fetched by name from the event's component
                // registry on every click.
                final QMInteractiveMapsComponent interactiveMapsComponent = (QMInteractiveMapsComponent)mQMQuickEvent.getQMComponentsByName().get(QMInteractiveMapsComponent.getComponentName());
                LandmarkDAO landmarkDAO = interactiveMapsComponent.getLandmarkDAO();
                QMLandmark qLandmark = landmarkDAO.getFirstLandmarkForObject(QMEventsComponent.getComponentName(), data.getObjectId(), interactiveMapsComponent.getLandmarkMap());
                if(qLandmark == null){
                    // Events are tried before exhibitors, so an object with landmarks under both
                    // names resolves to its event landmark.
                    qLandmark = landmarkDAO.getFirstLandmarkForObject(QMExhibitorsComponent.getComponentName(), data.getObjectId(), interactiveMapsComponent.getLandmarkMap());
                }

                // qLandmark can still be null here when neither lookup matched; it is passed on as
                // it is.
                Intent mapIntent = interactiveMapsComponent.launchMapWithLandmark(mContext, qLandmark, mMapId);

                if (mapIntent != null) {
                    MapDAO mapDAO = interactiveMapsComponent.getMapDAO();
                    if (mapDAO != null) {
                        QMMap qMap = mapDAO.init(mMapId);
                        if (qMap != null) {
                            String activityTitle = qMap.getName();
                            mapIntent.putExtra("activity_title", activityTitle);
                            // The map was loaded only for its name, so it is released right after
                            // the title is copied.
                            qMap.invalidate();
                        }
                    }

                    mContext.startActivity(mapIntent);
                }
                
                // The landmark is invalidated whether or not an intent was produced.
                if(qLandmark != null){
                    qLandmark.invalidate();
                }
            }
            
        };
    }
    
}
