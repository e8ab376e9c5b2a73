/*
 * Shows a single map chosen by record id from the arguments, with the map spinner hidden. initData
 * calls handleArguments, which builds the single mMapModel, optionally tied to a landmark record;
 * bindContents shows the empty view when there is no model and otherwise loads that map's image.
 * Download events are matched against this model's tag to drive the progress view. Analytics
 * report the map id and, when a landmark was given, the landmark's own id.
 */
package com.dralatix.conference.interactivemaps.view.details;

import android.os.Bundle;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.conference.interactivemaps.model.QMLandmark;
import com.dralatix.conference.interactivemaps.model.QMMap;
import com.dralatix.core.tools.download.FileDownloader;
import com.dralatix.core.tools.download.event.QMOnFileDownloadCompleteEvent;
import com.dralatix.core.tools.download.event.QMOnFileDownloadProgressUpdateEvent;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.map.QMapModel;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

public class InteractiveMapDetailsSingleFragment
	extends
	InteractiveMapDetailsBaseFragment {
	
	private QMapModel mMapModel;
	
	public static InteractiveMapDetailsSingleFragment newInstance(Bundle bundle) {
		InteractiveMapDetailsSingleFragment frag = new InteractiveMapDetailsSingleFragment();
		if(bundle != null) {
			frag.setArguments(bundle);
		}
		return frag;
	}
	
	@Override
	protected void initData() {
		super.initData();
		// Builds mMapModel, which bindContents, the menu check and the download handlers all read.
		handleArguments();
	}
	
	@Override
	protected void setupFragment(View view) {
		super.setupFragment(view);
		// Only one map is shown, so there is nothing to choose.
		mMapSpinner.setVisibility(View.GONE);
	}
	
	@Override
	protected void bindContents() {
		if(mMapModel == null) {
			bindEmptyDetailView();
		}
		else {
			setupMapView();
		    setupDetailSectionList();
			loadMapImage(mMapModel);
		}
	}
	
	protected void handleArguments() {
		long mapRecordId = configureBundle();
		// -1 means no landmark and stays so unless the arguments carry landmark_record_ID.
		long landmarkId = -1;
		
		if (getArguments() != null) {
			if (getArguments().containsKey("landmark_record_ID")) {
				landmarkId = getArguments().getLong("landmark_record_ID");
			}
		}
		
		QMFileManager fileManager = new QMFileManagerCore(getActivity().getApplicationContext());
		QMMap map = mapDAO.init(mapRecordId);
		// Built the same way as each model in the multi-map fragment, but carrying the landmark
		// id.
		mMapModel = new QMapModel(map.getId(), 
				map.getMapId(),
				map.getName(),
				map.getImageURL(), 
				fileManager.getBaseFilePath() + getFileName(map.getName()),
				"",
				landmarkId);
		
		if (map != null) {
			// The map's values are already copied into the model, so the DAO record can be
			// released.
			map.invalidate();
		}
	}
	
	@Override
	protected void loadMapRegions() {
		loadRegions(mMapModel);
	}
	
    @Override
    protected boolean getMenuItemIsVisible(int itemId) {
    	boolean isVisible = false;
        switch (itemId) {
	        case R.id.search:
	        	Bundle arguments = getArguments();
	        	boolean isSeatingMap = false;
	        	if(arguments != null){
        			isSeatingMap = arguments.getBoolean("is_seating_map");
	        	}
	        	// getBoolean yields false when the key is absent, so search shows whenever a DAO
	        	// and a model exist and the map is not marked as seating.
	        	isVisible = ((mapDAO == null || mMapModel == null) ? false : true) && !isSeatingMap;
	        	break;
	        default:
	        	isVisible = super.getMenuItemIsVisible(itemId);
        }
        return isVisible;
    }
    
	// ------------- File download operations -------------
	
	@Subscribe
	public void onFileDownloadProgressUpdate(QMOnFileDownloadProgressUpdateEvent event) {
		// Events for other downloads are ignored.
		if (mMapModel.getTagId().equals(event.tag)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateFileDownloadStatusView();
				}
			});
        }
	}
	
	@Subscribe
	public void onFileDownloadComplete(QMOnFileDownloadCompleteEvent event){
		if (mMapModel.getTagId().equals(event.tag)) {
			// Same failure rules as in the multi-map fragment, but on completion only the status
			// view is refreshed; the image is not reloaded here.
			if (null != event.exception || !event.isSuccess) {
				if (null != event.exception) {
					QL.with(qmContext, this).key("InteractiveMap").e("Could not download file at " + mMapModel.getUrl(), event.exception);
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ActivityUtility.showShortToastMessage(mContext, localer.getString(L.ALERT_CONNECTION_ERROR_MESSAGE));
					}
				});
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateFileDownloadStatusView();
				}
			});
		}
	}

	/**
	 * Displays download progress when a file is being downloaded and hides when done
	 */
	protected void updateFileDownloadStatusView() {
		final FileDownloader fileDownloader = qmQuickEvent.getFileDownloader();
		// A negative progress value hides the progress layout; zero or more shows it with that
		// value.
		final int progressOfDownload = fileDownloader.getDownloadFileProgress(mMapModel.getTagId());
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressOfDownload >= 0) {
					TextUtility.setViewVisibility(mLoadingProgressLayout, View.VISIBLE);
					mLoadingProgressBarDeterminate.setProgress(progressOfDownload);
				} else {
					TextUtility.setViewVisibility(mLoadingProgressLayout, View.GONE);
				}
			}
		});
	}
	
	/**
	 * Analytics
	 */
	@Override
	protected String getAnalyticsViewKey() {
		// Fixed key for this screen in analytics.
		return "details:primary";
	}

	@Override
	public String[] getAnalyticsParams() {
		// With landmark record 7 and a landmark DAO, the result is the map id plus landmark 7's
		// own id. Without a landmark, or with no landmark DAO, landmarkRecordId stays -1 and only
		// the map id is returned.
		String mapId = "";
		String landmarkId = "";
		long landmarkRecordId = -1L;
		if(mMapModel != null){
			mapId = mMapModel.getMapId();
			if(mMapModel.getLandmarkId() != -1L){
				if(landmarkDAO != null){
					landmarkRecordId = mMapModel.getLandmarkId();
					QMLandmark landmark = landmarkDAO.init(landmarkRecordId);
					landmarkId = landmark.getLandmarkId();
					landmark.invalidate();
				}
			}
		}
		if(landmarkRecordId != -1L){
			return new String[] {mapId, landmarkId};
		}else{
			return new String[] {mapId};	
		}
	}
}
