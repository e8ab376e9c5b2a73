/*
 * Turns each row of the videos cursor into a QMVideoWidget and wires its tap to the videos
 * component. Rows become QMVideo objects through the DAO handed in by
 * QMVideosComponent.getListAdapter. The component itself is looked up by name in the event's
 * component map each time a widget is built or a click is handled.
 */
package com.dralatix.conference.videos.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.dralatix.conference.videos.QMVideosComponent;
import com.dralatix.conference.videos.dao.VideoDAO;
import com.dralatix.conference.videos.model.QMVideo;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMVideoWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class VideoWidgetCursorAdapter extends QMWidgetCursorAdapter<QMVideo> {

	VideoDAO mVideoDAO;
	
	public VideoWidgetCursorAdapter(Context context, Cursor data, QMQuickEvent qmEvent, QMStyleSheet styleSheet, VideoDAO videoDAO) {
		super(context, data, qmEvent, styleSheet);
		mVideoDAO = videoDAO;
	}

	@Override
	protected QMVideo getCursorData(Cursor cur) {
		// Builds the video from whatever row the cursor is currently on.
		return mVideoDAO.init(cur);
	}

	@Override
	protected QMWidget initWidget(QMVideo object) {
		// Looked up under the name "Videos"; only its placeholder drawable is used for the widget.
		QMComponentBase detailComponent = (QMComponentBase) mQMQuickEvent.getQMComponentsByName().get(QMVideosComponent.getComponentName());
		QMVideoWidget widget = new QMVideoWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), object, detailComponent.getPlaceholderDrawable(getContext()), null);
		return widget;
	}
	
	@Override
	public QMWidgetAction<QMVideo> getItemClickListener(QMVideo object) {
		return new QMWidgetAction<QMVideo> (mContext, object) {

			@Override
			public void click(View view, QMVideo obj) {
				// The cast assumes the entry under "Videos" is a QMVideosComponent, the class that
				// supplies that name.
				QMVideosComponent detailComponent = (QMVideosComponent) mQMQuickEvent.getQMComponentsByName().get(QMVideosComponent.getComponentName());
				detailComponent.refresh();
				Intent intent = detailComponent.getOnListItemClickedIntent(mContext, obj);
				// Null means the URL was already opened in the browser, so there is nothing to
				// start.
				if(intent != null){
					mContext.startActivity(intent);
				}
			}
		};
	}

}
