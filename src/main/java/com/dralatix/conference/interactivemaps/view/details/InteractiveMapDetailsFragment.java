/*
 * Shows several maps on one details screen and lets a spinner choose between them. Every row from
 * the map DAO becomes a model in mMapModels, the spinner is fed those models, and the spinner's
 * current position decides which map image is loaded and whose regions are drawn. bindContents
 * must fill the list and attach the adapter before handleArguments, because selection by key walks
 * mMapModels and calls setSelection on the spinner. Download events from the event bus are matched
 * against the selected map's tag, and progress is shown on the UI thread.
 */
package com.dralatix.conference.interactivemaps.view.details;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.dralatix.app3914.R;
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

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class InteractiveMapDetailsFragment
	extends
		InteractiveMapDetailsBaseFragment
    implements AdapterView.OnItemSelectedListener {
	
	/**
	 * Backs the spinner, so spinner position i is index i here; each getMaps call replaces it with
	 * a new list read from the DAO.
	 */
	private List<QMapModel> mMapModels;
	
	public static InteractiveMapDetailsFragment newInstance(Bundle bundle) {
		InteractiveMapDetailsFragment frag = new InteractiveMapDetailsFragment();
		if(bundle != null) {
			frag.setArguments(bundle);
		}
		return frag;
	}
	
	@Override
	protected void bindContents() {
		// This getMaps call and the one in initSpinner both query the DAO; after initSpinner,
		// mMapModels holds the same list the adapter was given.
		if(getMaps().isEmpty()) {
			bindEmptyDetailView();
		}
		else {
			setupMapView();
		    setupDetailSectionList();
			initSpinner();
			// Runs last so setSelection works on an adapter that already holds every map.
			handleArguments();
		}
	}
	
	protected void initSpinner() {
		ArrayAdapter<QMapModel> adapter = new ArrayAdapter<QMapModel>(
			mContext, android.R.layout.simple_spinner_item, getMaps());
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mMapSpinner.setAdapter(adapter);
		mMapSpinner.setOnItemSelectedListener(this);
	}
	
	protected List<QMapModel> getMaps() {
		mMapModels = new ArrayList<QMapModel>();
		QMFileManager fileManager = new QMFileManagerCore(getActivity().getApplicationContext());
		Cursor cursor = mapDAO.getAllMaps();
		QMapModel mapModel = null;
		for(int i=0;i<cursor.getCount();i++){
			QMMap map = mapDAO.init(cursor, i);
			// The local path is the file manager's base path plus a name derived from the map
			// name, and -1L marks that no landmark is attached.
			mapModel = new QMapModel(
				map.getId(), 
				map.getMapId(), 
				map.getName(), 
				map.getImageURL(), 
				fileManager.getBaseFilePath() + getFileName(map.getName()),
				"",
				-1L
			);
			mMapModels.add(mapModel);
			cursor.moveToNext();
		}
		// The cursor is closed only after all rows are copied, so the returned list does not
		// depend on it.
		cursor.close();
		return mMapModels;
	}
	
	protected void handleArguments() {
		long mapKey = configureBundle();
		// A key of -1 or below means no map was requested and the first map is shown. The loop
		// does not stop at a match, so with duplicate ids the last match wins; with no match the
		// selection is left unchanged.
		if(mapKey > -1){
			for(int i=0;i<mMapModels.size();i++){
				QMapModel m = mMapModels.get(i);
				if(m.getId() == mapKey){
					mMapSpinner.setSelection(i);
				}
			}
		}else{
			mMapSpinner.setSelection(0);
		}
	}

	@Override
	protected void loadMapRegions() {
		// Regions follow whatever the spinner currently shows, not the key from the arguments.
		QMapModel selectedMapModel = (QMapModel)mMapSpinner.getSelectedItem();
		loadRegions(selectedMapModel);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View convertView, int pos, long id) {
		// pos indexes mMapModels directly, relying on the list and the adapter having the same
		// order.
		loadMapImageAtIndex(pos);
	}
	
	private void loadMapImageAtIndex(final int index) {
		QMapModel mapModel = mMapModels.get(index);
		loadMapImage(mapModel);
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
    @Override
    protected boolean getMenuItemIsVisible(int itemId) {
    	boolean isVisible = false;
        switch (itemId) {
	        case R.id.search:
	        	// Requeries the DAO, which also rebuilds mMapModels; search is hidden when there
	        	// is no DAO or no map.
	        	isVisible = ((mapDAO == null || getMaps().isEmpty()) ? false : true);
	        	break;
	        default:
	        	isVisible = super.getMenuItemIsVisible(itemId);
        }
        return isVisible;
    }
    
	// ------------- File download operations -------------
	
	@Subscribe
	public void onFileDownloadProgressUpdate(final QMOnFileDownloadProgressUpdateEvent event) {
		// Only events tagged with the selected map are handled; downloads for other maps are
		// ignored.
		QMapModel mapModel = mMapModels.get(mMapSpinner.getSelectedItemPosition());
		if (mapModel.getTagId().equals(event.tag)) {
			updateFileDownloadStatusView();
		}
	}
	
	@Subscribe
	public void onFileDownloadComplete(QMOnFileDownloadCompleteEvent event) {
		final QMapModel mapModel = mMapModels.get(mMapSpinner.getSelectedItemPosition());
		if (mapModel.getTagId().equals(event.tag)) {
			// A failure is either an exception or isSuccess being false. Only the exception is
			// logged, but both show the toast, and in every case the status view is refreshed and
			// the image reloaded.
			if (null != event.exception || !event.isSuccess) {
				if (null != event.exception) {
					QL.with(qmContext, this).key("InteractiveMap").e("Could not download file at " + mapModel.getUrl(), event.exception);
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
					loadMapImage(mapModel);
				}
			});
        }
	}
	
	/**
	 * Displays download progress when a file is being downloaded and hides when done
	 */
	protected void updateFileDownloadStatusView() {
		final FileDownloader fileDownloader = qmQuickEvent.getFileDownloader();
		QMapModel mapModel = mMapModels.get(mMapSpinner.getSelectedItemPosition());
		// Progress is read on the calling thread. A value of 40 shows the layout with the bar at
		// 40; any negative value hides it.
		final int progressOfDownload = fileDownloader.getDownloadFileProgress(mapModel.getTagId());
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
}
