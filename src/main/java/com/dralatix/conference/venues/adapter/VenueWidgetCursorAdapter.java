/*
 * Adapts a cursor of venues to list rows drawn as venue widgets and grouped under headers by venue
 * type. Each row becomes a QMVenue through the DAO given at construction, so that DAO must be set
 * for any row to be read. Header text and header id both come from reading the venue again at a
 * position. A click opens the detail intent of the component registered as venues for that venue's
 * id.
 */
package com.dralatix.conference.venues.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.conference.venues.QMVenuesComponent;
import com.dralatix.conference.venues.dao.VenueDAO;
import com.dralatix.conference.venues.model.QMVenue;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMVenueLeanWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMVenueWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

public class VenueWidgetCursorAdapter extends QMWidgetCursorAdapter<QMVenue> {

    protected VenueDAO mVenueDAO;
    public VenueWidgetCursorAdapter(Context context, Cursor c, QMQuickEvent qmEvent, QMStyleSheet styleSheet, VenueDAO venueDAO) {
        super(context, c, qmEvent, styleSheet);
        mVenueDAO = venueDAO;
    }

    @Override
    protected QMVenue getCursorData(Cursor cursor) {
        return this.mVenueDAO.init(cursor);
    }

    @Override
    protected QMWidget initWidget(QMVenue venue) {
        // Each row uses the lean variant of the venue widget for the given venue, with no value
        // for its last argument.
        QMVenueWidget venueWidget = new QMVenueLeanWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), venue, null);
        return venueWidget;
    }

    @Override
    protected void bindContents(ViewHolder view, Context context, Cursor cursor) {
        super.bindContents(view, context, cursor);
        // After the base binding, the right-hand view is shown only while the action view is
        // visible. The cast holds because initWidget always creates a venue widget.
        if(isActionViewVisible()) {
            ((QMVenueWidget)mWidget).showRightView();
        }
    }


    @Override
    public QMWidgetAction<QMVenue> getItemClickListener(final QMVenue object) {
        return new QMWidgetAction<QMVenue>(mContext, object) {
            @Override
            public void click(View v, QMVenue obj) {
                // The component is looked up by name when the click happens. Its detail intent
                // gets the venue's id as the "ID" extra, the same way the list provider's click
                // path builds it.
                QMComponent detailComponent = mQMQuickEvent.getQMComponentsByName().get(QMVenuesComponent.getComponentName());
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
        // Upper-casing before hashing makes types that differ only in case, such as "Hall" and
        // "HALL", share one header id and so one section.
        return getHeaderViewText(position).toUpperCase().hashCode();
    }

    @Override
    protected String getHeaderViewText(int position) {
        QMVenue venue = this.mVenueDAO.init(getCursor(), position);
        String venueType = venue.getVenueType();
        // A venue with a null or empty type is filed under the localized general label.
        venueType = TextUtils.isEmpty(venueType) ? mLocaler.getString(L.LABEL_GENERAL) : venueType;
        return venueType;
    }
}
