/*
 * Lists event tracks from a database cursor, one QMTracksWidget per row. newView turns the row
 * into a QMTrack through the TrackDAO, builds its widget into mWidget and creates the view.
 * bindContents then lets the base adapter bind the row and shows the widget's right view, which
 * happens on every row since the action view is always visible here. Tapping a track opens the
 * tracks component's detail screen for that track.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.app3914.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.tracks.QMTracksComponent;
import com.dralatix.conference.tracks.dao.TrackDAO;
import com.dralatix.conference.tracks.model.QMTrack;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTracksWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class TracksWidgetListAdapter extends QMWidgetCursorAdapter<QMTrack> {

	/**
	 * Turns the cursor's current row into a QMTrack. It is set by the constructor and read for
	 * each new row view.
	 */
	protected TrackDAO mTrackDAO;

	public TracksWidgetListAdapter(Context context, Cursor c, QMQuickEvent qmEvent, QMStyleSheet styleSheet, TrackDAO dao) {
		super(context, c, qmEvent, styleSheet);
		mTrackDAO = dao;
	}
	
	@Override
	protected QMTrack getCursorData(Cursor cursor) {
		return mTrackDAO.init(cursor);
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// The inflater is created on first use from the adapter's context and kept for later rows.
		if (mLayoutInflater == null) {
			mLayoutInflater = LayoutInflater.from(getContext());
		}
		// mWidget is replaced for each new row, so it holds the widget of the latest row created.
		// bindContents later casts it to QMTracksWidget.
		mWidget = initWidget(getCursorData(cursor));
		View rowView = mWidget.createView(parent, mLayoutInflater);
		return rowView;
	}
	
	@Override
	public boolean isActionViewVisible() {
		// Always true, so bindContents shows the right view on every row.
		return true;
	}

	@Override
	protected QMWidget initWidget(QMTrack object) {
		// The TRACKS_ROW string resource is passed as the widget's last argument.
		QMTracksWidget widget = new QMTracksWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), object, mContext.getString(R.string.TRACKS_ROW));
		return widget;
	}

	//======================================================================================
	//
	//						VIEW CONFIGURATION	
	//
	//======================================================================================
	@Override
	public QMWidgetAction<QMTrack> getItemClickListener(final QMTrack object){
		return new QMWidgetAction<QMTrack>(mContext, object) {					
	    	public void click(View view, QMTrack obj) throws Exception{
	    		QMComponent detailComponent = mQMQuickEvent.getQMComponentsByName().get(QMTracksComponent.getComponentName());
				Intent intent = detailComponent.getDetailIntent(mContext, null);
				Bundle bundle = new Bundle();
				// The detail screen gets the track id under the tracks bundle key and the track
				// title under "activity_title".
				bundle.putString(QMBundleKeys.EVENT_TRACKS_TRACK_ID, obj.getTrackId());
				bundle.putString("activity_title", obj.getTitle());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
	    	}
	    };
	}
	
	@Override
	protected void bindContents(ViewHolder view, Context context,
			Cursor cursor) {
		super.bindContents(view, context, cursor);

		if(isActionViewVisible()){
			((QMTracksWidget)mWidget).showRightView();
		}
	}

}
