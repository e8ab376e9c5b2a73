/*
 * Binds a cursor of map rows to list widgets. The supplied MapDAO turns each row into a QMMap,
 * which is shown as a two-line widget with the map's name and description. A tap opens the
 * interactive maps component's detail screen for that map's record id.
 */
package com.dralatix.conference.interactivemaps.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.conference.interactivemaps.QMInteractiveMapsComponent;
import com.dralatix.conference.interactivemaps.dao.MapDAO;
import com.dralatix.conference.interactivemaps.model.QMMap;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTwoTextWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class MapsWidgetCursorAdapter extends
        QMWidgetCursorAdapter<QMMap> {

    /**
     * Supplies the row-to-model conversion; the adapter reads rows only through it.
     */
    private MapDAO mMapDAO;
    
    public MapsWidgetCursorAdapter(Context context,
            Cursor cursor, QMQuickEvent qmEvent,
            QMStyleSheet qmStyleSheet,
            MapDAO mapDAO) {
        super(context, cursor, qmEvent, qmStyleSheet);
        mMapDAO = mapDAO;
    }

    @Override
    protected QMMap getCursorData(Cursor cursor) {
        // Builds the map model from whatever row the cursor is on when this is called.
        return mMapDAO.init(cursor);
    }

    @Override
    protected QMWidget initWidget(QMMap data) {
        QMTwoTextWidget exhibitorWidget = new QMTwoTextWidget(mContext, mQMQuickEvent.getQMContext(), getStyleSheet(), mContext.getString(R.string.MAP_ROW));
        QMPresentationWidgetDataMapper exhibitorDataMapper = new QMPresentationWidgetDataMapper(getStyleSheet());
        // Line one carries the name and line two the description, and each has its own localized
        // content description for accessibility.
        exhibitorDataMapper.setTextView1Data(data.getName());
        exhibitorDataMapper.setTextView1ContentDescription(mContext.getString(R.string.MAP_ROW_NAME));
        
        String description = data.getDescription();
        exhibitorDataMapper.setTextView2Data(description);
        exhibitorDataMapper.setTextView2ContentDescription(mContext.getString(R.string.MAP_ROW_DESCRIPTION));
        exhibitorWidget.setDataMapper(exhibitorDataMapper);
        
        return exhibitorWidget;
    }

    @Override
    public QMWidgetAction<QMMap> getItemClickListener(final QMMap data) {
        
        return new QMWidgetAction<QMMap>(mContext, data) {
            
            @Override
            public void click(View view, QMMap mapData) throws Exception {
                
                // The component is looked up by name in the event's registry. Its detail intent is
                // built with null extras, and the record id is attached afterwards.
                QMComponent qpComponent = mQMQuickEvent.getQMComponentsByName().get(QMInteractiveMapsComponent.getComponentName());
                
                Intent intent = qpComponent.getDetailIntent(mContext, null);
                Bundle extras = new Bundle();
                // The detail screen receives the map's numeric id from getId, not its string
                // object id. For example, a map whose getId returns 7 sends map_record_ID = 7.
                extras.putLong("map_record_ID", mapData.getId());
                intent.putExtras(extras);

                mContext.startActivity(intent);
                
            }
            
        };
    }

}
