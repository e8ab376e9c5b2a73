/*
 * Binds each row of a categories cursor to a category widget. getCursorData turns the current row
 * into a category object through the DAO, and initWidget builds a widget around that object.
 * Because isActionViewVisible always returns true, bindContents always reveals the widget's
 * right-hand view after the base binding. A row click asks the list provider for the next intent,
 * adds the category's ID and starts that activity.
 */
package com.dralatix.conference.categories.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.dralatix.conference.categories.dao.CategoryDAO;
import com.dralatix.conference.categories.model.QMCategoryObject;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMCategoryWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class CategoryWidgetCursorAdapter extends QMWidgetCursorAdapter<QMCategoryObject> {

    private CategoryDAO categoryDAO;
    private QMStandardListProvider categoryListProvider;

    public CategoryWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent qmEvent, QMStyleSheet styleSheet, CategoryDAO categoryDAO, QMStandardListProvider listProvider) {
        super(context, cursor, qmEvent, styleSheet);
        this.categoryDAO = categoryDAO;
        this.categoryListProvider = listProvider;
    }

    @Override
    protected QMCategoryObject getCursorData(Cursor cursor) {
        // The object is built from the cursor's current row, so the cursor must already be
        // positioned on that row.
        return categoryDAO.init(cursor);
    }

    @Override
    protected QMWidget initWidget(QMCategoryObject data) {
        // The last argument is passed as null.
        return new QMCategoryWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), data, null);
    }

    @Override
    public boolean isActionViewVisible() {
        return true;
    }

    @Override
    protected void bindContents(final ViewHolder viewHolder, Context context, Cursor cursor) {
        super.bindContents(viewHolder, context, cursor);
        // mWidget is cast to QMCategoryWidget, which holds because initWidget only ever creates
        // that type.
        if (this.isActionViewVisible()) {
            ((QMCategoryWidget) mWidget).showRightView();
        }
    }

    @Override
    public QMWidgetAction<QMCategoryObject> getItemClickListener(QMCategoryObject data) {
        return new QMWidgetAction<QMCategoryObject>(mContext, data) {
            @Override
            public void click(View view, QMCategoryObject data) {
                // No list position or cursor is available inside the click handler, so -1 and null
                // are passed and the category's own ID identifies the row.
                Intent nextIntent = categoryListProvider.getOnListItemClickedIntent(CategoryWidgetCursorAdapter.this.mContext, -1, data.getId(), null);
                Bundle b = new Bundle();
                // The ID is also added under "ID", which matches the key that
                // QMCategorizedComponentHelper checks against ALL_ID.
                b.putLong("ID", data.getId());
                nextIntent.putExtras(b);
                CategoryWidgetCursorAdapter.this.mContext.startActivity(nextIntent);
            }
        };
    }
    
}
