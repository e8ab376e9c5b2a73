/*
 * Lays its child widgets out in a LinearLayout inflated from the horizontal widget layout.
 * createView builds the container, adds each child's view in list order and tags the container
 * with a ViewHolder. setupView later reads that tag back and gives each child the view at its own
 * index, so createView must run before setupView. Styling and binding reach the children through
 * QMLayoutWidget.
 */
package com.dralatix.qmactivity.detailwidget.widget.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmstylesheet.QMStyleSheet;

public class QMHorizontalLayoutWidget extends QMLayoutWidget{

    public QMHorizontalLayoutWidget(Context ctx, QMContext qmContext, QMStyleSheet qpStyleSheet,  String contentDescriptor) {
        super(ctx, qmContext, qpStyleSheet, contentDescriptor);
    }

    @Override
    public View createView(ViewGroup parentView, LayoutInflater layoutInflater) {
        // Inflates with the inflater taken in the constructor rather than the layoutInflater
        // argument, and does not attach to parentView.
        mLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.horizontal_widget, null);
        // weightSum counts the addWidget calls and every child below gets weight 1, so three
        // widgets each take a third of the space.
        mLayout.setWeightSum(weightSum);
        for(int i = 0; i < widgets.size(); i++){
            View rowView = widgets.get(i).createView(mLayout, mLayoutInflater);
            rowView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1));
            mLayout.addView(rowView);
        }
        // Built after the children are added, when getView() already returns the new container.
        ViewHolder widgetViewHolder = createWidgetViewHolder();
        if (widgetViewHolder != null){
            mLayout.setTag(widgetViewHolder);
        }
        return mLayout;
    }

    @Override
    public void setupView(View view){
        super.setupView(view);
        View thisView = getView();
        ViewHolder viewHolder = (ViewHolder) thisView.getTag();
        if (viewHolder != null){
            mLayout = (LinearLayout) viewHolder.get(R.id.horizontalListLayout);
            for (int i = 0; i < widgets.size(); i++){
                // Child i is paired with widget i, the order in which createView added them.
                View rowView = mLayout.getChildAt(i);
                widgets.get(i).setupView(rowView);
            }
        }else{
            QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }

    }

    @Override
    protected int getLayout() {
        return R.layout.horizontal_widget;
    }

    @Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.putViewFromParent(getView(), R.id.horizontalListLayout);
        return viewHolder;
    }

}
