/*
 * Binds each row of a sponsor cursor to a sponsor widget. Rows become sponsor objects through the
 * data access object, and each object becomes a widget that uses the shared placeholder image.
 * Rows are grouped under headers by sponsor type, a click opens the sponsor detail screen, and
 * name filtering runs a fresh query through the same data access object.
 */
package com.dralatix.conference.sponsors.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.conference.sponsors.QMSponsorsComponent;
import com.dralatix.conference.sponsors.dao.SponsorDAO;
import com.dralatix.conference.sponsors.model.QMSponsor;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSponsorWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class SponsorWidgetCursorAdapter extends QMWidgetCursorAdapter<QMSponsor> {

	SponsorDAO mSponsorDAO;
	Drawable mPlaceholder;
	
	public SponsorWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent quickEvent, QMStyleSheet styleSheet, SponsorDAO SponsorDAO, Drawable placeholderDrawable) {
		super(context, cursor, quickEvent, styleSheet);
		mSponsorDAO = SponsorDAO;
		mPlaceholder = placeholderDrawable;
	}

	@Override
	protected QMSponsor getCursorData(Cursor cursor) {
		return mSponsorDAO.init(cursor);
	}

	@Override
	protected QMWidget initWidget(QMSponsor object) {
		return new QMSponsorWidget(getContext(),
				mQMQuickEvent.getQMContext(),
				mStyleSheet,
				mQMQuickEvent.getQPicContext(),
				mQMQuickEvent.getLocaler(),
				object,
				mPlaceholder,
				true,
				null);
	}
	
	@Override
	public QMWidgetAction<QMSponsor> getItemClickListener(QMSponsor QMObject) {
		
		// On click the sponsors component is found by its registered name, its detail intent gets
		// the sponsor id under "ID", and the activity starts from the adapter's context.
		return new QMWidgetAction<QMSponsor>(mContext, QMObject) {
			@Override
			public void click(View view, QMSponsor obj) {
				QMComponent detailComponent = SponsorWidgetCursorAdapter.this.mQMQuickEvent.getQMComponentsByName().get(QMSponsorsComponent.getComponentName());
				Intent intent = detailComponent.getDetailIntent(SponsorWidgetCursorAdapter.this.mContext, null);
				Bundle bundle = new Bundle();
				bundle.putLong("ID", obj.getId());
				intent.putExtras(bundle);
				SponsorWidgetCursorAdapter.this.mContext.startActivity(intent);
			}
		};
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		Cursor cursor = mSponsorDAO.getSponsorsListFilterByName(constraint.toString());	
		// The row count of the filtered cursor is reported to the observer before the cursor is
		// returned.
		notifyRowCountToObserver(cursor.getCount());
		return cursor;
	}
	
	@Override
	protected String getHeaderViewText(int position) {
		QMSponsor qmSponsor = mSponsorDAO.init(getCursor(), position);
		String company = qmSponsor.getType();
		// A null or empty type becomes "", so all such rows fall under one header.
		if(TextUtils.isEmpty(company)){
			company = "";
		}
		return company;
	}

	@Override
	public long getHeaderId(int position) {
		// Upper-casing first gives "Gold" and "GOLD" the same header id; an empty type hashes to
		// 0.
		return this.getHeaderViewText(position).toUpperCase().hashCode();
	}
}
