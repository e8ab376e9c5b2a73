/*
 * Turns exhibitor cursor rows into exhibitor widgets. The DAO converts each row into a
 * QMExhibitor, which is then shown in a QMExhibitorWidget with the placeholder image. Clicking a
 * row asks the stored exhibitors component for a detail intent and adds the exhibitor's id.
 * Section headers group rows by the first letter of the company name. Filtering runs the DAO's
 * universal filter and passes the row count to the observer.
 */
package com.dralatix.conference.exhibitors.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAO;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.conference.myexhibitors.QMMyExhibitorsComponent;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMExhibitorWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

public class ExhibitorWidgetCursorAdapter extends QMWidgetCursorAdapter<QMExhibitor> {
    private Drawable mPlaceholder;
    private ExhibitorDAO mExhibitorDAO;
    /**
     * Holds either the component found by name or a My Exhibitors component passed to the second
     * constructor. The click action takes its detail intent from whichever one is stored.
     */
    private QMExhibitorsComponent mExhibitorsComponent;

    public ExhibitorWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent quickEvent, QMStyleSheet styleSheet,
                                        ExhibitorDAO exhibitorDAO, Drawable placeholder) {
        super(context, cursor, quickEvent, styleSheet);
        this.mExhibitorDAO = exhibitorDAO;
        this.mPlaceholder = placeholder;
        // The cast result is null when the event has no component registered as "Exhibitors".
        this.mExhibitorsComponent = (QMExhibitorsComponent) quickEvent.getQMComponentsByName().get(QMExhibitorsComponent.getComponentName());
    }

    public ExhibitorWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent quickEvent, QMStyleSheet styleSheet,
                                        ExhibitorDAO exhibitorDAO, Drawable placeholder, QMMyExhibitorsComponent myExhibitorsComponent){
        super(context, cursor, quickEvent, styleSheet);
        this.mExhibitorDAO = exhibitorDAO;
        this.mPlaceholder = placeholder;
        this.mExhibitorsComponent = myExhibitorsComponent;
    }

    @Override
    protected QMExhibitor getCursorData(Cursor cursor) {
        return mExhibitorDAO.init(cursor);
    }

    @Override
    protected QMWidget initWidget(QMExhibitor object) {
        return new QMExhibitorWidget(this.getContext(), mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), mQMQuickEvent.getLocaler(), object, mPlaceholder, true, null);
    }

    @Override
    public QMWidgetAction<QMExhibitor> getItemClickListener(final QMExhibitor object) {
        return new QMWidgetAction<QMExhibitor>(mContext, object) {

            @Override
            public void click(View view, QMExhibitor obj) {
                // Uses the same "ID" key as the component's own list-click intent, so the detail
                // screen reads the id the same way from either path.
                Intent intent = mExhibitorsComponent.getDetailIntent(mContext, null);
                Bundle bundle = new Bundle();
                bundle.putLong("ID", obj.getId());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        };
    }

    @Override
    public long getHeaderId(int position) {
        // Upper-casing before hashing puts "acme" and "Acme" under one header. For example, "acme"
        // gives "a", then "A", then hash 65. A company with no name gives "", whose hash is 0.
        return getHeaderViewText(position).toUpperCase().hashCode();
    }

    @Override
    protected String getHeaderViewText(int position) {
        // Reads the row at the given position rather than the cursor's current row.
        // TextUtils.isEmpty catches both a null and an empty company name.
        QMExhibitor qmExhibitor = mExhibitorDAO.init(this.getCursor(), position);
        String company = TextUtility.removeAccents(qmExhibitor.getCompany());
        return TextUtils.isEmpty(company) ? "" : company.substring(0, 1);
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        Cursor cursor = mExhibitorDAO.getUniversalExhibitorsFilter(constraint.toString());
        // Reports the filtered row count before handing the cursor back to the filter machinery.
        this.notifyRowCountToObserver(cursor.getCount());
        return cursor;
    }

}
