/*
 * Renders each info-booth cursor row as a widget that opens the booth's details when tapped.
 * getCursorData converts a row into a QMInfoBooth through the DAO handed over by the component,
 * and initWidget wraps such an object in a QMInfoBoothWidget. After the base binding, bindContents
 * also reveals the widget's right-hand view when the action view is visible.
 */
package com.dralatix.conference.infobooths.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.dralatix.conference.infobooths.QMInfoBoothsComponent;
import com.dralatix.conference.infobooths.dao.InfoBoothDAO;
import com.dralatix.conference.infobooths.model.QMInfoBooth;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMInfoBoothWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class InfoBoothWidgetCursorAdapter extends QMWidgetCursorAdapter<QMInfoBooth> {

    protected InfoBoothDAO mInfoBoothDAO;
    
    public InfoBoothWidgetCursorAdapter(Context context, Cursor data, QMQuickEvent qmEvent, QMStyleSheet styleSheet, InfoBoothDAO infoBoothDAO) { 
        super(context, data, qmEvent, styleSheet);
        this.mInfoBoothDAO = infoBoothDAO;
    }

    @Override
    protected QMInfoBooth getCursorData(Cursor cursor) {
        return mInfoBoothDAO.init(cursor);
    }

    @Override
    protected QMWidget initWidget(QMInfoBooth object) {
        QMInfoBoothWidget widget = new QMInfoBoothWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), object, null);
        return widget;
    }

    @Override
    protected void bindContents(ViewHolder view, Context context, Cursor cursor){
        super.bindContents(view, context, cursor);
        // The cast expects mWidget to be the QMInfoBoothWidget type that initWidget creates.
        if(isActionViewVisible())
        	 ((QMInfoBoothWidget)mWidget).showRightView();
    }

    @Override
    public QMWidgetAction<QMInfoBooth> getItemClickListener(QMInfoBooth object) {
        return new QMWidgetAction<QMInfoBooth>(mContext, object) {
            @Override
            public void click(View view, QMInfoBooth obj) {
                // Looks up the InfoBooths component by its registered name rather than holding a
                // reference. It builds the same intent as the component's own row click:
                // getDetailIntent with a null object, plus the booth's id as the long "ID" extra.
                // The intent is started from the adapter's context.
                QMComponent detailComponent = mQMQuickEvent.getQMComponentsByName().get(QMInfoBoothsComponent.getComponentName());
                Intent intent = detailComponent.getDetailIntent(mContext, null);
                Bundle b = new Bundle();
                b.putLong("ID", obj.getId());
                intent.putExtras(b);
                mContext.startActivity(intent);
            }
        };
    }

}
