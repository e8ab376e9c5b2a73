/*
 * Shows a map with one marker at a venue's coordinates, inside a map fragment that the layout
 * provides. bindView finds that fragment by id and requests the map asynchronously. Google Maps
 * then calls onMapReady, which adds the marker and moves the camera there. The view holder stays
 * empty because no child views are read directly.
 */
package com.dralatix.qmactivity.detailwidget.widget.maps;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dralatix.app3914.R;
import com.dralatix.conference.venues.model.QMVenue;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMMapWidget extends QMWidget implements OnMapReadyCallback {
	
	private FragmentManager mFragmentManager;
	private QMVenue mDetailObject;
	private SupportMapFragment mMapFragment;
	private GoogleMap mMap;
	
	public QMMapWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext mQPic, FragmentManager fm, QMVenue detailObject, String contentDescription) {
		super(context, qmContext, styleSheet, contentDescription);
		this.mDetailObject = detailObject;
		// The cast requires the context to be a FragmentActivity; any other context throws here.
		this.mFragmentManager = ((FragmentActivity)mContext).getSupportFragmentManager();
	}

	@Override
	protected int getLayout() {
		return R.layout.qm_map_widget;
	}
	@Override
	public ViewHolder createWidgetViewHolder() {
		ViewHolder viewHolder = new ViewHolder();
		return viewHolder;
	}
	

	@Override
	public void setupView(View view) {
		super.setupView(view);
		View thisView = getView();
		ViewHolder viewHolder = (ViewHolder)thisView.getTag();
		if (viewHolder == null) {
			QL.with(qmContext, this).e( "ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
		} 
	}

	@Override
	public void styleView() {}
	
	@Override
	public void bindView(View v) {
		
		// Assumes the fragment with this id is present in the activity's support manager and is a
		// SupportMapFragment.
		mMapFragment = (SupportMapFragment) mFragmentManager.findFragmentById(R.id.mapWidgetFragment);
		mMapFragment.getMapAsync(this);
		
	}
	
	@Override
	public void onMapReady(GoogleMap map) {
		// Kept so the map can be used after the callback.
		mMap = map; 

		LatLng points = new LatLng(mDetailObject.getLatitude(), mDetailObject.getLongitude());
		
		MarkerOptions marker = new MarkerOptions().position(points);
		mMap.addMarker(marker);
		// Jumps to the point at once, with no animation, using a zoom level read from an integer
		// resource.
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(points, mContext.getResources().getInteger(R.integer.map_default_zoom)));
		
	}
	
}
