/*
 * Binds rows of a gallery cursor to gallery widgets, and opens the gallery's thumbnail screen when
 * a widget is tapped. The injected GalleryDAO turns each row into a QMGallery. initWidget then
 * builds a QMGalleryWidget from the event's context, style sheet, picture context and the gallery
 * component's placeholder drawable. The widget and the click handler both look up the gallery
 * component by name in the event's component map, so that component must be registered before the
 * list is shown.
 */
package com.dralatix.conference.gallery.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.dao.GalleryDAO;
import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMGalleryWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class GalleryWidgetCursorAdapter extends QMWidgetCursorAdapter<QMGallery> {
	
	/**
	 * DAO that turns each cursor row into a QMGallery; it is set once in the constructor.
	 */
	GalleryDAO mGalleryDAO;

	public GalleryWidgetCursorAdapter(Context context, Cursor cursor,
			QMQuickEvent qmEvent, QMStyleSheet styleSheet, GalleryDAO galleryDAO) {
		super(context, cursor, qmEvent, styleSheet);
		mGalleryDAO = galleryDAO;
	}

	@Override
	protected QMGallery getCursorData(Cursor cursor) {
		// The DAO reads the cursor's current row, so the cursor must already be positioned when
		// this is called.
		return mGalleryDAO.init(cursor);
	}

	@Override
	protected QMWidget initWidget(QMGallery object) {
		// The cast to QMComponentBase is only there to reach the placeholder drawable shown while
		// the gallery image loads.
		QMComponentBase galleryComponent = (QMComponentBase) mQMQuickEvent
				.getQMComponentsByName().get(
						QMGalleryComponent.getComponentName());
		return new QMGalleryWidget(getContext(), 
				mQMQuickEvent.getQMContext(),
				mQMQuickEvent.getStyleSheet(),
				mQMQuickEvent.getQPicContext(),
				object,
				galleryComponent.getPlaceholderDrawable(getContext()), null);
	}

	@Override
	public QMWidgetAction<QMGallery> getItemClickListener(final QMGallery object) {
		return new QMWidgetAction<QMGallery>(mContext, object){

			@Override
			public void click(View view, QMGallery object) {
				QMGalleryComponent detailComponent = (QMGalleryComponent) mQMQuickEvent.getQMComponentsByName().get(QMGalleryComponent.getComponentName());
				// The gallery component supplies the intent for its thumbnail screen.
				Intent intent = detailComponent.getGalleryThumbnailIntent(
						mContext);
				Bundle bundle = new Bundle();
				// The gallery's database row id is passed as a long under the key "ID", not its
				// object id, so the receiving screen must read a long from that key.
				bundle.putLong("ID", object.getId());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
			
		};
	}

}
