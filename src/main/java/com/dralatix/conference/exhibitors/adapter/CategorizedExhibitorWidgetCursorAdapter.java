/*
 * Limits exhibitor search to one category when a category id is set. In that case, filter queries
 * go to the category DAO with both the typed text and the category id, and the resulting row count
 * goes to the observer. With no category set, the parent's query over all exhibitors runs instead.
 * Row binding, headers and clicks are inherited unchanged.
 */
package com.dralatix.conference.exhibitors.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;

import com.dralatix.conference.exhibitors.category.dao.ExhibitorCategoryDAOImpl;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAO;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

public class CategorizedExhibitorWidgetCursorAdapter extends ExhibitorWidgetCursorAdapter {
    private ExhibitorCategoryDAOImpl mCategoryDAO;
    /**
     * Null or empty means no category filter.
     */
    private String mCurrentCategoryId;

    public CategorizedExhibitorWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent quickEvent,
                                                   QMStyleSheet styleSheet, ExhibitorDAO exhibitorDAO, ExhibitorCategoryDAOImpl categoryDAO,
                                                   String currentCategoryId, Drawable placeholder) {
        super(context, cursor, quickEvent, styleSheet, exhibitorDAO, placeholder);
        this.mCurrentCategoryId = currentCategoryId;
        this.mCategoryDAO = categoryDAO;
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        Cursor cursor;

        if (TextUtility.isEmpty(mCurrentCategoryId)) {
            // No category selected: search all exhibitors.
            cursor = this.runQueryOnBackgroundThreadOfParent(constraint);
        } else {
            cursor = mCategoryDAO.getCategoryFilteredByUniversalFilter(constraint.toString(), mCurrentCategoryId);
            // Reports the row count the same way the parent's query does, so both paths update the
            // observer.
            this.notifyRowCountToObserver(cursor.getCount());
        }

        return cursor;
    }

    /**
     * Runs the parent's query, which is not limited to a category.
     */
    protected Cursor runQueryOnBackgroundThreadOfParent(CharSequence constraint) {
        return super.runQueryOnBackgroundThread(constraint);
    }

}
