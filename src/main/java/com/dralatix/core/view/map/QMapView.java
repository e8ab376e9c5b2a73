/*
 * Map view that keeps two layers, markers and regions, and registers them with the base view in
 * every constructor, markers first. dropMarker wraps options in a Marker, adds it and redraws.
 * loadRegion adds a Region, and its coordinate overload gives the region a click listener that
 * replaces all markers with a single one at the region's position. The other methods show or hide
 * the region layer, search regions by key, clear markers, reset the view, and pass missed taps to
 * an optional listener.
 */
package com.dralatix.core.view.map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class QMapView extends BaseLayerView {
	private Layer<Marker> mMarkerLayer = new Layer<Marker>();
	private Layer<Region> mRegionLayer = new Layer<Region>();
	private onTapMissedListener mTapMissedListener;


	public QMapView(Context context) {
		super(context);
		addLayer(mMarkerLayer);
		addLayer(mRegionLayer);
	}

	public QMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addLayer(mMarkerLayer);
		addLayer(mRegionLayer);
	}

	public QMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		addLayer(mMarkerLayer);
		addLayer(mRegionLayer);
	}

	public void dropMarker(MapElementOptions option){	
		mMarkerLayer.addMapElement(new Marker(option, this));
		invalidate();
	}
	

	public void loadRegion(double x, double y, int width, int height, String description) {

		MapElementOptions options = new MapElementOptions().position(x, y).description(description).size(height, width);
		// Final copies let the anonymous click listener below capture the region's position.
		final double mX = x;
		final double mY = y;
		options.onClickListener(new MapElement.MapOnclickListener() {
			@Override
			public void onClick(MapElement clickedElement) {

				// Clearing first means a region click leaves exactly one marker, the one just
				// dropped, in the marker layer.
				mMarkerLayer.clear();
				
				// No icon is given here; Marker.getDrawable uses its default oval whenever the
				// options return no icon drawable.
				dropMarker(mX, mY, null);
			}
		});

		loadRegion(options);
	}

	public MapElement loadRegion(MapElementOptions options) {
		Region mapRegion = new Region(this, options);
		mRegionLayer.addMapElement(mapRegion);
		return mapRegion;
	}

	public void dropMarker(double x, double y, Drawable icon) {
		MapElementOptions options = new MapElementOptions().position(x, y)
				.icon(icon);
		dropMarker(options);
	}

	@Override
	public void clear() {
		// This calls the base clear and then redraws so the emptied layers disappear from the
		// screen.
		super.clear();
		invalidate();
	}

	public void showRegionBound(boolean shouldShow) {
		mRegionLayer.setLayerVisible(shouldShow);
		invalidate();
	}

	public MapElement search(String key) {
		return mRegionLayer.searchElement(key);		
	}
	
	public void clearMarkers(){
		mMarkerLayer.clear();
		invalidate();
	}

	public void reset() {
		initAttacher();
		// This calls this class's clear override, so reset also invalidates the view.
		clear();
	}

	public void setOnRegionsSelectedListener(
			Layer.OnElementsSelectedListener listener) {
		mRegionLayer.setOnElementsSelectedListener(listener);
	}
	
	@Override
	protected void onTapMissed(){
		if(mTapMissedListener !=null)
			mTapMissedListener.onMissed();
		
	}

	public onTapMissedListener getTapMissedListener() {
		return mTapMissedListener;
	}

	public void setTapMissedListener(onTapMissedListener mTapMissedListener) {
		this.mTapMissedListener = mTapMissedListener;
	}

	public interface onTapMissedListener{
		public void onMissed();
	}
}
