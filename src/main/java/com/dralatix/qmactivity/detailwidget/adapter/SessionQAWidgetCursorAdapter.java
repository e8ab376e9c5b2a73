/*
 * Shows events that have session Q&A, read from a cursor and grouped by event date. Each cursor
 * row becomes an event through the event DAO and is drawn by a list-style event widget. A tap asks
 * the session Q&A component to open its dialog for that event's id. Section headers show the event
 * date in full locale format. Filtering reruns the DAO's title query and reports the new row count
 * before returning the cursor.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.sessionqa.QMSessionQAComponent;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMEventWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.DateTimeExtensions;

import java.util.Map;

public class SessionQAWidgetCursorAdapter extends QMWidgetCursorAdapter<QMEvent> {

    protected EventDAO eventDAO;

    public SessionQAWidgetCursorAdapter(Context context, Cursor data, QMQuickEvent qmEvent, QMStyleSheet styleSheet, EventDAO eventDAO){
        super(context, data, qmEvent, styleSheet);
        this.eventDAO = eventDAO;
    }

    @Override
    protected QMEvent getCursorData(Cursor cursor) {
        // Reads the event at the cursor's current position. Both newView and bindContents call
        // this.
        return eventDAO.init(cursor);
    }

    @Override
    protected QMWidget initWidget(QMEvent object) {
        // LIST selects the event widget's list-row layout.
        QMEventWidget widget = new QMEventWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), object, null, QMEventWidget.EventWidgetViewType.LIST);

        return widget;
    }

    @Override
    protected void bindContents(ViewHolder view, Context context, Cursor cursor) {
        super.bindContents(view, context, cursor);
        // super runs first so the widget is fully bound before its right view is shown. The base
        // adapter returns false here unless a subclass overrides it.
        if(isActionViewVisible()){
            ((QMEventWidget)mWidget).showRightView();
        }
    }

    @Override
    public QMWidgetAction<QMEvent> getItemClickListener(QMEvent object) {
        return new QMWidgetAction<QMEvent>(mContext, object) {
            @Override
            public void click(View view, QMEvent obj) {
                Map<String, QMComponent> components = mQMQuickEvent.getQMComponentsByName();
                // The component is looked up by name on each click.
                QMSessionQAComponent sessionQAComponent = (QMSessionQAComponent) components.get(QMSessionQAComponent.getComponentName());
                sessionQAComponent.showSessionQADialog(obj.getId());
            }
        };
    }

    @Override
    public long getHeaderId(int position) {
        // Upper-casing matches the case of the text the header actually shows, so dates differing
        // only in case share an id.
        return getHeaderViewText(position).toUpperCase().hashCode();
    }

    @Override
    protected String getHeaderViewText(int position) {
        // Reads the event at the given position through the DAO rather than through getCursorData.
        QMEvent qEvent = eventDAO.init(getCursor(), position);
        String eventDate = qEvent.getEventDate();
        // A null or empty date gives empty text, so all such rows fall under one shared header.
        return TextUtils.isEmpty(eventDate) ? "" : DateTimeExtensions.formatLocaleDate(eventDate, DateTimeExtensions.FORMAT_FULL);
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // The constraint must not be null because it is turned into the title filter string.
        Cursor cursor = eventDAO.getEventsListWithSessionQAFilterByTitle(constraint.toString());
        // The new row count is reported before the cursor is returned to the filter.
        notifyRowCountToObserver(cursor.getCount());
        return cursor;
    }

}
