package com.dralatix.conference.categories.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter2;
import com.dralatix.app3914.R;
import com.dralatix.conference.categories.model.QMCategoryObject;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

/**
 * Shows category titles with a separator, using the categories_row layout
 * 
 * @param <D>
 *            A Category DAO type
 * 
 *            This adapter provides methods for styling contents, such as styleContents(View) and styleSeparator().
 */
public class CategoryRowCursorAdapter<D extends QMBaseDAO<T>, T extends QMCategoryObject> extends QMCursorAdapter2 {
    protected TextView textView;
    protected D categoryDAO;
    protected View separator;

    /**
     * 
     * @param context
     *            the context application
     * @param dao
     *            the data access object representing a Category type object
     * @param stylesheet
     *            the stylesheet
     * @param cursor
     *            A Cursor for the List items
     * @param allowItemClick
     *            is passed into the inherent QMCursorAdapter2 constructor, it says if the user can click on the List items.
     * 
     * @see QMCursorAdapter2
     */
    public CategoryRowCursorAdapter(Context context, D dao, QMStyleSheet stylesheet, Cursor cursor, boolean allowItemClick) {
        super(context, stylesheet, cursor, true, allowItemClick);
        this.categoryDAO = dao;
    }

    @Override
    protected void styleContents(View item) {
        TextUtility.setTextStyle(textView, mStyleSheet.getAttendeeTitleTextSize(), mStyleSheet.getTitleColor(), mStyleSheet.getSansSerifLightTypeface());
    }

    @Override
    protected void bindContents(View view, Context context, Cursor cursor) {
        T category = categoryDAO.init(cursor);
        textView = (TextView) getItemFromView(view, R.id.groupRowTitle);
        String title = category.getTitle();
        if (TextUtils.isEmpty(title))
            title = "";
        textView.setText(title);

        // Handling separator
        separator = getItemFromView(view, R.id.viewSeparator);
        if (separator != null) {
            styleSeparator();
        }
    }

    @Override
    protected int getLayoutByViewType(int viewType) {
        return R.layout.categories_row;
    }

    @Override
    public long getHeaderId(int position) {
        return 0;
    }

    @Override
    protected String getHeaderViewText(int position) {
        return "";
    }

    public D getCategoryDAO() {
        return categoryDAO;
    }

    protected View getItemFromView(View v, int identifier) {
        return v.findViewById(identifier);
    }

    protected void styleSeparator() {
        TextUtility.setTextBackgroundColor(separator, mStyleSheet.getSeparatorColor(separator.getContext()));
    }
}
