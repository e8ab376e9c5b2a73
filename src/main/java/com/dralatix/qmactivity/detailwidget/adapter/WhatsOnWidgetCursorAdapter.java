/*
 * A cursor adapter for event rows that builds a QMWhatsOnWidget for each event in place of the
 * parent's widget, and puts every row under one shared, untitled header. initWidget looks up the
 * my-schedule and what's-on-now components by name in the quick event's component map. It hands
 * them to each widget along with the adapter's stylesheet, view type, DAO and the quick event's
 * contexts.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.whatsonnow.QMWhatsOnNowComponent;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMWhatsOnWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.Map;

public class WhatsOnWidgetCursorAdapter extends EventsWidgetCursorAdapter{
	
	public WhatsOnWidgetCursorAdapter(Context context, Cursor c,
			QMQuickEvent quickEvent, QMStyleSheet stylesheet, EventDAO eventsDao,
			QMEventWidget.EventWidgetViewType viewType) {
		super(context, c, quickEvent, stylesheet, eventsDao, viewType);

	}
	
	@Override
	public long getHeaderId(int position) {
		// Every position gets header id 0, so all rows fall into a single header group.
		return 0;
	}

	@Override
	protected String getHeaderViewText(int position) {
		// The one shared header carries no text.
		return "";
	}
	
	@Override
	protected QMWidget initWidget(QMEvent qmObject) {
		Map<String, QMComponent> componentMap = mQMQuickEvent.getQMComponentsByName();
		// A component missing from the map yields null, and the cast passes that null on unchanged
		// to the widget.
		QMMyScheduleComponent qmMyScheduleComponent = ((QMMyScheduleComponent) componentMap.get(QMMyScheduleComponent.getComponentName()));
		QMWhatsOnNowComponent qmWhatsOnNowComponent = ((QMWhatsOnNowComponent) componentMap.get(QMWhatsOnNowComponent.getComponentName()));
		
		QMWhatsOnWidget qmEventWidget = new QMWhatsOnWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet, 
    			mQMQuickEvent.getQPicContext(), qmObject, null, mViewType, qmMyScheduleComponent, qmWhatsOnNowComponent, mEventDAO, mQMQuickEvent.getLocaler(), mQMQuickEvent.getQMUserManager());
		return qmEventWidget;
	}

	@Override
	public boolean isActionViewVisible() {
		// The action view is shown on every row of this adapter, whatever the position.
		return true;
	}


}
