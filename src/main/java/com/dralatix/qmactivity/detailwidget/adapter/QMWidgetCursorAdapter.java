/*
 * Turns the rows of a database cursor into widget-drawn list rows under styled section headers.
 * newView reads the current row through the subclass's getCursorData, builds a widget for it with
 * initWidget, and lets that widget inflate the row view. bindContents reads the row again, gives
 * the data and a click action to the widget in mWidget, then calls setupView, bindView and
 * styleView in that order. mWidget is shared state: bindContents always works on the widget that
 * the most recent newView created. Headers use one layout and take their colours from the style
 * sheet.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.app3914.R;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMRowWidgetInterface;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.TextUtility;

public abstract class QMWidgetCursorAdapter<DataType> extends QMCursorBaseAdapter2<ViewHolder, ViewHolder> {

    protected QMQuickEvent mQMQuickEvent;
    /**
     * Holds the widget from the latest newView call. bindContents and subclass overrides cast it
     * and work on it, so newView must run before any bind.
     */
    protected QMWidget mWidget;
    protected Localer mLocaler;


    public QMWidgetCursorAdapter(Context context, Cursor data, QMQuickEvent qmEvent, QMStyleSheet styleSheet){
        super(context, styleSheet, data);
        this.mQMQuickEvent = qmEvent;
        // The localer is read once from the event, so qmEvent must not be null.
        mLocaler = qmEvent.getLocaler();
    }

    /**
     * Subclasses override this to ask for the widget's right-side view. It returns false here.
     */
    public boolean isActionViewVisible(){
        return false;
    }

    /**
     * Builds the data object for the cursor's current position. newView calls it, and bindContents
     * calls it again.
     */
    protected abstract DataType getCursorData(Cursor cursor);

    protected abstract QMWidget initWidget(DataType object);

    public abstract QMWidgetAction<DataType> getItemClickListener(DataType object);

    @Override
    protected void styleContents(ViewHolder viewHolder) {
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The inflater is created lazily on first use and then reused.
        if(mLayoutInflater == null){
            mLayoutInflater = LayoutInflater.from(getContext());
        }
        // Each new row replaces the shared widget, so the previous widget is no longer referenced
        // here.
        mWidget = initWidget(getCursorData(cursor));
        View rowView = mWidget.createView(parent, mLayoutInflater);
        return rowView;
    }

    @Override
    protected void bindContents(ViewHolder view, Context context, Cursor cursor) {
        DataType object = getCursorData(cursor);

        // Only widgets that implement QMRowWidgetInterface receive the row object. Other widgets
        // keep only what initWidget passed them.
        if(mWidget instanceof QMRowWidgetInterface){
            ((QMRowWidgetInterface) mWidget).attachData(object);
        }

        // The listener is fetched on every bind so that it carries this row's object. A subclass
        // may return null.
        QMWidgetAction<DataType> widgetAction = getItemClickListener(object);
        mWidget.setItemClick(widgetAction);
        // Both calls receive the holder's parent view. The widget is set up, bound and then styled
        // on every bind.
        mWidget.setupView(view.getParent());
        mWidget.bindView(view.getParent());
        mWidget.styleView();
    }

    /**
     * Returns the references to the views
     * within the header group
     */
    @Override
    protected ViewHolder createHeaderRowViewHolder(final int position, final View view, final ViewGroup parent) {

        // The holder caches the header layout and header text views by id for later lookups.
        ViewHolder headerRowViewHolder = new ViewHolder();

        headerRowViewHolder.putViewFromParent(view, R.id.rowHeaderLayout);
        headerRowViewHolder.putViewFromParent(view, R.id.rowHeaderText);

        return headerRowViewHolder;
    }

    @Override
    protected int getHeaderViewLayoutResource(){
        return R.layout.list_view_widget_header;
    }

    @Override
    protected void bindHeaderViews(ViewHolder viewHolder, int position) {

        TextView headerTextView = (TextView) viewHolder.get(R.id.rowHeaderText);

        // The cast assumes that the header text's background from the header layout is a
        // GradientDrawable.
        GradientDrawable headerDrawable = (GradientDrawable) headerTextView.getBackground();
        int barTintColor = mStyleSheet.getHeaderBarColor();
        // On an opaque theme the bar takes the header colour and the text is white. On a
        // transparent theme the bar takes the transparent header colour and the text takes the
        // header colour.
        if(!mStyleSheet.isThemeTransparent()){
            headerDrawable.setColor(barTintColor);
            TextUtility.setTextColor(headerTextView, Color.WHITE);
        } else {
            headerDrawable.setColor(mStyleSheet.getTransparentHeaderBarColor());
            TextUtility.setTextColor(headerTextView, barTintColor);
        }

        String headerViewText = getHeaderViewText(position);
        // The emptiness check guards toUpperCase, so empty header text passes through unchanged.
        if(!TextUtility.isEmpty(headerViewText)) {
            headerViewText = headerViewText.toUpperCase();
        }

        TextUtility.setText(headerTextView, headerViewText);

        // The text size comes from the large_text_size integer resource, not from the style sheet.
        TextUtility.setTextSize(headerTextView, mContext.getResources().getInteger(R.integer.large_text_size));

        //Accessibility
        if(headerTextView != null){
            // Every header gets the same fixed content description, not its own header text.
            headerTextView.setContentDescription(mContext.getString(R.string.LIST_VIEW_SECTION_HEADER));
        }
    }

}
