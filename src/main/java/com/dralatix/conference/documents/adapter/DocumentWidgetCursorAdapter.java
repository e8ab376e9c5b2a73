/*
 * Renders document rows for a cursor-backed list, each row as a QMDocumentWidget built from a
 * QMDocument read through the DAO. Rows are grouped under headers named after the document's
 * category, and typing in the filter reruns the DAO's title search. A row click looks up the
 * Documents component by name and opens its details screen with the document id.
 */
package com.dralatix.conference.documents.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.dao.DocumentDAO;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMDocumentWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

public class DocumentWidgetCursorAdapter extends QMWidgetCursorAdapter<QMDocument> {

    private DocumentDAO mDocumentDAO;

    public DocumentWidgetCursorAdapter(Context ctx, Cursor cursor, QMQuickEvent qmEvent, QMStyleSheet styleSheet, DocumentDAO documentDAO) {
        super(ctx, cursor, qmEvent, styleSheet);
        mDocumentDAO = documentDAO;
    }

    @Override
    protected QMDocument getCursorData(Cursor cursor) {
        // Builds the document from the cursor's current row through the DAO.
        return mDocumentDAO.init(cursor);
    }

    @Override
    protected QMWidget initWidget(QMDocument object) {
        // The widget gets the app context, style sheet, picture context and the document; the last
        // argument is passed as null.
        return new QMDocumentWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), object, null);
    }
    
    @Override
    public boolean isActionViewVisible() {
        return true;
    }

    @Override
    protected void bindContents(ViewHolder view, Context ctx, Cursor cursor){
        // The parent class binds the row first; the right-hand action view is then shown on the
        // row's widget, since isActionViewVisible always returns true here.
        super.bindContents(view, ctx, cursor);

        if(isActionViewVisible()){
        	((QMDocumentWidget) mWidget).showRightView();
        }
    }

    @Override
    public QMWidgetAction<QMDocument> getItemClickListener(QMDocument object) {
        return new QMWidgetAction<QMDocument>(mContext, object) {

            @Override
            public void click(View v, QMDocument obj){
                // The Documents component is found in the event's component map by name, so clicks
                // always go to its details screen.
                QMComponent detailComponent = mQMQuickEvent.getQMComponentsByName().get(QMDocumentsComponent.getComponentName());
                Intent intent = detailComponent.getDetailIntent(mContext, null);
                Bundle b = new Bundle();                
                // The details screen receives the document's id under "ID", the same key the
                // component uses for row clicks.
                b.putLong("ID", obj.getId());                
                intent.putExtras(b);
                mContext.startActivity(intent);
            }           
        };
    }

    @Override
    public long getHeaderId(int position) {
        // Upper-casing first means categories that differ only in case share one header: "Slides"
        // and "SLIDES" both hash "SLIDES".
        String headerText = getHeaderViewText(position).toUpperCase();
        return headerText.hashCode();
    }

    @Override
    protected String getHeaderViewText(int position) {
        // Reads the document at the given cursor position instead of the current row, so header
        // lookups work for any position.
        QMDocument doc = mDocumentDAO.init(getCursor(), position);
        String cat = doc.getCategoryType();
        if (TextUtils.isEmpty(cat)) {
            // Documents with a null or empty category are grouped under the localized general
            // label.
            cat = L.getString(L.LABEL_GENERAL);
        }
        return cat;
    }

	
	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		// Filtering runs the DAO title search with the typed text, then reports the result's row
		// count to the observer before returning the cursor.
		Cursor c = mDocumentDAO.getDocumentsByTitle(constraint.toString());
		notifyRowCountToObserver(c.getCount());
		return c;
	}	
}
