/*
 * Lists documents as two-text widget rows that show each title. Clicking a row opens the documents
 * component's detail screen with the document id. If that component requires login and the adapter
 * was not told to bypass it, the user manager's log-on screen opens instead.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTwoTextWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.List;

public class DocumentsWidgetListAdapter extends QMWidgetListAdapter<QMDocument> {

    /**
     * Defaults to false, so the six-argument constructor keeps login enforced; only the
     * seven-argument constructor can lift it.
     */
    private boolean mCanByPassLogin = false;

    public DocumentsWidgetListAdapter(QMQuickEvent qmQuickEvent, Context context, int row,
            int valueTextViewId, List<QMDocument> objects, QMStyleSheet styleSheet) {
        super(qmQuickEvent, context, row, valueTextViewId, objects, styleSheet);
    }

    public DocumentsWidgetListAdapter(QMQuickEvent qmQuickEvent, Context context, int row,
            int valueTextViewId, List<QMDocument> objects, QMStyleSheet styleSheet, boolean canByPassLogin) {
        super(qmQuickEvent, context, row, valueTextViewId, objects, styleSheet);
        mCanByPassLogin = canByPassLogin;
    }

    @Override
    public QMSmartTextBlockWidget createRowWidget(QMDocument object) {
        QMTwoTextWidget documentWidget = new QMTwoTextWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet, "");
        // Only the first text is mapped, with the document title; no data is set for the second
        // text view here.
        QMPresentationWidgetDataMapper widgetDataMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
        widgetDataMapper.setTextView1Data(object.getTitle());
        documentWidget.setDataMapper(widgetDataMapper);
        return documentWidget;
    }

    @Override
    public QMWidgetAction<QMDocument> getItemClickListener(QMDocument object) {
        return new QMWidgetAction<QMDocument>(mContext, object) {

            @Override
            public void click(View view, QMDocument obj) throws Exception {
            	QMComponent detailComponent =  mQMQuickEvent.getQMComponentsByName().get(QMDocumentsComponent.getComponentName());
            	// If login is required and there is no bypass, the log-on view opens. If login is
            	// required but the bypass is true, or login is not required, the detail screen
            	// opens. The component must be registered, since it is used without a null check.
            	if(detailComponent.isLoginRequired() && !mCanByPassLogin){
            		Intent intent = mQMQuickEvent.getQMUserManager().getLogOnView();
                	mContext.startActivity(intent);
            	} else {
	                // The id is passed under the extra key "ID" as a long, the same way the other
	                // widget adapters do it.
	                Intent intent = detailComponent.getDetailIntent(mContext, null);
	                Bundle b = new Bundle();
	                b.putLong("ID", obj.getId());
	                intent.putExtras(b);
	                mContext.startActivity(intent);
                }
            }

        };
    }

}
