/*
 * Wires the interactive maps feature into the event: after setup it builds the map and landmark
 * DAOs, the list provider that feeds the maps list, and a registry of landmark DAOs for the events
 * and exhibitors components when they exist. Screens are reached through intents and fragments
 * that all carry the component id and the event app id, and detail intents get map or landmark
 * record ids added by their callers. getMainFragment, the list provider and the landmark launchers
 * all rely on onPostSetup having run first, since that is where the DAOs and the provider are
 * assigned.
 */
package com.dralatix.conference.interactivemaps;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.interactivemaps.dao.LandmarkDAO;
import com.dralatix.conference.interactivemaps.dao.LandmarkDAOImpl;
import com.dralatix.conference.interactivemaps.dao.LandmarkEventDAO;
import com.dralatix.conference.interactivemaps.dao.LandmarkExhibitorDAO;
import com.dralatix.conference.interactivemaps.dao.LandmarkObjectBaseDAO;
import com.dralatix.conference.interactivemaps.dao.MapDAO;
import com.dralatix.conference.interactivemaps.dao.MapDAOImpl;
import com.dralatix.conference.interactivemaps.model.QMLandmark;
import com.dralatix.conference.interactivemaps.model.QMMap;
import com.dralatix.conference.interactivemaps.view.ObjectsLinkedToLandmarkFragmentActivity;
import com.dralatix.conference.interactivemaps.view.details.InteractiveMapDetailsFragmentActivity;
import com.dralatix.conference.interactivemaps.view.details.InteractiveMapDetailsSingleFragment;
import com.dralatix.conference.interactivemaps.view.search.LandmarkSearchActivity;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

/**
 * Component for interactive maps. Provides the map list and detail views and
 * links landmarks to objects of the events and exhibitors components.
 */
public class QMInteractiveMapsComponent extends QMComponentBase {

    /**
     * Set by dependency injection, not by the constructor.
     */
    @Inject
    QMMultiEventManager multiEventManager;

    /**
     * Keyed by component name with one DAO per linked component registered in onPostSetup; it
     * stays empty when neither the events nor the exhibitors component is present.
     */
    private Map<String, LandmarkObjectBaseDAO> landmarkMap = new HashMap<String, LandmarkObjectBaseDAO>();

    public static String getComponentName() {
        return "Interactive Maps";
    }

    /**
     * Null until onPostSetup runs; the protected setters let subclasses substitute other
     * implementations.
     */
    protected MapDAO mapDAO;
    private LandmarkDAO landmarkDAO;

    protected InteractiveMapsListFragmentImpl interactiveMapsListFragment;

    public QMInteractiveMapsComponent(Context appContext, QMQuickEvent QMQuickEvent, Injector injector) {
        super(appContext, QMQuickEvent, injector);
    }

    @Override
    public void setup(Context appContext) {
    }

    @Override
    public void onPostSetup(Context ctx) {
        super.onPostSetup(ctx);

        QMQuickEvent quickEvent = getQMQuickEvent();

        // The component is looked up by name and used only when present, so maps still set up
        // without events; the exhibitors lookup below works the same way.
        QMEventsComponent eventsComponent = (QMEventsComponent) quickEvent
                .getQMComponentsByName().get(QMEventsComponent.getComponentName());
        if (eventsComponent != null) {
            addToLandmarkMap(QMEventsComponent.getComponentName(), new LandmarkEventDAO(quickEvent,
                    getDatabaseManager(), eventsComponent.getEventDAO()));
        }

        QMExhibitorsComponent exhibitorsComponent = (QMExhibitorsComponent) quickEvent
                .getQMComponentsByName().get(QMExhibitorsComponent.getComponentName());
        if (exhibitorsComponent != null) {
            addToLandmarkMap(QMExhibitorsComponent.getComponentName(), new LandmarkExhibitorDAO(quickEvent, exhibitorsComponent.getExhibitorDAO(),
                            getDatabaseManager()));
        }

        // Both DAOs are built here rather than in setup, and mapDAO must be assigned before the
        // list provider below is created from it.
        landmarkDAO = new LandmarkDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mapDAO = new MapDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        interactiveMapsListFragment = new InteractiveMapsListFragmentImpl(this, getLocaler(), mapDAO);
    }

    @Override
    protected Set<String> getDependentComponentNames() {
        // Declares the exhibitors and events components as dependencies by name, although
        // onPostSetup still checks each one for null before using it.
        Set<String> dependentComponents = new HashSet<String>();
        dependentComponents.add(QMExhibitorsComponent.getComponentName());
        dependentComponents.add(QMEventsComponent.getComponentName());
        return dependentComponents;
    }

    @Override
    public void tearDown() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback qmCallback) {
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        // The object argument is not read, so every detail intent is the same; callers such as the
        // list provider or launchMapWithLandmark add the record ids.
        Intent intent = new Intent(context, InteractiveMapDetailsFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject object) {
        Bundle bundle = new Bundle();
        bundle.putString("component_id", getComponentId());
        bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        QMFragment frag = InteractiveMapDetailsSingleFragment.newInstance(bundle);

        return frag;
    }

    /**
     * Unlike the two-argument form, this writes the ids into the caller's bundle, so that bundle
     * is changed and becomes the fragment's arguments.
     */
    public QMFragment getDetailFragment(Context context, QMObject object, Bundle bundle) {
        bundle.putString("component_id", getComponentId());
        bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        QMFragment frag = InteractiveMapDetailsSingleFragment.newInstance(bundle);
        return frag;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        // With exactly one map the user lands on that map's detail fragment with its id in
        // map_record_ID; with zero maps or with two or more, a standard list fragment is returned,
        // so an event with no maps shows the list.
        boolean hasOnlyOneMap = false;
        if (bundle == null) {
            bundle = new Bundle();
        }

        bundle.putString("component_id", getComponentId());
        bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        // Counting opens and closes a cursor in the list provider, and throws a
        // NullPointerException if onPostSetup has not yet assigned that provider.
        hasOnlyOneMap = (interactiveMapsListFragment.getNumberOfAvailableMaps() == 1);
        QMFragment frag;
        if (hasOnlyOneMap) {
            // A single map is shown directly in its detail view
            QMMap map = mapDAO.init(mapDAO.getListingData());
            bundle.putLong("map_record_ID", map.getId());
            map.invalidate();
            frag = getDetailFragment(null, null, bundle);
        } else {
            frag = new QMStandardListFragment<>();
            // Only the list view gets the analytics override key.
            bundle.putString("analytics_key_override", "details:primary");
        }
        // Arguments are set on both branches; for the single map, the same bundle already given to
        // newInstance is set again.
        frag.setArguments(bundle);

        return frag;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        Intent intent = new Intent(context, LandmarkSearchActivity.class);
        Bundle extras = new Bundle();
        extras.putString("component_id", getComponentId());
        extras.putString("snapEventAppId", getQMQuickEvent().getAppId());
        intent.putExtras(extras);
        // setFlags replaces any flags already on the intent with just the no-animation flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    public Intent getLandmarksLinkViewIntent(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("component_id", getComponentId());
        bundle.putString("snapEventAppId", getQMQuickEvent().getAppId());
        bundle.putString("activity_title", getQMQuickEvent().getLocaler()
                .getString(L.LABEL_MAP_LANDMARKS));

        Intent landmarkLinkListIntent = new Intent(context,
                ObjectsLinkedToLandmarkFragmentActivity.class);
        landmarkLinkListIntent.putExtras(bundle);

        return landmarkLinkListIntent;
    }

    /**
     * Registering a second DAO under the same key replaces the earlier one.
     */
    protected void addToLandmarkMap(String key, LandmarkObjectBaseDAO dao) {
        landmarkMap.put(key, dao);
    }

    /**
     * Returns the live map itself, so changes made by callers alter this component's registry.
     */
    public Map<String, LandmarkObjectBaseDAO> getLandmarkMap() {
        return landmarkMap;
    }

    public Intent launchMapWithLandmark(Context context, QMLandmark landmark) {
        return launchMapWithLandmark(context, landmark, landmark.getMapId());
    }

    public Intent launchMapWithLandmark(Context context, QMLandmark landmark, String mapId) {
        Intent intent;
        // A null landmark yields a null intent, so callers must check the result.
        if (landmark == null) {
            intent = null;
        } else {
            intent = getDetailIntent(context, landmark);

            // Adds the app id under snapAppId next to the snapEventAppId already set by
            // getDetailIntent, and replaces the title with the event localer's details label.
            intent.putExtra("snapAppId", getQMQuickEvent().getAppId());
            intent.putExtra("landmark_record_ID", landmark.getId());
            intent.putExtra("activity_title", getQMQuickEvent()
                    .getLocaler().getString(L.LABEL_DETAILS));

            // If no map matches mapId, the intent carries only the landmark id, with no map id or
            // seating flag.
            QMMap map = mapDAO.init(mapId);

            if (map != null) {
                intent.putExtra("map_record_ID", map.getId());

                // The seating flag is only ever set to true; for other map types the extra is
                // simply absent.
                if (map.getType() == QMMap.MapType.SEATING_MAP) {
                    intent.putExtra("is_seating_map", true);
                }
                // Invalidated once its id and type have been read, because the map object is not
                // kept.
                map.invalidate();
            }
        }

        return intent;
    }

    public MapDAO getMapDAO() {
        return mapDAO;
    }

    public LandmarkDAO getLandmarkDAO() {
        return landmarkDAO;
    }

    protected void setMapDAO(MapDAO mapDAO) {
        this.mapDAO = mapDAO;
    }

    protected void setLandmarkDAO(LandmarkDAO landmarkDAO) {
        this.landmarkDAO = landmarkDAO;
    }

    @Override
    public QMStandardListProvider getListFragmentInterface() {
        // Null until onPostSetup has run.
        return interactiveMapsListFragment;
    }


}
