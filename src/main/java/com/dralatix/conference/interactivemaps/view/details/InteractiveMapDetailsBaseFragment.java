/*
 * Base for interactive-map screens: it loads a map image into a QMapView, places one region per
 * landmark, and turns taps on those regions into a red pin and a jump to the linked object's
 * details. initData fetches the map and landmark DAOs, and initUI finds the views before calling
 * bindContents. setupMapView, setupDetailSectionList and loadMapImage are not called in this
 * class. When the image arrives, onMapImageLoaded resets the selection, loads regions through the
 * abstract loadMapRegions and reselects any preselected landmark. mSelectedElements is shared by
 * the detail list adapter, the selection methods and the tap listeners.
 */
package com.dralatix.conference.interactivemaps.view.details;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.conference.interactivemaps.dao.LandmarkDAO;
import com.dralatix.conference.interactivemaps.dao.MapDAO;
import com.dralatix.conference.interactivemaps.model.QMLandmark;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.map.Layer;
import com.dralatix.core.view.map.MapElement;
import com.dralatix.core.view.map.MapElementOptions;
import com.dralatix.core.view.map.QMapModel;
import com.dralatix.core.view.map.QMapView;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.squareup.picasso.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class InteractiveMapDetailsBaseFragment extends QMFragment {
	/**
	 * Request code sent with the landmark search in onOptionsItemSelected; onActivityResult checks
	 * it to recognise that search's result.
	 */
	private static final int REQUEST_LANDMARK_SEARCH = 66;
	protected QMInteractiveMapsComponent qpInteractiveMapsComponent;

	protected ProgressBar mLoadingProgressBarDeterminate;

    protected ProgressBar mLoadingProgressBarIndeterminate;
    
    protected View mLoadingProgressLayout;

	protected View mMapGroup;
	protected ListView mDetailSection;
	protected TextView mStatusDescription;
	protected DetailListAdapter mDetailListAdapter;
	protected MapDAO mapDAO;
	protected QMapView mMapView;
	protected LandmarkDAO landmarkDAO;
	/**
	 * Maps a landmark object id to its map region; loadRegions rebuilds it each time regions are
	 * loaded.
	 */
	protected HashMap<String, MapElement>mMapOfLandmarkRegions;
	protected Spinner mMapSpinner;
	protected QMLandmark mPreSelectedLandmark;
	
	/**
	 * Backing list of DetailListAdapter. selectElements, the tap-missed listener and
	 * onMapImageLoaded change it in place, so the same list object must be kept and never
	 * reassigned.
	 */
	protected List<MapElement> mSelectedElements = new ArrayList<MapElement>();
	
	protected View mEmptyDetailsView;

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the options menu on each resume so the item visibility from
		// getMenuItemIsVisible is applied again.
		invalidateOptionsMenu();
	}

	@Override
	protected void initData() {
		super.initData();
		
		qpInteractiveMapsComponent = (QMInteractiveMapsComponent) qmComponent;
		mMapOfLandmarkRegions = new HashMap<String, MapElement>();
		mapDAO = qpInteractiveMapsComponent.getMapDAO();
		landmarkDAO = qpInteractiveMapsComponent.getLandmarkDAO();
	}
	
	@Override
    protected void initUI() {
        super.initUI();
        // Views are looked up first so the fields are set by the time bindContents runs.
        setupFragment(mView);
        bindContents();
    }
	
	@Override
    protected boolean providesOptionsMenu() {
        return true;
    }
    
    @Override
    protected void styleViews() {
        TextUtility.setTextStyleSecondary(mStatusDescription, styleSheet);
    }
	
    @Override
	protected void setupFragment(View view) {
		mMapView = (QMapView) view.findViewById(R.id.map);
		mDetailSection = (ListView) view.findViewById(R.id.mapLandmarkListView);
		mMapSpinner = (Spinner) view.findViewById(R.id.map_seletionSpinner);
		mEmptyDetailsView = mView.findViewById(R.id.emptyDetailsView);
		mMapGroup = view.findViewById(R.id.map_group);
		mLoadingProgressLayout = view.findViewById(R.id.progressBarLayout);
        mLoadingProgressBarIndeterminate = (ProgressBar) view.findViewById(R.id.progressBarIndeterminate);
        mLoadingProgressBarDeterminate = (ProgressBar) view.findViewById(R.id.progressBarDeterminate);
        mStatusDescription = (TextView) view.findViewById(R.id.empty);
        
        // Seating maps keep their pin fixed
        Bundle bundle = getArguments();
        if(bundle != null && bundle.containsKey("is_seating_map")) {
            // A missing key leaves pin changes allowed; a true value turns them off, so
            // setupMapView skips the tap listeners.
            allowChangePinSelection = !bundle.getBoolean("is_seating_map");
        }
	}
	
	/**
	 * Read by setupMapView, so setupFragment must run first for the seating-map setting to take
	 * effect.
	 */
	private boolean allowChangePinSelection = true;
	
    /**
     * Hides the map and the loading spinner and fills the placeholder with the component's icon,
     * title and a no-details label. When there is no icon, the icon view is made INVISIBLE so the
     * layout keeps its space.
     */
    protected void bindEmptyDetailView() {
        mMapGroup.setVisibility(View.GONE);
        TextUtility.setViewVisibility(mLoadingProgressLayout, View.GONE);
        
        if(mEmptyDetailsView != null) {
            mEmptyDetailsView.setBackgroundColor(qmQuickEvent.getStyleSheet().getBackgroundColor());
            ImageView iconImageView = (ImageView) mEmptyDetailsView.findViewById(com.drabevan.sdkui.R.id.background_icon_imageView);
            TextView titleTextView = (TextView) mEmptyDetailsView.findViewById(R.id.title_textView);
            TextView subtitleTextView = (TextView) mEmptyDetailsView.findViewById(R.id.subtitle_textView);
            Drawable componentIcon = qmComponent.getIcon(mContext);
            if(componentIcon != null){
                iconImageView.setImageDrawable(componentIcon);
                TextUtility.setViewVisibility(iconImageView, View.VISIBLE);
            } else {
                TextUtility.setViewVisibility(iconImageView, View.INVISIBLE);
            }
            
            TextUtility.setTextStylePrimary(titleTextView, styleSheet);
            TextUtility.setTextStylePrimary(subtitleTextView, styleSheet);
            TextUtility.setText(titleTextView, qmComponent.getTitle());
            TextUtility.setText(subtitleTextView, qmComponent.getQMQuickEvent().getLocaler().getString(L.LABEL_NO_DETAILS_AVAILABLE));
            TextUtility.setViewVisibility(mEmptyDetailsView, View.VISIBLE);
        }
    }
	
	@Override
	protected int getFragmentLayout() {
		return R.layout.map_fragment;
	}
	
	protected void setupMapView(){
		mMapView.showRegionBound(false);
		// Without these listeners, taps cannot change or clear the selection, which keeps a
		// seating map's pin where it was dropped.
		if (allowChangePinSelection) {
			mMapView.setTapMissedListener(getOnTapMissedListener());
			mMapView.setOnRegionsSelectedListener(getOnRegionsSelectedListener());
		}
	}
	
	protected void setupDetailSectionList(){
		// ArrayAdapter keeps a reference to mSelectedElements rather than a copy. Edits to that
		// list show after notifyDataSetChanged, and clearing the adapter clears the list too.
		mDetailListAdapter = new DetailListAdapter(mContext, R.layout.detail_section_row, mSelectedElements);
		mDetailSection.setAdapter(mDetailListAdapter);
		mDetailSection.setOnItemClickListener(getDetailSectionListOnItemClickListener());
	}
	
	protected AdapterView.OnItemClickListener getDetailSectionListOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MapElement e = (MapElement) parent.getItemAtPosition(position);
				launchDetail(e);
			}
		};
	}
	
	/**
	 * Returns the map key from the arguments and also resets mPreSelectedLandmark. Without
	 * arguments both ids stay -1; with arguments but a missing key, Bundle.getLong gives 0. A
	 * landmark whose exists() is false is invalidated and set to null, so onMapImageLoaded then
	 * selects nothing.
	 */
	protected long configureBundle(){
        Bundle arguments = getArguments();
        long mapKey = -1;
        long mPreSelectedElementId = -1;
        if(arguments != null){
        	mapKey = arguments.getLong("map_record_ID");
        	mPreSelectedElementId = getArguments().getLong("landmark_record_ID");
        }
        mPreSelectedLandmark = landmarkDAO.init(mPreSelectedElementId);
        if(!mPreSelectedLandmark.exists()){
            mPreSelectedLandmark.invalidate();
            mPreSelectedLandmark = null;
        }
        return mapKey;
	} 
	
	protected void loadMapImage(QMapModel mapModel) {
	    // The map stays hidden behind the spinner until the image callback shows it or hides the
	    // spinner.
	    TextUtility.setViewVisibility(mMapGroup, View.GONE);
	    TextUtility.setViewVisibility(mLoadingProgressLayout, View.VISIBLE);
		// On success onMapImageLoaded runs; on failure the error path logs, hides the spinner and
		// leaves the map group hidden.
		qmQuickEvent.getQPicContext().with(mContext).load(mapModel.getUrl()).into(mMapView, getMapLoadedCallback());
	}
	
	
	private Callback getMapLoadedCallback() {
	    return new Callback() {

            @Override
            public void onSuccess() {
                onMapImageLoaded();
                
            }

            @Override
            public void onError() {
                QL.with(qmContext, this).e("Failed to load the map.");
                ActivityUtility.isOnlineForAction(mContext);
                TextUtility.setViewVisibility(mStatusDescription, View.GONE);
                TextUtility.setViewVisibility(mLoadingProgressLayout, View.GONE);
            }
        };
	}
	
	protected void onMapImageLoaded() {
		// The image callback can arrive after the fragment has left its activity, and isAdded
		// skips all the work then.
		if(isAdded()) {
			// Clears old pins and the selection so a newly loaded image starts with nothing
			// selected; mDetailListAdapter.clear empties the same list again.
			mMapView.reset();
			mDetailSection.setVisibility(View.GONE);
			mSelectedElements.clear();
			mDetailListAdapter.clear();
			mMapGroup.setVisibility(View.VISIBLE);
			TextUtility.setViewVisibility(mMapGroup, View.VISIBLE);
	        TextUtility.setViewVisibility(mStatusDescription, View.GONE);
	        TextUtility.setViewVisibility(mLoadingProgressLayout, View.GONE);

			// Regions are loaded before the preselected landmark is looked up by key in the map
			// view.
			loadMapRegions();
			if(mPreSelectedLandmark != null){
				selectElement(mPreSelectedLandmark.getObjectId());
			}
		}
	}
	
	protected abstract void loadMapRegions();
	
	protected void loadRegions(QMapModel mapModel) {
		// Walks the map's landmark rows by index through landmarkDAO.init(cursor, i). Each row
		// becomes a region keyed by its object id and placed at its x and y, with the name as
		// title and an empty description that DetailListAdapter later shows.
		Cursor cursor = landmarkDAO.getListingData(mapModel.getMapId());
		mMapOfLandmarkRegions.clear();
		for(int i = 0; i < cursor.getCount(); i++){
		    QMLandmark landmark = landmarkDAO.init(cursor, i);
			long x = landmark.getX();
			long y = landmark.getY();
	        MapElementOptions option = new MapElementOptions();
	        option.key(landmark.getObjectId());
	        option.title(landmark.getName());
	        option.description("");
	        option.position(x, y);
	        MapElement landmarkRegion = mMapView.loadRegion(option);
			// A repeated object id overwrites the earlier entry here.
			mMapOfLandmarkRegions.put(landmark.getObjectId(), landmarkRegion);
			cursor.moveToNext();
		}
		cursor.close();
	}
	
	protected void selectElement(String key) {
		// Empty or null keys, and keys with no matching region, are ignored and leave the current
		// selection as it is.
		if(!TextUtils.isEmpty(key)) {
			MapElement e = mMapView.search(key);
			if(e != null) {
				selectElement(e);
			}
		}
	}
	
	protected void selectElement(MapElement selectedElement) {
		// A single element is both the whole selection and the element that gets the pin.
		List<MapElement> list = new ArrayList<MapElement>();
		list.add(selectedElement);
		selectElements(list, selectedElement);
	}
	
	protected void selectElements(List<MapElement> clickedElements, MapElement nearestElement) {
		// Only one pin exists at a time: old markers are removed before the new pin is dropped at
		// nearestElement's x and y. The detail list is shown with its contents replaced by
		// clickedElements.
		mMapView.clearMarkers();
		mDetailSection.setVisibility(View.VISIBLE);
		mSelectedElements.clear();
		mSelectedElements.addAll(clickedElements);
		mDetailListAdapter.notifyDataSetChanged();
		MapElementOptions options = nearestElement.getOptions();
		mMapView.dropMarker(options.getX(), options.getY(), getResources().getDrawable(R.drawable.pin_red));
	}
	
	protected boolean launchDetail(MapElement selectedElement) {
		String landmarkId = selectedElement.getOptions().getKey();
        // The number of objects linked to the landmark picks the outcome. For example, 3 opens the
        // linked-objects list with the landmark id as activeRecordObjectID, 1 opens that object's
        // own detail screen, and 0 launches nothing and returns false.
        Cursor objectsAtThisLandmark = qpInteractiveMapsComponent.getLandmarkDAO().getNearbyObjectsToLandmark(landmarkId, qpInteractiveMapsComponent.getLandmarkMap());
        int numberOfObjectsAtThisLandmark = objectsAtThisLandmark.getCount();
        boolean launched = false;
        if(numberOfObjectsAtThisLandmark > 1){
            Intent landmarksIntent = qpInteractiveMapsComponent.getLandmarksLinkViewIntent(mContext);
            landmarksIntent.putExtra("activeRecordObjectID", landmarkId);
            startActivity(landmarksIntent);
            launched = true;
        } else if(numberOfObjectsAtThisLandmark == 1){
            // The cursor must be on its first row before the component name and object id are read
            // from it.
            objectsAtThisLandmark.moveToFirst();
            Pair<String, Long> componentAndId = qpInteractiveMapsComponent.getLandmarkDAO().getComponentNameAndObjectIdFrom(qpInteractiveMapsComponent.getLandmarkMap(), objectsAtThisLandmark);
            launchDetailView(qmQuickEvent.getQMComponentsByName().get(componentAndId.first), componentAndId.second);
            launched = true;
        }
        objectsAtThisLandmark.close();
        
        return launched;
	}

    protected void launchDetailView(QMComponent component, long id) {
        // No detail screen opens for an unknown component or a negative id such as -1.
        if(component == null || id < 0){
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("ID", id);
        attachAppIdToBundle(bundle);
        // Any failure while building or starting the detail intent is logged with the component
        // title, not thrown to the caller.
        try{
            Intent intent = component.getDetailIntent(mContext, null);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e){
            QL.with(qmContext, this).e("Error going to " + component.getTitle() + " details from interactive map.", e);
        }
    }
	
	protected QMapView.onTapMissedListener getOnTapMissedListener(){
		return new QMapView.onTapMissedListener() {
			@Override
			public void onMissed() {
				// A tap away from every region hides the detail list and empties the selection;
				// existing pins are not cleared here.
				mDetailSection.setVisibility(View.GONE);
				mSelectedElements.clear();
			}
		};
	}
	
	/**
	 * Created once and reused, so repeated setupMapView calls hand the same listener to the map
	 * view.
	 */
	protected Layer.OnElementsSelectedListener mRegionsSelectedListener;
	private Layer.OnElementsSelectedListener getOnRegionsSelectedListener(){
		if (mRegionsSelectedListener != null) {
			return mRegionsSelectedListener;
		}
		mRegionsSelectedListener = new Layer.OnElementsSelectedListener() {
			@Override
			public void onElementsSelected(List<MapElement> clickedElements, MapElement nearestElement) {
				// The pin and selection change only when launchDetail opened something, so a
				// landmark with no linked objects leaves the old pin in place.
				if(launchDetail(nearestElement)){
					selectElements(clickedElements, nearestElement);
				}
			}
		};
		return mRegionsSelectedListener;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only OK results of the landmark search are handled; the returned extras hold the
		// landmark's record id under ID.
		if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_LANDMARK_SEARCH){
			Bundle bundle = data.getExtras();
			if(bundle != null){
			    long landmarkRecordId = bundle.getLong("ID");
			    QMLandmark qLandmark = landmarkDAO.init(landmarkRecordId);
			    String landmarkId = qLandmark.getObjectId();
				// The landmark is needed only for its object id, so it is invalidated before the
				// map element is selected by that key.
				qLandmark.invalidate();
				selectElement(landmarkId);
			}
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.list_standard_menu, menu);
		// Each item from the standard list menu is shown or hidden by getMenuItemIsVisible, based
		// on its id.
		for(int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			int itemId = item.getItemId();
			item.setVisible(getMenuItemIsVisible(itemId));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch(item.getItemId()) {
		case R.id.search:
			Intent intent = qmComponent.getSearchIntent(mContext);
			Bundle bundle = new Bundle();
			// The search opens to return a result. configureBundle supplies the current map key
			// and also resets mPreSelectedLandmark.
			bundle.putBoolean("activityIsCalledForReturn", true);
			bundle.putLong("map_record_ID", configureBundle());
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUEST_LANDMARK_SEARCH);
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	@Override
	protected void registerBusStops() {
		super.registerBusStops();
		// Paired with the unregister call in unregisterBusStops.
		QMEventBus.getInstance().register(this);
	}

	@Override
	protected void unregisterBusStops() {
		super.unregisterBusStops();
		QMEventBus.getInstance().unregister(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mPreSelectedLandmark != null){
			mPreSelectedLandmark.invalidate();
		}
		// Cancels any image load still aimed at mMapView, so the load callback does not run after
		// destruction.
		qmQuickEvent.getQPicContext().with(mContext).cancelRequest(mMapView);
	}
	
	protected String getFileName(String mapName){
		// Builds the name from the app name and the map name's String hashCode; for example, "a"
		// hashes to 97, giving AppName_97. Negative hashes keep their minus sign, and different
		// names can share a hash.
		String docHash = String.valueOf(mapName.hashCode());
		String docFileName = getString(R.string.AppName)+"_"+docHash;
		return docFileName;
	}

	@Override
	public boolean shouldReportFragmentIsActiveAnalytics() {
		return true;
	}
	
	protected class DetailListAdapter extends ArrayAdapter<MapElement> {
        int mRowLayout;
        Context mContext;

        public DetailListAdapter(Context context, int resource, List<MapElement> objects) {
            super(context, resource, objects);
            mRowLayout = resource;
            mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row shows the element's option title and description; for regions built by
            // loadRegions, the description is always empty.
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(mRowLayout, parent, false);

            TextView elementDetailView = (TextView) rowView.findViewById(R.id.mapElement_detail);
            TextView elementTitleView = (TextView) rowView.findViewById(R.id.mapElement_title);
            MapElement e = getItem(position);
            elementTitleView.setText(e.getOptions().getTitle());
            elementDetailView.setText(e.getOptions().getDescription());
            return rowView;
        }
    }
}
