/*
 * Shows events from a cursor as QMEventWidget rows, grouped under headers made from each event's
 * formatted date. The EventDAO builds each row's event from the cursor. The widget receives the
 * my-schedule and what's-on-now components along with the DAO, localer and user manager. Filtering
 * runs a new DAO query by title, narrowed to a track once setTrackId has supplied one, and reports
 * the new row count. Clicking a row opens the events component's detail screen with the event id.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.whatsonnow.QMWhatsOnNowComponent;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

import java.util.Map;

public class EventsWidgetCursorAdapter extends QMWidgetCursorAdapter<QMEvent> {

	protected QMEventWidget.EventWidgetViewType mViewType;
	protected EventDAO mEventDAO;
	/**
	 * When empty, filtering uses the title-only query; set it through setTrackId before filtering
	 * for the track to apply.
	 */
	private String mTrackId;

	public EventsWidgetCursorAdapter(Context context, Cursor data,
			QMQuickEvent qmQuickEvent, QMStyleSheet styleSheet,
			EventDAO eventDAO, QMEventWidget.EventWidgetViewType viewType) {
		super(context, data, qmQuickEvent, styleSheet);
		mEventDAO = eventDAO;
		mViewType = viewType;
	}

	public void setTrackId(String trackId) {
		this.mTrackId = trackId;
	}

	@Override
	protected QMEvent getCursorData(Cursor cursor) {
		QMEvent event = mEventDAO.init(cursor);
		return event;
	}

	@Override
	protected QMWidget initWidget(QMEvent object) {
		Map<String, QMComponent> componentsByName = mQMQuickEvent
				.getQMComponentsByName();
		// Both components are cast from the name map; a missing one comes back as null and is
		// passed to the widget as it is.
		QMMyScheduleComponent qmMyScheduleComponent = (QMMyScheduleComponent) componentsByName
				.get(QMMyScheduleComponent.getComponentName());
		QMWhatsOnNowComponent qmWhatsOnNowComponent = (QMWhatsOnNowComponent) componentsByName
				.get(QMWhatsOnNowComponent.getComponentName());

		QMEventWidget eventWidget = new QMEventWidget(getContext(),
				mQMQuickEvent.getQMContext(), mStyleSheet,
				mQMQuickEvent.getQPicContext(), object, null, mViewType,
				qmMyScheduleComponent, qmWhatsOnNowComponent, mEventDAO,
				mQMQuickEvent.getLocaler(), mQMQuickEvent.getQMUserManager());

		return eventWidget;
	}

	@Override
	protected void bindContents(ViewHolder viewHolder, Context context,
			Cursor cursor) {
		super.bindContents(viewHolder, context, cursor);
		// The right-hand view is shown only for the LIST view type, after the base binding has run
		// for this row.
		if (isActionViewVisible()) {
			((QMEventWidget) mWidget).showRightView();
		}
	}

	@Override
	public boolean isActionViewVisible() {
		return QMEventWidget.EventWidgetViewType.LIST == mViewType;
	}

	@Override
	public QMWidgetAction<QMEvent> getItemClickListener(QMEvent object) {
		return new QMWidgetAction<QMEvent>(mContext, object) {

			@Override
			public void click(View view, QMEvent obj) {
				QMComponent detailComponent = mQMQuickEvent
						.getQMComponentsByName().get(
								(QMEventsComponent.getComponentName()));
				Intent intent = detailComponent.getDetailIntent(mContext, null);

				Bundle b = new Bundle();
				b.putLong("ID", obj.getId());
				intent.putExtras(b);

				mContext.startActivity(intent);
			}
		};
	}

	@Override
	public long getHeaderId(int position) {
		// Events on the same date produce the same header text and therefore the same id, so they
		// fall into one section.
		return this.getHeaderViewText(position).toUpperCase().hashCode();
	}

	@Override
	protected String getHeaderViewText(int position) {
		// Builds the event from the adapter's cursor at the given position, not from the row
		// currently being bound.
		QMEvent event = mEventDAO.init(getCursor(), position);
		String headerString = DateTimeExtensions.formatLocaleDate(
				event.getEventDate(), DateTimeExtensions.FORMAT_FULL);
		// A null or empty date format becomes "", so getHeaderId can always call toUpperCase on
		// the result.
		if (TextUtils.isEmpty(headerString)) {
			headerString = "";
		}
		return headerString;
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		Cursor cursor;
		// For example, with no track id a search for "key" uses the title-only query; once a track
		// id is set, the title-and-track query runs instead.
		if (TextUtility.isEmpty(mTrackId)) {
			cursor = mEventDAO.getEventsListFilterByTitle(constraint
					.toString());
		} else {
			cursor = mEventDAO.getEventsListFilterByTitleAndTrack(
					constraint.toString(), mTrackId);
		}
		// The observer gets the filtered row count before the cursor is returned, so the count it
		// reports matches the new results.
		notifyRowCountToObserver(cursor.getCount());
		return cursor;
	}

}
