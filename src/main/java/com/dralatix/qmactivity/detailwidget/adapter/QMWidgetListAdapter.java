/*
 * Array-backed list adapter that draws each item with a new text-block widget and supplies sticky
 * section headers. getView asks the subclass for a widget and a click action for the item, lets
 * the widget create its row view, then runs setupView, bindView and styleView. It shows the right
 * view only if isActionViewVisible is true, and returns the widget's own view. convertView is
 * ignored, so every getView call builds a fresh widget and view. With the default getHeaderId of
 * 0, every row falls under one header. Subclasses supply header text and ids to split the list
 * into sections.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public abstract class QMWidgetListAdapter<T> extends ArrayAdapter<T> implements StickyListHeadersAdapter {

    protected QMQuickEvent mQMQuickEvent;
    /**
     * Created in the constructor. getHeaderView recreates it if it has become null.
     */
    protected LayoutInflater mLayoutInflater;
    protected Context mContext;
    protected Localer mLocaler;
    protected QMStyleSheet mStyleSheet;

    /**
     * resource and textViewResourceId go only to ArrayAdapter. getView never uses them because
     * each widget inflates its own row.
     */
    public QMWidgetListAdapter(QMQuickEvent qmEvent, Context context, int resource, int textViewResourceId, List<T> objects, QMStyleSheet styleSheet){
        super(context, resource, textViewResourceId, objects);
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mQMQuickEvent = qmEvent;
        this.mStyleSheet = styleSheet;
        // The localer is taken from the event, so qmEvent must not be null.
        this.mLocaler = mQMQuickEvent.getLocaler();
    }

    /**
     * Called once per getView call, because rows are not recycled.
     */
    public abstract QMSmartTextBlockWidget createRowWidget(T object);

    public abstract QMWidgetAction<T> getItemClickListener(T object);

    public boolean isActionViewVisible(){
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        QMSmartTextBlockWidget widget = createRowWidget(item);
        // The click action is set before the view is created and may be null.
        widget.setItemClick(getItemClickListener(item));
        View rowView = widget.createView(parent, mLayoutInflater);
        widget.setupView(rowView);
        // bindView gets null here, while the row view went to setupView just before.
        widget.bindView(null);
        widget.styleView();
        if(isActionViewVisible()){
            widget.showRightView();
        }
        // Returns the widget's view, not rowView directly.
        return widget.getView();
    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup viewGroup) {
        // A recycled header view is reused. Otherwise a new one is inflated with no parent, so
        // layout params on its root are not resolved against a parent.
        if(view == null){
            if(mLayoutInflater == null){
                mLayoutInflater = LayoutInflater.from(getContext());
            }

            view = mLayoutInflater.inflate(getHeaderViewLayoutResource(), null, false);
        }

        // Headers are rebound on every call, because a recycled header may have shown another
        // section.
        bindHeaderViews(view, position);

        return view;
    }

    @Override
    public long getHeaderId(int position) {
        // The same id for every position means StickyListHeaders treats the whole list as one
        // section.
        return 0;
    }

    /**
     * The default text is empty, so bindHeaderViews skips upper-casing and sets empty text.
     */
    public String getHeaderViewText(int position){
        return "";
    }

    protected int getHeaderViewLayoutResource(){
        return R.layout.list_view_widget_header;
    }

    protected void bindHeaderViews(View view, int position) {

        TextView headerTextView = (TextView)view.findViewById(R.id.rowHeaderText);

        // The cast assumes the header text's background in the layout is a GradientDrawable.
        GradientDrawable headerDrawable = (GradientDrawable) headerTextView.getBackground();
        int barTintColor = mStyleSheet.getHeaderBarColor();
        if(!mStyleSheet.isThemeTransparent()){
            headerDrawable.setColor(barTintColor);
            // On an opaque theme the text colour follows how dark the bar is: white on a dark bar,
            // and the section_header_dark_text resource colour on a light bar.
            boolean isHeaderColorDark = BitmapDrawableUtility.isColorDark(barTintColor);

            if (isHeaderColorDark) {
                TextUtility.setTextColor(headerTextView, Color.WHITE);
            } else {
                int titleColor = mContext.getResources().getColor(R.color.section_header_dark_text);
                TextUtility.setTextColor(headerTextView, titleColor);
            }
        } else {
            // A transparent theme swaps roles: the bar gets the transparent header colour and the
            // text takes the header bar colour.
            headerDrawable.setColor(mStyleSheet.getTransparentHeaderBarColor());
            TextUtility.setTextColor(headerTextView, barTintColor);
        }


        String headerViewText = getHeaderViewText(position);
        if(!TextUtility.isEmpty(headerViewText)) {
            headerViewText = headerViewText.toUpperCase();
        }

        TextUtility.setText(headerTextView, headerViewText);

        // The size comes from the large_text_size integer resource.
        TextUtility.setTextSize(headerTextView, mContext.getResources().getInteger(R.integer.large_text_size));

        //Accessibility
        if(headerTextView != null){
            // The description is the same fixed section-header string for every header.
            headerTextView.setContentDescription(mContext.getString(R.string.LIST_VIEW_SECTION_HEADER));
        }
    }

}
